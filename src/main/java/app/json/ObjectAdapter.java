/*
 * Base for converters between a value of T and streamed JSON.
 */
package app.json;

import app.jsonstream.JsonReader;
import app.jsonstream.JsonWriter;

public abstract class ObjectAdapter<T> {

    public abstract void write(JsonWriter writer, T value);

    public abstract T read(JsonReader reader);
}
