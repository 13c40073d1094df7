/*
 * Reads the intent's "dialog" extra as a Serializable, accepting it only when it is a Dialog.
 */
package com.evvirio.vikiroom.messaging;

import android.content.Intent;

import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

import java.io.Serializable;

public final class DialogExtras {
    public static Serializable getDialog(Intent intent) {
        return intent.getSerializableExtra("dialog", Dialog.class);
    }
}
