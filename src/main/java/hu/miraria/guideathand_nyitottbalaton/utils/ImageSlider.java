/*
 * Connects the activity's gallery to the adapter and restores the last selected picture. position
 * is static, so one value is shared by every ImageSlider and every screen that uses one. It only
 * returns to 0 through resetPosition.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.views.GAHGallery;

/**
 * Sets up the picture slider (R.slider.gallery) and remembers the selected picture, so the same
 * picture shows again when the screen is built anew (e.g. after turning the device).
 */
public final class ImageSlider implements AdapterView.OnItemSelectedListener {
	private static int position = 0;

	public static void resetPosition() {
		position = 0;
	}

	public void setUpSlider(Activity activity, BaseAdapter adapter) {
		GAHGallery gallery = (GAHGallery) activity.findViewById(R.slider.gallery);
		gallery.setAdapter(adapter);
		// Restoring is skipped when the new adapter has too few items. For example, with position
		// 5 and 3 pictures, the gallery keeps its default selection, and position stays 5 until
		// the next selection.
		if (position < adapter.getCount()) {
			gallery.setSelection(position);
		}
		gallery.setOnItemSelectedListener(this);
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		position = pos;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
