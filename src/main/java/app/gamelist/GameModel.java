/*
 * Serializable description of one game card whose fields are fixed at construction. It travels
 * whole between screens as the "gameModel" intent extra. GameListAdapter reads category to pick
 * the icon and handlers, parses both color strings, and uses gameId as the item id.
 */
package app.gamelist;

import java.io.Serializable;

public final class GameModel implements Serializable {

    public final long gameId;
    public final String slug;
    public final String title;
    public final int position;
    public final String thumbnailUrl;
    public final String description;
    public final String backgroundColor;
    public final String accentColor;
    public final String link;
    public final String subtitle;
    /**
     * The adapter handles "free", "paid" and "open". Any other value gets the crown icon and no
     * handlers.
     */
    public final String category;

    public GameModel(long gameId, String slug, String title, int position, String thumbnailUrl, String description,
                     String backgroundColor, String accentColor, String link, String subtitle, String category) {
        this.gameId = gameId;
        this.slug = slug;
        this.title = title;
        this.position = position;
        this.thumbnailUrl = thumbnailUrl;
        this.description = description;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
        this.link = link;
        this.subtitle = subtitle;
        this.category = category;
    }
}
