/*
 * Removes everything tied to one content id once deletion is confirmed: the item's folder, its
 * store keys, the saved last region when it belongs to the id, and its lock file in every walk
 * folder. Walk folders left without any lock_ file are deleted, and then the gallery adapter is
 * notified so the cards redraw.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.utils.FileUtils;
import hu.miraria.guideathand_nyitottbalaton.views.GAHGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DeleteClickListener owner;
	private final PersistentStore preferences;
	private final File file;
	private final long id;

	DeleteConfirmListener(final DeleteClickListener owner, final File file, final PersistentStore preferences, final long id) {
		this.owner = owner;
		this.file = file;
		this.preferences = preferences;
		this.id = id;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
    	FileUtils.deleteRecursively(this.file);

		// Keys are collected first and removed in a second loop, so the store is not changed while
		// its keys are being iterated.
		List<String> preferencesKeys = new ArrayList<String>();
    	for (final String key: this.preferences.getKeys()) {
    		if (key.startsWith("was_first_run_" + this.id)) {
				preferencesKeys.add(key);
    		}
    		// Version keys are matched by the id as a suffix, e.g. current_version_x_12 for id 12.
    		if (key.startsWith("current_version_") && key.endsWith("_" + this.id)) {
    			preferencesKeys.add(key);
    		}
    	}
    	for (final String key: preferencesKeys) {
    		this.preferences.remove(key);
    	}

    	if (this.preferences.hasKey("last_region")) {
	    	String region = (String) this.preferences.get("last_region");
	    	// The id is compared with the text before the first underscore, e.g. a value of 12_abc
	    	// is removed for id 12.
	    	if (region.split("_")[0].equals(Long.toString(this.id))) {
	    		this.preferences.remove("last_region");
	    	}
    	}

    	File[] files = new File(MapAssets.walksDir).listFiles();
    	for (File dir: files) {
    		File lock = new File(dir.getAbsolutePath() + "/lock_" + this.id);
    		if (lock.exists())
    			lock.delete();
    		// A walk folder is kept while any lock_ file remains, so folders still locked for
    		// another id survive.
    		if (dir.listFiles(new LockFileFilter(this)).length == 0) {
    			FileUtils.deleteRecursively(dir);
    		}
    	}

    	GAHGallery g = (GAHGallery) this.owner.adapter.activity.findViewById(R.slider.gallery);
        ((BaseAdapter) g.getAdapter()).notifyDataSetChanged();
        g.invalidate();
    }
}
