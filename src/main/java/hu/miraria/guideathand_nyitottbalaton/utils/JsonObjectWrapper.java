/*
 * Key-based accessor over a Gson JsonObject that returns defaults for absent keys: null for
 * strings and arrays, 0 or 0.0 for numbers, or a value the caller supplies.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonObjectWrapper {
	private JsonObject json;
	
	public JsonObjectWrapper(JsonObject json) {
		this.json = json;
	}
	
	public String getString(String key) {
		JsonElement element = json.get(key);
		// Only a missing key gives the default; a key present with a JSON null comes back as a
		// JsonNull element, not null, and is then converted.
		return element == null ? null : element.getAsString();
	}
	
	public int getInt(String key) {
		JsonElement element = json.get(key);
		return element == null ? 0 : element.getAsInt();
	}
	
	public double getDouble(String key) {
		JsonElement element = json.get(key);
		return element == null ? 0.0 : element.getAsDouble();
	}	
	
	public int getIntOrDefault(String key, int defaultValue) {
		JsonElement element = json.get(key);
		return element != null ? element.getAsInt() : defaultValue;
	}
	
	public String getStringOrDefault(String key, String defaultValue) {
		JsonElement element = json.get(key);
		return element != null ? element.getAsString() : defaultValue;
	}
	
	public JsonArrayWrapper getArray(String key) {
		JsonElement element = json.get(key);
		return element == null ? null : new JsonArrayWrapper(element.getAsJsonArray());
	}
	
	public JsonArrayWrapper getArrayOrEmpty(String key) {
		JsonElement element = json.get(key);
		// A missing key gives a new empty array, so strings added to it never reach this object.
		return element == null ? new JsonArrayWrapper(new JsonArray()) : new JsonArrayWrapper(element.getAsJsonArray());
	}
}
