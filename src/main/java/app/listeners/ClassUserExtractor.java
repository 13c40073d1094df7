/*
 * Reads the UserProfile an Intent carries under its "classUser" extra, or null when that extra is
 * absent.
 */
package app.listeners;

import android.content.Intent;

import app.ui.UserProfile;

import java.io.Serializable;

public final class ClassUserExtractor {
   public static UserProfile extract(Intent var0) {
      return var0.getSerializableExtra("classUser", UserProfile.class);
   }
}
