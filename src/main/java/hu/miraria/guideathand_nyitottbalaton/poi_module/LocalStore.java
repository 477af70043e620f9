/*
 * Key-value store for the HTML page's JavaScript. It starts from the map saved under "localStore"
 * in PersistentStore, and each change writes the whole map back under that key.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import java.util.HashMap;

public class LocalStore {
	private HashMap<String, String> storage;
	private PersistentStore settingsService;

	@SuppressWarnings("unchecked")
	public LocalStore(GuideAtHandApplication application) {
		storage = new HashMap<String, String>();
		settingsService = application.getService(PersistentStore.class);

		if (settingsService.hasKey("localStore")) {
			// A saved map replaces the empty one created above; with no saved key the store starts
			// empty.
			storage = (HashMap<String, String>) settingsService.get("localStore");
		}
	}

	public String getItem(String key) {
		return storage.get(key);
	}

	public void removeItem(String key) {
		storage.remove(key);

		settingsService.put("localStore", storage);
	}

	public void setItem(String key, String value) {
		storage.put(key, value);

		settingsService.put("localStore", storage);
	}
}
