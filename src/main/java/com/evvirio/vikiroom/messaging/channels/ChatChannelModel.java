/*
 * Holds one chat channel's data: a numeric id, a display name, the topic name that the adapter
 * sends as the articles category, and background and text colors kept as strings for
 * Color.parseColor. Every field has a setter, and the adapter reads the fields again on each bind.
 */
package com.evvirio.vikiroom.messaging.channels;

public class ChatChannelModel {
	private int id;
	private String name;
	private String topicName;
	private String backColor;
	private String textColor;

	public ChatChannelModel(int id, String name, String topicName, String backColor, String textColor) {
		this.id=id;
		this.name = name;
		this.topicName = topicName;
		this.backColor = backColor;
		this.textColor=textColor;
	}

	public String getBackColor() {
		return backColor;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
