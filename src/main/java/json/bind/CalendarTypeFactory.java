/*
 * Hands out one shared Calendar adapter when the requested raw type is exactly Calendar or
 * GregorianCalendar; any other type gets null.
 */
package json.bind;

import app.json.AdapterFactory;
import app.json.JsonHub;
import app.json.ObjectAdapter;
import json.reflect.TypeToken;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarTypeFactory implements AdapterFactory {
	public final TypeAdapters.CalendarTypeAdapter adapter;

	public CalendarTypeFactory(TypeAdapters.CalendarTypeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override public <T> ObjectAdapter<T> create(JsonHub gson, TypeToken<T> type) {
		Class<? super T> rawType = type.rawType;
		return typeEquals(rawType) ? (ObjectAdapter<T>) adapter : null;
	}

	@Override public String toString() {
		return "Factory[type=" + Calendar.class.getName() + "+" + GregorianCalendar.class.getName() + ",adapter=" + adapter
				+ "]";
	}

	private boolean typeEquals(Class<?> a) {
		// These are identity checks rather than isAssignableFrom, so other Calendar subclasses are
		// not matched.
		return a == Calendar.class || a == GregorianCalendar.class;
	}
}
