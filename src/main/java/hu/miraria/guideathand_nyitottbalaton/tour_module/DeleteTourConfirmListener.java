/*
 * When the delete confirmation is accepted, removes a tour's local data and relaunches the hosting
 * activity so its screen shows the change. Four things are removed: the tour's per-language
 * placemark file, its walks folder, its stored version keys, and the folder of its preferred map.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.DialogInterface;
import android.content.Intent;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the tour's files and stored version keys, then restarts the activity to refresh its
 * contents.
 */
final class DeleteTourConfirmListener implements
		DialogInterface.OnClickListener {
	
	private final LanguageManager languageService;
	private final Tour tour;
	private final PersistentStore service;
	final DeleteTourListener parent;
	
	DeleteTourConfirmListener(DeleteTourListener parent,
			LanguageManager languageService, Tour tour, PersistentStore service) {
		this.parent = parent;
		this.languageService = languageService;
		this.tour = tour;
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		final File tourPlacemarks = new File(
				languageService.resolveFile("tour_" + tour.getId()));

		if (tourPlacemarks.exists()) {
			tourPlacemarks.delete();
		}

		FileUtils.deleteRecursively(new File(MapAssets.walksDir + "/"
				+ tour.getId()));
		// The folder holds every language, so each language's version key goes with it.
		for (String key : new ArrayList<String>(service.getKeys())) {
			// Both the prefix and the "_"+id suffix must match. For tour 42, a key ending "_42" is
			// removed, while one ending "_142" is kept because the underscore is part of the
			// suffix.
			if (key.startsWith("current_version_5_") && key.endsWith("_" + tour.getId())) {
				service.remove(key);
			}
		}
		String map = tour.getPreferedMap();
		if (map!=null) {
			// Only the part before the first '#' names the map folder. "lake#2" deletes
			// mapsDir/lake, and a value without '#' is used whole.
			String[] tmp = map.split("#");
			FileUtils.deleteRecursively(new File(MapAssets.mapsDir + "/" + tmp[0]));
		}
		
		// The intent is read before finish(), so the same screen restarts with its original
		// extras.
		Intent intent = parent.activity.getIntent();
		parent.activity.finish();
		parent.activity.startActivity(intent);
	}
}
