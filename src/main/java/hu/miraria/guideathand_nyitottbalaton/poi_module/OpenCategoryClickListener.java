/*
 * Click handler that opens the category screen on top of the POI list, with no flags or extras.
 * The list is not finished, so going back returns to it.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class OpenCategoryClickListener implements View.OnClickListener {
    final POIListActivity activity;

    OpenCategoryClickListener(POIListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent startMain = new Intent(this.activity, POICategoryActivity.class);
        this.activity.startActivity(startMain);
    }
}
