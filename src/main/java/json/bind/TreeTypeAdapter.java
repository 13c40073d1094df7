package json.bind;

import app.json.JsonElement;
import app.json.JsonHub;
import json.JsonIoException;
import app.json.JsonNull;
import app.json.ObjectAdapter;
import app.json.ParseException;
import json.TreeDeserializer;
import json.TreeSerializer;
import json.reflect.TypeToken;
import json.stream.JsonReader;
import json.stream.JsonWriter;
import json.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Adapts a tree-style serializer and deserializer as a streaming adapter. We don't allow incremental reads or writes. We grab the
 * whole tree and then delegate to the tree adapter.
 */
public final class TreeTypeAdapter<T> extends BaseTypeAdapter<T> {
	public final TreeSerializer<T> serializer;

	public final TreeDeserializer<T> deserializer;

	public final JsonHub gson;

	public final TypeToken<T> typeToken;

	/** Adapter from the hub, created on first use when the serializer or deserializer is missing. */
	public volatile ObjectAdapter<T> delegate;

	public final boolean nullSafe;

	public TreeTypeAdapter(TreeSerializer<T> serializer, TreeDeserializer<T> deserializer, JsonHub gson, TypeToken<T> typeToken, boolean nullSafe) {
		this.serializer = serializer;
		this.deserializer = deserializer;
		this.gson = gson;
		this.typeToken = typeToken;
		this.nullSafe = nullSafe;
	}

	/**
	 * Without a deserializer the whole read goes to the hub's delegate adapter. Otherwise the
	 * complete tree is parsed before anything is deserialized.
	 */
	@Override public T read(JsonReader in) {
		if (deserializer == null) {
			return delegate().read(in);
		}
		JsonElement value = parse(in);

		// With nullSafe set, a JSON null, including an empty document, returns null without
		// calling the deserializer.
		if (nullSafe && value instanceof JsonNull) {
			return null;
		}

		Type type = typeToken.type;
		return (T) deserializer.deserialize(value, type);
	}

	@Override public void write(JsonWriter out, T value) {
		if (serializer == null) {
			delegate().write(out, value);
		} else if (nullSafe && value == null) {
			// With nullSafe set, a null value is written as JSON null and never reaches the
			// serializer.
			out.nullValue();
		} else {
			Type type = typeToken.type;
			JsonElement element = serializer.serialize(value, type);
			TypeAdapters.JsonElementAdapter.writeElement(out, element);
		}
	}

	/**
	 * Used when looking for the bottom adapter: this adapter if it has its own serializer,
	 * otherwise the hub's delegate.
	 */
	@Override public ObjectAdapter<T> getSerializationDelegate() {
		return serializer != null ? this : delegate();
	}

	private ObjectAdapter<T> delegate() {
		ObjectAdapter<T> d = delegate;
		// Fetched on first use and cached. Concurrent first calls may each look it up, and the
		// volatile field publishes whichever one is stored last.
		return d != null ? d : (delegate = gson.getDelegateAdapter(null, typeToken));
	}

	private static JsonElement parse(JsonReader reader) {
		boolean isEmpty = true;
		try {
			// Peeking first separates an empty document, which ends before any token, from input
			// that ends partway through a value.
			reader.peek();
			isEmpty = false;
			return (JsonElement) TypeAdapters.JSON_ELEMENT.read(reader);
		} catch (EOFException e) {
			// An empty document reads as JSON null; running out of input later is a syntax error.
			if (isEmpty) {
				return JsonNull.INSTANCE;
			}
			throw new ParseException(e);
		} catch (MalformedJsonException e) {
			throw new ParseException(e);
		} catch (IOException e) {
			throw new JsonIoException(e);
		} catch (NumberFormatException e) {
			throw new ParseException(e);
		}
	}

	public final class Marker {

	}
}
