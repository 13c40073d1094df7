/*
 * Lists chat channels in a RecyclerView, one card per ChatChannelModel, colored from the model's
 * color strings. Each bind attaches a ChannelClickHandler built with the adapter, the context and
 * the position. The static onChannelClicked forwards to openChannelArticles, which opens
 * ArticleActivity with the channel's topic name as the category extra.
 */
package com.evvirio.vikiroom.messaging.channels;

import effects.ViewEffects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.tiles.articles.ArticleActivity;

import java.util.List;

public class ChatChannelAdapter extends RecyclerView.Adapter<ChatChannelAdapter.MyViewHolder> {
	/**
	 * The list is stored as passed in, so outside changes to it affect what the adapter shows and
	 * counts.
	 */
	List<ChatChannelModel> channelsList;
	MaterialCardView cardView;
	SharedPreferences prefUser;

	public ChatChannelAdapter(List<ChatChannelModel> channelsList) { this.channelsList = channelsList; }


	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.channel_card, parent, false);
		return new MyViewHolder(view);
	}


	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
		final Context context=holder.itemView.getContext();
		// The preferences and the card are kept in fields on each bind, so they hold whatever the
		// last bound row set.
		prefUser = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		cardView = holder.itemView.findViewById(R.id.channel_card);
		// The position is fixed at bind time, so a click opens the channel that was at this index
		// when the row was bound.
		cardView.setOnClickListener(new ChannelClickHandler(this,context,position));
		ViewEffects.INSTANCE.apply(cardView);
		holder.channelName.setText(channelsList.get(position).getName());
		// Color.parseColor throws IllegalArgumentException on a color string it cannot parse. The
		// same text color is used for the name and the info label.
		holder.channelName.setTextColor(Color.parseColor(channelsList.get(position).getTextColor()));
		holder.textInfo.setTextColor(Color.parseColor(channelsList.get(position).getTextColor()));
		cardView.setCardBackgroundColor(Color.parseColor(channelsList.get(position).getBackColor()));
	}

	public static void onChannelClicked(ChatChannelAdapter adapter,final Context context, int position,View v)
	{
		adapter.openChannelArticles(context,position,v);
	}

	private void openChannelArticles(Context context, final int position,View v) {
		Intent intent = new Intent(context, ArticleActivity.class);
		String category=channelsList.get(position).getTopicName();
		intent.putExtra("category",category);
		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		return channelsList.size();
	}

	@Override
	public long getItemId(int position) {
		return channelsList.get(position).getId();
	}


	public static class MyViewHolder extends RecyclerView.ViewHolder {
		MaterialTextView channelName,textInfo;
		public MyViewHolder(@NonNull View itemView) {
			super(itemView);
			channelName=itemView.findViewById(R.id.channel_name);
			textInfo=itemView.findViewById(R.id.button_history);
		}
	}
}
