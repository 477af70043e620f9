/*
 * Opens POIListActivity from the category list, passing on the "events" intent extra, and closes
 * the category list.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class CategoryToPoiListClickListener implements View.OnClickListener{
	final POICategoryListActivity activity;

	CategoryToPoiListClickListener(POICategoryListActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, POIListActivity.class);		
		// A missing "events" extra is passed on as 0.
		intent.putExtra("events",  activity.getIntent().getIntExtra("events", 0));
		// CLEAR_TOP together with finish() keeps the category list off the back stack, so Back
		// does not return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	

}
