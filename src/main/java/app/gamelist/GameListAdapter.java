/*
 * Shows game cards in a RecyclerView, one card per GameModel. onCreateViewHolder inflates the card
 * layout, and GameViewHolder looks up its views once. onBindViewHolder then colors the card from
 * the model and attaches click handlers chosen by category. Card taps and play buttons either open
 * the game's link through openGamesWeb or show an offer sheet. The details button goes through the
 * shared result launcher. The list, launcher and dim flag are fixed at construction.
 */
package app.gamelist;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import effects.ViewEffects;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.games.GamesWeb;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class GameListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by position. The adapter keeps this reference rather than a copy, so
     * changes made elsewhere need a notify call before they show.
     */
    public final ArrayList<GameModel> games;

    /**
     * Shared by every DetailsClickListener to start the details screen for a result.
     */
    public final androidx.activity.result.ActivityResultLauncher<Intent> launcher;

    /**
     * When true, both card colors are darkened by a quarter. It must not be null, because binding
     * unboxes it.
     */
    public final Boolean dimmed;

    public GameListAdapter(ArrayList<GameModel> games,
                           androidx.activity.result.ActivityResultLauncher<Intent> launcher,
                           Boolean dimmed) {
        this.games = games;
        this.launcher = launcher;
        this.dimmed = dimmed;
    }

    /**
     * Starts GamesWeb with the link and the serializable model as extras. The free and open
     * handlers use this.
     */
    public static void openGamesWeb(Context context, String link, GameModel game) {
        Intent intent = new Intent(context, GamesWeb.class);
        intent.putExtra("link", link);
        intent.putExtra("gameModel", game);
        context.startActivity(intent);
    }

    @Override
    public final int getItemCount() {
        return games.size();
    }

    @Override
    public final long getItemId(int position) {
        // Each row's id is its gameId rather than its position in the list.
        return games.get(position).gameId;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        GameViewHolder viewHolder = (GameViewHolder) holder;
        GameModel gameModel = games.get(pos);

        Context context = viewHolder.itemView.getContext();
        // Stops before any drawable or string lookup if the view has no context.
        if (context == null) {
            return;
        }

        MaterialCardView cardView = viewHolder.cardView;
        MaterialButton playButton = viewHolder.playButton;
        MaterialButton detailsButton;

        String category = gameModel.category;

        Drawable icon;
        // Category picks the icon and the handlers, and a null category throws here. The default
        // branch only sets the crown icon and attaches no handlers.
        switch (category) {
            case "free":
                icon = context.getDrawable(R.drawable.igame_controller);
                cardView.setOnClickListener(new FreeGameLinkClickListener(this, context, gameModel));
                cardView.setOnLongClickListener(new FreeGameLongClickListener(gameModel, context));
                playButton.setOnClickListener(new FreeGameButtonClickListener(this, context, gameModel));
                break;
            // Paid games never open: card tap, long press and play button all show the offer
            // sheet, and the play button gets the remove_ads text.
            case "paid":
                icon = context.getDrawable(R.drawable.if_crown_19225);
                playButton.setText(R.string.remove_ads);
                cardView.setOnClickListener(new PaidGameLinkClickListener(gameModel, context));
                cardView.setOnLongClickListener(new PaidGameLongClickListener(gameModel, context));
                playButton.setOnClickListener(new PaidGameButtonClickListener(gameModel, context));
                break;
            case "open":
                icon = context.getDrawable(R.drawable.idice);
                cardView.setOnClickListener(new OpenGameLinkClickListener(this, context, gameModel));
                cardView.setOnLongClickListener(new OpenGameLongClickListener(gameModel, context));
                // A bought game's play button opens it like its card does.
                playButton.setOnClickListener(new OpenGameLinkClickListener(this, context, gameModel));
                break;
            default:
                icon = context.getDrawable(R.drawable.if_crown_19225);
                break;
        }

        @ColorInt int bg, fg;
        // Both strings go through Color.parseColor, which accepts forms such as #RRGGBB or
        // #AARRGGBB and throws IllegalArgumentException on anything else.
        String hexBg = gameModel.backgroundColor;
        String hexFg = gameModel.accentColor;
        if (dimmed) {
            // Blends a quarter toward opaque black, so each channel keeps 75%. For example,
            // #FFFFFF becomes 0xFFBFBFBF: 255 × 0.75 = 191.25, truncated to 191, while alpha stays
            // 255.
            bg = androidx.core.graphics.ColorUtils.blendARGB(Color.parseColor(hexBg), 0xFF000000, 0.25f);
            fg = androidx.core.graphics.ColorUtils.blendARGB(Color.parseColor(hexFg), 0xFF000000, 0.25f);

        } else {
            bg = Color.parseColor(hexBg);
            fg = Color.parseColor(hexFg);
        }

        // Tints the icon with the foreground color so it matches the title. The null check skips
        // the icon if no drawable was returned.
        if (icon != null) {
            icon.setTint(fg);
            viewHolder.iconView.setImageDrawable(icon);
        }

        cardView.setCardBackgroundColor(bg);
        cardView.setStrokeColor(fg);

        MaterialTextView titleView = viewHolder.titleView;
        titleView.setTextColor(fg);
        titleView.setText(gameModel.title);

        Resources resources = context.getResources();

        String subtitle = gameModel.subtitle;
        // An empty subtitle shows the new_game string. Any other value gets a prefix, so "v2"
        // becomes new_title + " v2". A null subtitle throws here.
        subtitle = subtitle.equals("")
                ? resources.getString(R.string.new_game)
                : resources.getString(R.string.new_title) + " " + subtitle;
        MaterialTextView subtitleView = viewHolder.subtitleView;
        subtitleView.setTextColor(fg);
        subtitleView.setText(subtitle);

        // A new listener on each bind makes the details button follow the model now bound at this
        // position.
        DetailsClickListener detailsClickListener = new DetailsClickListener(this, gameModel);
        detailsButton = viewHolder.detailsButton;
        detailsButton.setOnClickListener(detailsClickListener);

        // Buttons invert the card's colors: foreground fill, with background-colored text, stroke
        // and icon, so they stand out against the card.
        playButton.setBackgroundColor(fg);
        playButton.setStrokeColor(ColorStateList.valueOf(bg));
        playButton.setTextColor(bg);
        detailsButton.setStrokeColor(ColorStateList.valueOf(bg));
        detailsButton.setBackgroundColor(fg);
        detailsButton.setIconTint(ColorStateList.valueOf(bg));

        ViewEffects.buttonEffect.apply(detailsButton);
        ViewEffects.cardEffect.apply(cardView);
        ViewEffects.buttonEffect.apply(playButton);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout's own params apply.
        return new GameViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_game_card, parent, false)
        );
    }

    /**
     * Holds the card's six views, looked up once, so binding does not search the view tree each
     * time.
     */
    public static final class GameViewHolder extends RecyclerView.ViewHolder {

        public final MaterialCardView cardView;

        public final CircleImageView iconView;

        public final MaterialTextView titleView;

        public final MaterialTextView subtitleView;

        public final MaterialButton playButton;

        public final MaterialButton detailsButton;

        public GameViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.game_card);
            iconView = itemView.findViewById(R.id.game_icon);
            titleView = itemView.findViewById(R.id.game_name);
            subtitleView = itemView.findViewById(R.id.game_state);
            playButton = itemView.findViewById(R.id.play_button);
            detailsButton = itemView.findViewById(R.id.details_button);
        }
    }
}
