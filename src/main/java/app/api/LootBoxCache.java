package app.api;

import app.gamedata.GameInfo;

import java.util.ArrayList;

/**
 * The loot boxes fetched once per process; cleared when the language changes so the next fetch
 * brings names in the new language.
 */
public final class LootBoxCache {

    public static final ArrayList<GameInfo> items = new ArrayList<>();

    public static ArrayList<GameInfo> getItems() {
        return items;
    }
}
