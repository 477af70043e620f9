/*
 * Click handler that replaces the POI list with the category list and finishes the current screen.
 * It forwards only the events extra (default 0); no parent category is passed.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class OpenCategoryListClickListener implements View.OnClickListener {
    final POIListActivity activity;

    OpenCategoryListClickListener(POIListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent startMain = new Intent(this.activity, POICategoryListActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
        this.activity.startActivity(startMain);
        this.activity.finish();
    }
}
