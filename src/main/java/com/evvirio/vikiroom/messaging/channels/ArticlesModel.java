/*
 * Immutable value holder read through getters. The full constructor builds an article; the short
 * one builds a promotion card whose id, category and language are null.
 */
package com.evvirio.vikiroom.messaging.channels;

/**
 * One card of the channels' article feed: an article (type 0), or a promotion card (its type, 1 to
 * 9) that has a title and a text only.
 */
public final class ArticlesModel {
    private final String id;
    private final String title;
    private final String text;
    private final String category;
    private final String language;
    private final int type;

    public ArticlesModel(String id, String title, String text, String category, String language, int type) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.category = category;
        this.language = language;
        this.type = type;
    }

    /**
     * Delegates to the full constructor, so every field is final and set exactly once either way.
     */
    public ArticlesModel(String title, String text, int type) {
        this(null, title, text, null, null, type);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }
}
