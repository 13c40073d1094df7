/*
 * Base runtime exception that records which fragment was in an invalid state.
 */
package app.fragment

import androidx.fragment.app.Fragment

public abstract class FragmentStateException(
    public val fragment: Fragment,
    message: String?
) : RuntimeException(message)
