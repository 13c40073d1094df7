// Stand-in for the chat kit's DialogsList (copied into the app under this package; the file is
// missing): the RecyclerView of the messages tab, laid out as a vertical list.
package com.evvirio.vikiroom.messaging.chat.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DialogsList extends RecyclerView {

    /**
     * The chat kit's DialogsList also reads its style attributes from attrs; in this stub attrs
     * goes only to RecyclerView.
     */
    public DialogsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }
}
