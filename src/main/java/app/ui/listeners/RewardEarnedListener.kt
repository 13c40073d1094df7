package app.ui.listeners

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.widget.Toast
import app.ui.UserPrefs
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.evvirio.vikiroom.R

/**
 * Class that represents the reward listener for ads in the profile fragment.
 * @see ProfileFragment
 */
public class RewardEarnedListener(public val s: ProfileFragment, public val v: Context) : OnUserEarnedRewardListener {

    override fun onUserEarnedReward(rewardParam: RewardItem) {
        // Get amount of VC that is rewarded to the user upon finish the ad
        val amount = rewardParam.amount
        // Get the type of reward obtained from the user upon completing the ad
        val type: String? = rewardParam.type
        // Add VC to user balance
        val sharedPreferences = this.v.getSharedPreferences("User", 0)
        // Coins are stored as a string; a non-numeric stored value makes parseInt throw before
        // anything is saved. For example "120" plus a reward of 5 stores "125".
        val coins = Integer.parseInt(UserPrefs.getCoins(v)) + amount
        // apply writes asynchronously, but the in-memory preferences already hold the new value
        // when getCoins is read below.
        sharedPreferences.edit().putString("coins", coins.toString()).apply()

        // Show the reward to the user informing him of the amount of VC that was obtained
        var currentEmoji: String? = s.getString(R.string.popup_ad_watched, amount)
        var spannableString: SpannableString? = SpannableString(currentEmoji)
        // The centering span leaves out the last character; an empty message would make setSpan
        // throw.
        spannableString!!.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, currentEmoji!!.length - 1, 18)
        val vibrator = this.v.getSystemService(Vibrator::class.java)
        // The toast is only shown when a vibrator service exists, so the popup is skipped on
        // devices without one.
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(60, -1))
            Toast.makeText(this.v, spannableString, Toast.LENGTH_SHORT).show()
        }

        // Show the new balance in the fragment
        s.vikicoins.setText(UserPrefs.getCoins(this.v))
        val logTag = s.logTag
        Log.d(logTag, "AdWow: User earned the reward: " + amount + " " + type)
        // Drop the used ad and load a new one
        s.loadedAd = null
        s.loadAd(this.v)
    }
}
