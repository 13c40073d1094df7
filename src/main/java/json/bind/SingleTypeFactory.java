/*
 * Offers one adapter for a single class, matched by identity against the requested raw type;
 * subclasses and all other types get null.
 */
package json.bind;

import app.json.AdapterFactory;
import app.json.JsonHub;
import app.json.ObjectAdapter;
import json.reflect.TypeToken;

public final class SingleTypeFactory implements AdapterFactory {
	public final Class rawType;
	public final ObjectAdapter adapter;

	public SingleTypeFactory(Class type, ObjectAdapter adapter) {
		this.rawType = type;
		this.adapter = adapter;
	}

	@Override public <T> ObjectAdapter<T> create(JsonHub gson, TypeToken<T> type) {
		return type.rawType == rawType ? adapter : null;
	}

	@Override public String toString() {
		return "Factory[type=" + rawType.getName() + ",adapter=" + adapter + "]";
	}
}
