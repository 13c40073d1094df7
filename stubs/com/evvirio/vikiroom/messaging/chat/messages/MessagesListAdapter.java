// Stand-in for the chat kit's MessagesListAdapter (copied into the app under this package; the
// file is missing): the messages of one conversation, newest first (shown at the bottom), own
// messages on the right.
package com.evvirio.vikiroom.messaging.chat.messages;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvirio.vikiroom.messaging.chat.common.data.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the chat kit's adapter, this one takes no image loader, adds no date headers between days
 * and has no selection mode, and a row shows only the message text.
 */
public class MessagesListAdapter<M extends Message> extends RecyclerView.Adapter<MessagesListAdapter.Holder> {

    public interface OnMessageViewClickListener<M> {
        void onMessageViewClick(View view, M message);
    }

    /** A message in the list. */
    public static class Wrapper {
        public final Message item;

        public Wrapper(Message item) {
            this.item = item;
        }
    }

    private final String senderId;
    private final List<Wrapper> items = new ArrayList<>();
    private OnMessageViewClickListener<M> onMessageViewClickListener;
    private RecyclerView recyclerView;

    /** senderId: the current user, whose messages go on the right. */
    public MessagesListAdapter(String senderId) {
        this.senderId = senderId;
    }

    public void setOnMessageViewClickListener(OnMessageViewClickListener<M> listener) {
        this.onMessageViewClickListener = listener;
    }

    /** Adds the newest message; scroll brings the list to it. */
    public void addToStart(M message, boolean scroll) {
        items.add(0, new Wrapper(message));
        notifyItemInserted(0);
        if (scroll && recyclerView != null) recyclerView.scrollToPosition(0);
    }

    /** Adds older messages after the ones shown; reverse takes them oldest first. */
    public void addToEnd(List<M> messages, boolean reverse) {
        int start = items.size();
        for (int i = 0; i < messages.size(); i++) {
            items.add(new Wrapper(messages.get(reverse ? messages.size() - 1 - i : i)));
        }
        notifyItemRangeInserted(start, messages.size());
    }

    /** Gives the message sent under a local id the id the server answered with. */
    public void updateMessageIdById(String oldId, String newId) {
        for (int i = 0; i < items.size(); i++) {
            Message message = items.get(i).item;
            if (oldId != null && oldId.equals(message.getId())) {
                message.setId(newId);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** A tap on a message goes to the message view click listener. */
    @SuppressWarnings("unchecked")
    public static void onWrapperClick(MessagesListAdapter<?> adapter, Wrapper wrapper, View view) {
        if (adapter.onMessageViewClickListener != null) {
            ((OnMessageViewClickListener<Message>) adapter.onMessageViewClickListener)
                    .onMessageViewClick(view, wrapper.item);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // In the chat kit, MessagesList sets the reversed layout manager when it is given the
        // adapter; this stub sets one here, and only if none is set.
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, true));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Wrapper wrapper = items.get(position);
        Message message = wrapper.item;
        boolean own = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        holder.text.setText(message.getText());
        ((FrameLayout.LayoutParams) holder.text.getLayoutParams()).gravity = own ? Gravity.END : Gravity.START;
        holder.itemView.setOnClickListener(v -> onWrapperClick(this, wrapper, v));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        Holder(FrameLayout row) {
            super(row);
            int pad = (int) (8 * row.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text = new TextView(row.getContext());
            row.addView(text, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
