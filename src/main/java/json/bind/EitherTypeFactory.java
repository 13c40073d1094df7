/*
 * Returns one shared adapter for requests whose raw type is exactly one of two classes, and null
 * for anything else, including their subclasses.
 */
package json.bind;

import app.json.AdapterFactory;
import app.json.JsonHub;
import app.json.ObjectAdapter;
import json.reflect.TypeToken;

public final class EitherTypeFactory implements AdapterFactory {
	public final Class rawType;
	public final Class otherRawType;
	public final ObjectAdapter adapter;

	public EitherTypeFactory(Class rawType, Class otherRawType, ObjectAdapter adapter) {
		this.rawType = rawType;
		this.otherRawType = otherRawType;
		this.adapter = adapter;
	}

	@Override public <T> ObjectAdapter<T> create(JsonHub gson, TypeToken<T> type) {
		Class<? super T> typeRawType = type.rawType;
		return typeRawType == rawType || typeRawType == otherRawType ? adapter : null;
	}

	@Override public String toString() {
		// The label names otherRawType before rawType.
		return "Factory[type=" + otherRawType.getName() + "+" + rawType.getName() + ",adapter=" + adapter + "]";
	}
}
