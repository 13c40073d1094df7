package app.ui.listeners

import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.profile.EditProfile

/**
 * Lambda that reports the given exception of the profile editor with the code "10".
 */
public class ProfileErrorLambda(public val exception: Exception, public val profile: EditProfile) {
   /**
    * Each call sends a new crash report, so invoking it twice reports the same exception twice.
    */
   public operator fun invoke() =
      BackendErrorApi.reportCrash("10", ExceptionFormatter.format(this.exception), this.profile.selfActivity)
}
