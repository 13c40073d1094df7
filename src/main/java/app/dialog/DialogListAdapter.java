/*
 * Lists service options as cards inside a bottom sheet, showing each option's path and price and
 * wiring two click listeners per card. The adapter also carries the target and the parent sheet
 * that DialogItemClickListener reads when a card is tapped. Those public fields must be set before
 * any taps, and items must be set before the list is shown.
 */
package app.dialog;

import app.gamedata.GameOptions;

import app.ui.listeners.ActionClickListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import strings.TextFormatter;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import app.ui.UserPrefs;
import app.ui.ThemeColors;
import effects.ViewEffects;

import java.util.ArrayList;

public final class DialogListAdapter extends RecyclerView.Adapter {

    /**
     * Holds GameOptions entries; it must be non-null before the RecyclerView asks for the count.
     */
    public ArrayList items;
    public String targetId;
    public String targetName;
    public String targetDetails;
    public Bitmap targetImage;
    /**
     * The sheet hosting this list; the option handlers dismiss it.
     */
    public BottomSheetDialog parentSheet;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_service_item,
                parent,
                false);
        UserPrefs.getId(parent.getContext());
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialogViewHolder viewHolder = (DialogViewHolder) holder;

        GameOptions gameOptions = (GameOptions) this.items.get(position);
        Context context = viewHolder.itemView.getContext();
        // Binding is skipped when the row has no context.
        if (context == null) {
            return;
        }
        viewHolder.titleView.setText(gameOptions.path);
        viewHolder.subtitleView.setText(TextFormatter.format(new StringBuilder(),
                gameOptions.count,
                " VC"));
        // The action button uses ActionClickListener in mode 1; card taps go to
        // DialogItemClickListener, which acts on the option name.
        ActionClickListener mListener = new ActionClickListener(context, gameOptions, 1);
        viewHolder.actionButton.setOnClickListener(mListener);
        ViewEffects.ListEffect.attachTo(viewHolder.actionButton);
        DialogItemClickListener clickListener = new DialogItemClickListener(this, gameOptions, context);
        viewHolder.cardView.setOnClickListener(clickListener);
        // Option "3" gets a highlight colour; every other row resets to the default, since a
        // recycled holder may still carry the highlight.
        if (gameOptions.name.equals("3")) {
            viewHolder.cardView.setCardBackgroundColor (ThemeColors.resolveColor (context, 2130968906));
        } else {
            viewHolder.cardView.setCardBackgroundColor(viewHolder.defaultCardColor);
        }
        ViewEffects.CardEffect.attachTo(viewHolder.cardView);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Option names double as ids, so each name must parse as a long: "3" gives id 3, and a
        // non-numeric name throws NumberFormatException.
        return Long.parseLong(((GameOptions) this.items.get(position)).name);
    }

    public static final class DialogViewHolder extends RecyclerView.ViewHolder {

        public final MaterialButton actionButton;
        public final MaterialCardView cardView;
        public final MaterialTextView titleView;
        public final MaterialTextView subtitleView;
        /**
         * Captured from the inflated layout so that rows losing the highlight can be restored.
         */
        public final ColorStateList defaultCardColor;

        public DialogViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.collection_name);
            subtitleView = view.findViewById(R.id.text_price);
            actionButton = view.findViewById(R.id.user_control);
            cardView = view.findViewById(R.id.card_collection_item);
            defaultCardColor = cardView.getCardBackgroundColor();
        }
    }
}
