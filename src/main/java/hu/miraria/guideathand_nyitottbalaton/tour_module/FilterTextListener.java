/*
 * Forwards each edit of the search field to the tour list adapter, so the list is refiltered with
 * the full current text after every change.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextListener implements TextWatcher{
	final TourListActivity activity;
	private final TourListAdapter adapter;
	
	FilterTextListener(TourListActivity activity, TourListAdapter adapter) {
		this.activity=activity;
		this.adapter=adapter;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// The whole field content is passed on every edit, not just the changed characters, so an
		// empty string reaches the adapter once the field is cleared.
		this.adapter.filter(s.toString());
	}
	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
	@Override
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
}
