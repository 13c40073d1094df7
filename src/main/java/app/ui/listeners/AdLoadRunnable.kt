package app.ui.listeners

import com.google.android.gms.ads.AdRequest

/**
 * Class that represents a runnable task which will load the ad on the fragment passed as argument for the class.
 * @see ProfileFragment
 */
public class AdLoadRunnable(public val s: ProfileFragment) : Runnable {

    override fun run() {
        // A default request with no options set on the builder.
        val builder: AdRequest.Builder = AdRequest.Builder()
        val request = builder.build()
        // Completion is handled by adProfile's own callbacks, not by this runnable.
        this.s.adProfile.loadAd(request)
    }
}
