/*
 * Reads the AuthData object an Intent carries under its "classAuth" extra, or null when that extra
 * is absent.
 */
package app.listeners;

import android.content.Intent;

import auth.AuthData;

import java.io.Serializable;

public final class ClassAuthExtractor {
   public static AuthData extract(Intent var0) {
      return var0.getSerializableExtra("classAuth", AuthData.class);
   }
}
