/*
 * Opens the map activity in one_poi mode for the current moment, with one launch flag added. The
 * Moment object itself is passed as an intent extra, so Moment must be Parcelable or Serializable.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;

final class ShowMapListener implements View.OnClickListener {
    final CreatePoiActivity activity;

    ShowMapListener(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(this.activity, GAHMapActivity.class);
        i.addFlags(67108864);
        i.putExtra("mode", "one_poi");
        i.putExtra("moment", this.activity.moment);
        this.activity.startActivity(i);
    }
}
