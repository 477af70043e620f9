/*
 * Key-value store of Serializable values held in one HashMap and saved by Java serialization to
 * the file at MapAssets.persistentStoreDir. The constructor loads the file. Each put reloads it,
 * applies the change and rewrites the whole map, while get, hasKey and getKeys read only the
 * in-memory copy. Reading goes through a stream that refuses classes outside java.lang, java.util
 * and the application's own package.
 */
package hu.miraria.guideathand_nyitottbalaton.application;

import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class PersistentStore implements Service {

	//Data
	private HashMap<String, Serializable> store = new HashMap<String, Serializable>();
	
	private AppLogger logger = new AppLogger(this.getClass().getName());

	public PersistentStore() {
		//Load last saved state
		loadState();
	}
	
	public final Serializable get(String key) {
		return store.get(key);
	}
	
	public final void loadState() {
		//Load state
		try {
			// A missing file or a refused class is caught below and leaves the previous map in
			// place, which is empty on first start.
			ObjectInputStream ois = openStateStream(new FileInputStream(MapAssets.persistentStoreDir));
			store = (HashMap<String, Serializable>)ois.readObject();
			ois.close();
		} catch (Exception ex) {
			logger.error("Cannot open state!", ex);
		}
		Log.i("store", store.toString());
	}
	
	/**
	 * Reloading first picks up writes made through another instance before this key is added and
	 * the full map is rewritten.
	 */
	public final void put(String key, Serializable value) {
		//Load last state
		loadState();
		logger.debug("data: " + store.toString());
		logger.debug("set: " + key + " - " + value);
		//Set data
		store.put(key, value);
		//Serialize
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(MapAssets.persistentStoreDir));
			oos.writeObject(store);
			oos.close();
		} catch (Exception ex) {
			logger.error("Cannot save state!", ex);
		}		
	}
	
	@Override
	public final void shutdown() {
		//Nothing
	}

	//Reads only platform collections, boxed values and the application's own types
	private static ObjectInputStream openStateStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Throwing here aborts readObject for the whole map, not just the offending entry.
				if (!isStoredType(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in state");
				}
				return super.resolveClass(desc);
			}
		};
	}

	private static boolean isStoredType(String name) {
		String n = name;
		boolean array = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			array = true;
		}
		if (array) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		return n.startsWith("java.lang.") || n.startsWith("java.util.")
				|| n.startsWith("hu.miraria.guideathand_nyitottbalaton.");
	}

	public final boolean hasKey(String key) {
		return store.containsKey(key);
	}

	/**
	 * A live view of the keys; removing through it changes memory but not the file.
	 */
	public final Set<String> getKeys() {
		return store.keySet();
	}
	
	/**
	 * Unlike put, this does not reload the file first, so the in-memory map overwrites it.
	 */
	public final void remove(String key) {
		store.remove(key);
		//Serialize
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(MapAssets.persistentStoreDir));
			oos.writeObject(store);
			oos.close();
		} catch (Exception ex) {
			logger.error("Cannot save state!", ex);
		}		
	}
	
}
