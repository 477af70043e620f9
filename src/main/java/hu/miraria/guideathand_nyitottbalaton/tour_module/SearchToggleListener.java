/*
 * Shows or hides the tour list search bar on each click of the header search button.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.R;

final class SearchToggleListener implements View.OnClickListener {
	final TourListActivity activity;
	SearchToggleListener(TourListActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		View searchBar = this.activity.findViewById(R.tourlist.search_bar);
		if( searchBar.getVisibility() == View.GONE ) {
			// Each time the bar is reopened, the field is reset to empty, so an earlier filter
			// never carries over silently.
			searchBar.setVisibility(View.VISIBLE);
			((EditText)this.activity.findViewById(R.tourlist.filter)).setText("");
		} else {
			searchBar.setVisibility(View.GONE);
		}
	}
}
