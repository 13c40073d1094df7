package credentials

import android.content.ComponentName
import android.os.Bundle

/**
 * A base option class that configures the parameters of a [LoginRequest].
 *
 * This class is initialized through its subclasses.
 *
 * @property allowedProviders the set of allowed providers
 */
abstract class CredentialOption(
    /** The framework [Bundle] form of the request data. */
    val requestData: Bundle,
    /** The framework [Bundle] form of the candidate query data. */
    val candidateQueryData: Bundle,
    /** The set of allowed providers. */
    val allowedProviders: Set<ComponentName>
) {
    /**
     * Every option writes auto-select allowed and a type priority of 2000 into both bundles,
     * overwriting any values already there. The bundles are changed in place.
     */
    init {
        requestData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true)
        candidateQueryData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true)
        requestData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE",
            2000)
        candidateQueryData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE",
            2000)
    }
}
