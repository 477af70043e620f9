/*
 * Toggles whether the activity's current moment is a favorite in PoiManager and swaps the favorite
 * button icon to match the new state.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;

final class FavoriteToggleListener implements View.OnClickListener
{
	final CreatePoiActivity activity;
	private final PoiManager favorites;

	FavoriteToggleListener(CreatePoiActivity activity, PoiManager mgr) 
	{ 
		this.activity = activity;
		favorites = mgr; 
	}
	
	public void onClick(View v)
	{
		// The state is read from PoiManager on each click rather than cached, so each click flips
		// whatever is stored.
		if (favorites.isMomentFavorite(activity.moment.getId()))
		{
			favorites.removeMomentFavorite(activity.moment);
			((ImageView) activity.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off); 
		}
		else
		{
			favorites.addMomentFavorite(activity.moment);
			((ImageView) activity.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
		}
	}
}
