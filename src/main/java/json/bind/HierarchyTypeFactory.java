/*
 * Matches each requested type assignable to baseType and builds a per-request adapter around the
 * shared delegate.
 */
package json.bind;

import app.json.AdapterFactory;
import app.json.JsonHub;
import app.json.ObjectAdapter;
import app.json.ParseException;
import json.reflect.TypeToken;
import json.stream.JsonReader;
import json.stream.JsonWriter;

/**
 * Provides the delegate adapter for the base type and all of its subtypes, checking the type of each value read.
 */
public final class HierarchyTypeFactory implements AdapterFactory {

	public final Class baseType;
	public final ObjectAdapter delegate;

	public HierarchyTypeFactory(Class baseType, ObjectAdapter delegate) {
		this.baseType = baseType;
		this.delegate = delegate;
	}

	@Override public <T2> ObjectAdapter<T2> create(JsonHub gson, TypeToken<T2> type) {
		Class rawType = type.rawType;
		// Types outside the hierarchy get null, meaning this factory offers no adapter for them.
		if (!baseType.isAssignableFrom(rawType)) {
			return null;
		}

		return new ObjectAdapter<T2>() {

			@Override
			public T2 read(JsonReader in) {
				T2 result = (T2) delegate.read(in);
				// Null results pass without a check. For example, with baseType Number and a
				// request for Integer, a delegate that returns a Double throws a ParseException
				// naming both classes and the reader path.
				if (result != null && !rawType.isInstance(result)) {
					throw new ParseException(
							"Expected a " + rawType.getName() + " but was " + result.getClass().getName() + "; at path " + in
									.getPath());
				}
				return result;
			}

			@Override
			public void write(JsonWriter out, T2 value) {
				// Writes are not checked; the delegate receives each value as it is.
				delegate.write(out, value);
			}
		};
	}

	@Override public String toString() {
		return "Factory[typeHierarchy=" + baseType.getName()
				+ ",adapter=" + delegate
				+ "]";
	}
}
