/*
 * Lists ScoreboardEntry rows as cards showing avatar, name, score and subtitle, all tinted from
 * one shared GameModel theme. The fields items, theme and highlighted must be set before binding.
 * Each bind attaches a UserClickListener, which opens the profile, and a UserLongClickListener,
 * which shows profile actions, plus a press effect. The score's typeface and size depend on its
 * value.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ImageLoaders;
import effects.ViewEffects;
import app.gamelist.GameModel;
import app.scoreboard.ScoreboardEntry;

import colors.ColorBlender;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class UserListAdapter extends RecyclerView.Adapter {
    public boolean highlighted;
    public ArrayList<ScoreboardEntry> items;
    /**
     * Supplies backgroundColor and accentColor for every row. Both are parsed with
     * Color.parseColor on each bind, so the theme must be non-null and hold valid color strings.
     */
    public GameModel theme;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final MaterialTextView name;
        public final MaterialTextView score;
        public final MaterialTextView subtitle;
        public final MaterialCardView card;

        public ViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.user_avatar);
            name = (MaterialTextView) view.findViewById(R.id.user_name);
            score = (MaterialTextView) view.findViewById(R.id.user_score);
            subtitle = (MaterialTextView) view.findViewById(R.id.user_subtitle);
            card = (MaterialCardView) view.findViewById(R.id.dialog_card);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) items.get(position).score;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        ScoreboardEntry user = items.get(position);

        Context context = holder.itemView.getContext();
        holder.card.setOnClickListener(new UserClickListener(this, position));
        // The long-click listener gets the entry itself, while the click listener looks the entry
        // up by position when clicked.
        holder.card.setOnLongClickListener(new UserLongClickListener(context, user));
        ViewEffects.INSTANCE.applyPressEffect(holder.card);
        int backgroundColor, lineColor;

        // Highlighted rows keep background and accent in their usual roles, each blended with
        // black at 0.25 through ColorBlender.
        if (highlighted) {
            backgroundColor = ColorBlender.blend(0.25f,
                    Color.parseColor(theme.backgroundColor),
                    Color.BLACK);
            lineColor = ColorBlender.blend(0.25f,
                    Color.parseColor(theme.accentColor),
                    Color.BLACK);
        } else {
            // Without highlighting the theme colors are used the other way round.
            lineColor = Color.parseColor(theme.backgroundColor);
            backgroundColor = Color.parseColor(theme.accentColor);

        }


        // Loading starts on each bind, using the row's avatarUrl and the item view's context.
        ImageLoaders.giftLoader.loadImageWithThumbnail(holder.avatar, user.avatarUrl, context);
        holder.card.setCardBackgroundColor(backgroundColor);
        // One line color drives the card stroke, the avatar border and all three texts.
        holder.card.setStrokeColor(lineColor);
        holder.avatar.setBorderColor(lineColor);
        holder.name.setText(user.name);
        holder.score.setText(String.valueOf(user.score));
        holder.subtitle.setText(user.subtitle);
        holder.score.setTextColor(lineColor);
        holder.name.setTextColor(lineColor);
        holder.subtitle.setTextColor(lineColor);

        // The first three places are shown larger and in bold.
        switch (String.valueOf(user.score)) {
            case "1":
                holder.score.setTypeface(null, Typeface.BOLD);
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 46);
                break;
            case "2":
                holder.score.setTypeface(null, Typeface.BOLD);
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                break;
            case "3":
                holder.score.setTypeface(null, Typeface.BOLD);
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                break;
            default:
                // Every branch sets both typeface and size, because a recycled holder would
                // otherwise keep the bold or larger style from a previous row.
                holder.score.setTypeface(null, Typeface.NORMAL);
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_item_view, viewGroup, false);
        return new ViewHolder(view);
    }
}
