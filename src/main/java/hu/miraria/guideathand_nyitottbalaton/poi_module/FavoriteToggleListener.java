package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/** 
 * Button listener used for favorite toggle on the ExtraPOIViewActivity. 
 */
final class FavoriteToggleListener implements View.OnClickListener {
	/** The POI to send the action to. */
	private final ExtraPOI poi;
	/** The favorite manager. */
	private final PoiManager favorites;
	/**
	 * Constructor with the activity and POI to send the action to.
	 * @param activity the activity
	 * @param favorites the favorite manager
	 * @param poi the poi
	 */
	FavoriteToggleListener(ExtraPOIViewActivity activity, PoiManager favorites, ExtraPOI poi) {
			this.activity = activity;
			this.favorites = favorites;
			this.poi = poi;
	}
	/** {@inheritDoc} */
	@Override
	public final void onClick(View v) {
		// The icon is switched after the manager call, so it shows the state just written rather
		// than reading it back.
		if (favorites.isFavorite(poi)) {
			favorites.removePoiFavorite(poi);
			// The button is looked up on every click, so it must exist in the activity's current
			// layout when clicked.
			ImageView favoriteBut = (ImageView)activity.findViewById(R.share_panel.favorite_button);
			favoriteBut.setImageResource(R.drawable.favorite_off);
		}
		else {
			favorites.addPoiFavorite(poi);
			ImageView favoriteBut = (ImageView)activity.findViewById(R.share_panel.favorite_button);
			favoriteBut.setImageResource(R.drawable.favorite_on);
		}
	}
	/** The associated activity. */
	final ExtraPOIViewActivity activity;
}
