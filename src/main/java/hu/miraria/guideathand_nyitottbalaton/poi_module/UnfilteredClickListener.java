/*
 * Click handler that reopens the category list with both unfiltered and switch_enabled set, then
 * finishes the current screen. It forwards only the events extra (default 0), and no parent
 * category is passed.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class UnfilteredClickListener implements View.OnClickListener {
    final POICategoryListActivity activity;

    UnfilteredClickListener(POICategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent startMain = new Intent(this.activity, POICategoryListActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.putExtra("unfiltered", true);
        startMain.putExtra("switch_enabled", true);
        startMain.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
        this.activity.startActivity(startMain);
        this.activity.finish();
    }
}
