/*
 * Wraps another adapter so that JSON null reads as Java null and Java null writes as JSON null;
 * the delegate never sees either.
 */
package app.json;

import app.jsonstream.JsonReader;
import app.jsonstream.JsonToken;
import app.jsonstream.JsonWriter;

public final class NullSafeAdapter extends ObjectAdapter<Object> {
    public final ObjectAdapter delegate;

    public NullSafeAdapter(ObjectAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader reader) {
        if (reader.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader moves past it.
            reader.nextNull();
            return null;
        }

        return delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) {
        if (value == null) {
            writer.nullValue();
            return;
        }

        delegate.write(writer, value);
    }
}
