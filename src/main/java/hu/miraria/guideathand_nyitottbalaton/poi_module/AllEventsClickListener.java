/*
 * Click handler that reopens the category list with favourite events turned off. It carries over
 * the current parent category and events values, then finishes the current screen.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class AllEventsClickListener implements View.OnClickListener {
    final POICategoryListActivity activity;

    AllEventsClickListener(POICategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent startMain = new Intent(this.activity, POICategoryListActivity.class);
        // CLEAR_TOP clears any activities above an existing list instance, and finish() below
        // closes this one, so the current screen is replaced rather than left underneath.
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Falls back to 5 when the current intent has no parent_category extra, and the events
        // value below falls back to 0.
        startMain.putExtra("parent_category", this.activity.getIntent().getIntExtra("parent_category", 5));
        startMain.putExtra("favourite_events", false);
        startMain.putExtra("events", this.activity.getIntent().getIntExtra("events", 0));
        this.activity.startActivity(startMain);
        this.activity.finish();
    }
}
