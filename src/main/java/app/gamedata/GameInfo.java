/*
 * Plain mutable holder for a named, labelled item's size, color and URL.
 */
package app.gamedata;

public final class GameInfo {

    public String name;
    public String label;
    public int width;
    public int height;
    public String color;
    public String url;
}
