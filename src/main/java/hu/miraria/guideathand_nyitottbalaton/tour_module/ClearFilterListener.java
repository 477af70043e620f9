/*
 * Empties the tour list's search field when the cancel control is clicked, which in turn lets the
 * filter listener reset the list.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.R;

final class ClearFilterListener implements View.OnClickListener {
	final TourListActivity activity;
	
	ClearFilterListener(TourListActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		((EditText)this.activity.findViewById(R.tourlist.filter)).setText("");
	}
}
