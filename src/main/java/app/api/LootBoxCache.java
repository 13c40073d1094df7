/*
 * One process-wide static list. getItems returns that same mutable list, so any caller's additions
 * or clearing are seen by every other caller.
 */
package app.api;

import app.gamedata.GameInfo;

import java.util.ArrayList;

/**
 * The loot boxes fetched once per run (LootBoxesFetcher); a language change empties it so the
 * names are fetched again.
 */
public final class LootBoxCache {
    public static final ArrayList<GameInfo> items = new ArrayList<>();

    public static ArrayList<GameInfo> getItems() {
        return items;
    }
}
