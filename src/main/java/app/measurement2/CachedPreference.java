/*
 * Caches one string preference under a fixed, non-empty key. The first getValue reads
 * SharedPreferences and returns null when the key is absent. Later calls return the cached field.
 * setValue writes through to preferences and updates the cache.
 */
package app.measurement2;

import android.content.SharedPreferences;

import checks.Checks;

public final class CachedPreference {
    public final String key;
    public final PreferenceStore store;
    public boolean loaded;
    public String value;

    public CachedPreference(PreferenceStore store, String str) {
        this.store = store;
        Checks.checkNotEmpty(str);
        this.key = str;
    }

    public final String getValue() {
        if (!loaded) {
            loaded = true;
            value = store.getSharedPreferences().getString(key, null);
        }
        return value;
    }

    public final void setValue(String value) {
        SharedPreferences.Editor editor = store.getSharedPreferences().edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Putting a null value removes the key.
        editor.apply();
        this.value = value;
    }
}
