package json.bind;

import app.json.JsonHub;
import app.json.ObjectAdapter;
import json.reflect.TypeToken;
import json.stream.JsonReader;
import json.stream.JsonWriter;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Adapter that delegates to a wrapped ObjectAdapter but, when writing, consults the hub for a more specific adapter
 * for the runtime type of the value before delegating to the wrapped one.
 */
public final class TypeAdapterRuntimeTypeWrapper<T> extends ObjectAdapter<T> {

	public final JsonHub gson;
	public final ObjectAdapter<T> delegate;
	public final Type type;

	public TypeAdapterRuntimeTypeWrapper(JsonHub gson, ObjectAdapter<T> delegate, Type type) {
		this.gson = gson;
		this.delegate = delegate;
		this.type = type;
	}

	@Override public T read(JsonReader in) {
		return delegate.read(in);
	}

	@Override public void write(JsonWriter out, T value) {
		// The runtime type of the value is used instead of the declared type when the declared type is a
		// plain class or a type variable.
		Type runtimeType;
		// A null value keeps the declared type, and declared types other than classes and type
		// variables are never replaced.
		if (value != null && (type instanceof Class || type instanceof TypeVariable)) {
			runtimeType = value.getClass();
		} else {
			runtimeType = type;
		}
		ObjectAdapter<T> chosen = delegate;
		// Class objects are unique, so this is false when the value's class is exactly the
		// declared class, and the wrapped adapter is kept.
		if (runtimeType != type) {
			ObjectAdapter<?> runtimeTypeAdapter = gson.getAdapter(new TypeToken<>(runtimeType));
			if (runtimeTypeAdapter instanceof ReflectiveAdapterFactory.Adapter) {
				ObjectAdapter<T> previous = chosen;

				// Find the "bottom" delegate.
				while (previous instanceof BaseTypeAdapter) {
					// Follows serialization delegates until one returns itself, so a chain of
					// wrappers is seen through to the adapter that actually writes.
					ObjectAdapter<T> delegate = ((BaseTypeAdapter<T>) previous).getSerializationDelegate();
					if (delegate == previous) {
						break;
					}

					previous = delegate;
				}

				// A reflective runtime type adapter only replaces another reflective adapter
				if (previous instanceof ReflectiveAdapterFactory.Adapter) {
					chosen = (ObjectAdapter<T>) runtimeTypeAdapter;
				}
			} else {
				// A non-reflective runtime type adapter is always preferred
				chosen = (ObjectAdapter<T>) runtimeTypeAdapter;
			}
		}
		chosen.write(out, value);
	}

}
