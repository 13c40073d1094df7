/*
 * Shows each GameModel in the public items list as a card with its title, colored from the game's
 * own background and accent colors. Callers set items and highlighted before the RecyclerView
 * binds. Every bound card gets a GameClickListener tied to its position, plus a press effect. When
 * highlighted is true, both colors are first blended with black at 0.25 through ColorBlender.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import effects.ViewEffects;
import app.gamelist.GameModel;

import colors.ColorBlender;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import java.util.ArrayList;

public final class GameListAdapter extends RecyclerView.Adapter {
    /**
     * Boxed flag that is unboxed on every bind, so a null value throws NullPointerException.
     */
    public Boolean highlighted;
    public ArrayList<GameModel> items;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final MaterialTextView subtitle;
        public final MaterialTextView title;
        public final MaterialCardView card;

        public ViewHolder(View view) {
            super(view);
            subtitle = (MaterialTextView) view.findViewById(R.id.game_title);
            title = (MaterialTextView) view.findViewById(R.id.game_label);
            card = (MaterialCardView) view.findViewById(R.id.game_card);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) items.get(position).gameId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        Context context = holder.itemView.getContext();
        GameModel game = items.get(position);

        // A new listener replaces any earlier one on each bind, so a recycled card points at its
        // current position.
        holder.card.setOnClickListener(new GameClickListener(this, position, context));
        ViewEffects.INSTANCE.applyPressEffect(holder.card);
        int backgroundColor, lineColor;

        // Color.parseColor throws IllegalArgumentException if a stored color string is not a
        // recognized color.
        if (highlighted) {
            backgroundColor = ColorBlender.blend(0.25f,
                    Color.parseColor(game.backgroundColor),
                    Color.BLACK);
            lineColor = ColorBlender.blend(0.25f,
                    Color.parseColor(game.accentColor),
                    Color.BLACK);
        } else {
            backgroundColor = Color.parseColor(game.backgroundColor);
            lineColor = Color.parseColor(game.accentColor);
        }

        // The title text goes into the view with id game_title, held in the field named subtitle.
        // The game_label view only gets the line color and keeps its layout text.
        holder.subtitle.setText(items.get(position).title);
        holder.subtitle.setTextColor(lineColor);
        holder.card.setCardBackgroundColor(backgroundColor);
        holder.title.setTextColor(lineColor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_horizontal_card, parent, false);
        return new ViewHolder(view);
    }
}
