/*
 * Polls premium features every eight seconds while the activity is marked active. Each run sends
 * one request with a bearer token and language from user prefs, then posts itself again on the
 * activity's handler.
 */
package app.premium;

import app.api2.MainApi;
import app.ui.UserPrefs;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;

import kotlin.Unit;

public final class AutoScrollRunnable implements Runnable {

    public final int taskId;
    public final Object target;

    public AutoScrollRunnable(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                PremiumActivity premiumActivity = (PremiumActivity) this.target;
                // Once active is false, every pending callback and message on the handler is
                // removed. This ends the loop along with anything else queued there.
                if (premiumActivity.active.get()) {
                    PremiumActivity context = premiumActivity.activityContext;
                    String token = "Bearer ".concat(UserPrefs.getToken(context));
                    String language = UserPrefs.getLanguage(context);
                    MainApi.instance.getPremiumFeatures(language, "4.1.0", "application/json", token).enqueue(new PremiumFeaturesCallback(premiumActivity));
                    Unit unit = Unit.INSTANCE;
                    // The same runnable is reposted, so exactly one poll is pending at a time per
                    // started loop.
                    premiumActivity.handler.postDelayed(this, 8000L);
                } else {
                    premiumActivity.handler.removeCallbacksAndMessages(null);
                }
                return;
            // Any id other than 0 does nothing.
            default:
                return;
        }
    }
}
