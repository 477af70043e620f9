/*
 * Click handler that replaces the category list with a new one where switch_enabled is set, then
 * finishes the current screen. It forwards only the events extra (default 0), not the parent
 * category or favourite state.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class SwitchEnabledClickListener implements View.OnClickListener {
    final POICategoryListActivity activity;

    SwitchEnabledClickListener(POICategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent startMain = new Intent(this.activity, POICategoryListActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.putExtra("switch_enabled", true);
        startMain.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
        this.activity.startActivity(startMain);
        this.activity.finish();
    }
}
