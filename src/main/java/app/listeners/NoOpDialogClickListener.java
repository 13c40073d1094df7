/*
 * Dialog click listener that does nothing, so a button can be shown without any extra behaviour on
 * click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvirio.vikiroom.login.RegisterLocation;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   public final void onClick(DialogInterface var1, int var2) {
      int var3 = RegisterLocation.NO_FLAGS;
   }
}
