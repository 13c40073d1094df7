/*
 * Signals adding a fragment to a container that isn't a FragmentContainerView, keeping the
 * container alongside the fragment.
 */
package app.fragment

import android.view.ViewGroup

import androidx.fragment.app.Fragment

public class InvalidContainerException(
    fragment: Fragment,
    public val container: ViewGroup
) : FragmentStateException(
    fragment,
    "Attempting to add fragment " + fragment + " to container " + container +
            " which is not a FragmentContainerView"
)
