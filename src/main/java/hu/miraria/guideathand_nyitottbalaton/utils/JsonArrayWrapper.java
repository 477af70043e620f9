/*
 * Index-based accessor over a Gson JsonArray; elements are converted when read, and addString
 * changes the wrapped array in place.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

public final class JsonArrayWrapper {
	private JsonArray array;
	
	public JsonArrayWrapper(JsonArray array) {
		this.array = array;
	}
	
	public int size() {
		return array.size();
	}
	
	public JsonObjectWrapper getObject(int index) {
		// Gson throws if the element at this index is not a JSON object.
		return new JsonObjectWrapper(array.get(index).getAsJsonObject());
	}
	
	public Integer getInteger(int index) {
		return array.get(index).getAsInt();
	}
	
	public String getString(int index) {
		return array.get(index).getAsString();
	}
	
	public void addString(String s) {
		array.add(new JsonPrimitive(s));
	}
}
