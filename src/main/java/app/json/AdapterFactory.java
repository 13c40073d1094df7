package app.json;

import app.jsonreflect.TypeToken;

/**
 * Builds an ObjectAdapter for a given type token, using the supplied JsonHub.
 */
public interface AdapterFactory {

    /**
     * Returns an adapter for {@code type}.
     */
    <T> ObjectAdapter<T> create(JsonHub gson, TypeToken<T> type);
}
