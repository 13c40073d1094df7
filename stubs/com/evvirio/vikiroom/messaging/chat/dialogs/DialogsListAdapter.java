// Stand-in for the chat kit's DialogsListAdapter (copied into the app under this package; the
// file is missing): the rows of the messages tab, one a dialog (name, date, last message, unread
// count), which the app adds, moves, updates and deletes.
package com.evvirio.vikiroom.messaging.chat.dialogs;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message;
import com.evvirio.vikiroom.messaging.chat.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the chat kit's adapter, this one takes no image loader and its rows show no avatar; the
 * rows are built in code, not inflated from a layout.
 */
public class DialogsListAdapter<D extends Dialog> extends RecyclerView.Adapter<DialogsListAdapter.Holder> {

    public interface OnDialogClickListener<D> {
        void onDialogClick(D dialog);
    }

    public interface OnDialogLongClickListener<D> {
        void onDialogLongClick(D dialog);
    }

    private final List<D> items = new ArrayList<>();
    private DateFormatter.Formatter datesFormatter;
    private OnDialogClickListener<D> onDialogClickListener;
    private OnDialogLongClickListener<D> onDialogLongClickListener;

    public void setDatesFormatter(DateFormatter.Formatter datesFormatter) {
        this.datesFormatter = datesFormatter;
        notifyDataSetChanged();
    }

    public void setOnDialogClickListener(OnDialogClickListener<D> listener) {
        this.onDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<D> listener) {
        this.onDialogLongClickListener = listener;
    }

    /** Inserts at position, or at the end when position is past it. */
    public void addItem(int position, D dialog) {
        // This stub clamps a position that is out of range, so 10 on a 3-row list inserts at 3;
        // the chat kit passes the position straight to the list, which throws.
        int at = Math.max(0, Math.min(position, items.size()));
        items.add(at, dialog);
        notifyItemInserted(at);
    }

    /** Moves the row at fromPosition to toPosition (kept inside the list); -1 moves nothing. */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < 0 || fromPosition >= items.size()) return;
        int to = Math.max(0, Math.min(toPosition, items.size() - 1));
        items.add(to, items.remove(fromPosition));
        notifyItemMoved(fromPosition, to);
    }

    /** The row of the dialog with this dialog's id, or -1. */
    public int getDialogPosition(D dialog) {
        return dialog == null ? -1 : positionOf(dialog.getId());
    }

    /** Makes message the last message of the dialog with this id. */
    public void updateDialogWithMessage(String dialogId, Message message) {
        int position = positionOf(dialogId);
        if (position < 0) return;
        items.get(position).setLastMessage(message);
        notifyItemChanged(position);
    }

    /** Puts dialog in place of the row with the same id. */
    public void updateItemById(D dialog) {
        int position = dialog == null ? -1 : positionOf(dialog.getId());
        if (position < 0) return;
        items.set(position, dialog);
        notifyItemChanged(position);
    }

    public void deleteById(String dialogId) {
        int position = positionOf(dialogId);
        if (position < 0) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private int positionOf(String dialogId) {
        for (int i = 0; i < items.size(); i++) {
            String id = items.get(i).getId();
            if (id != null && id.equals(dialogId)) return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        D dialog = items.get(position);
        Message last = dialog.getLastMessage();
        holder.name.setText(dialog.getDialogName());
        holder.text.setText(last != null ? last.getText() : "");
        // With no dates formatter this stub leaves the date blank, where the chat kit falls back
        // to its own default date format.
        holder.date.setText(last != null && last.getCreatedAt() != null && datesFormatter != null
                ? datesFormatter.format(last.getCreatedAt()) : "");
        int unread = dialog.getUnreadCount();
        holder.unread.setText(unread > 0 ? String.valueOf(unread) : "");
        holder.itemView.setOnClickListener(v -> {
            if (onDialogClickListener != null) onDialogClickListener.onDialogClick(dialog);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onDialogLongClickListener == null) return false;
            onDialogLongClickListener.onDialogLongClick(dialog);
            return true;
        });
    }

    /** Name and date on the first line, last message and unread count on the second. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView date;
        public final TextView text;
        public final TextView unread;

        Holder(LinearLayout row) {
            super(row);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * row.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(row.getContext());
            name.setTypeface(Typeface.DEFAULT_BOLD);
            date = new TextView(row.getContext());
            text = new TextView(row.getContext());
            text.setSingleLine(true);
            unread = new TextView(row.getContext());
            unread.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(line(name, date));
            row.addView(line(text, unread));
        }

        private static LinearLayout line(TextView left, TextView right) {
            LinearLayout line = new LinearLayout(left.getContext());
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            line.addView(right, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return line;
        }
    }
}
