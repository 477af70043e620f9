/*
 * Flips MapsActivity's offline flag on each click, swaps the switch image to match and saves the
 * new value under map_offline.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

final class OfflineMapToggleListener implements View.OnClickListener {

    final MapsActivity activity;
    private final PersistentStore offlinePreferences;

    OfflineMapToggleListener(MapsActivity activity, PersistentStore p) {
        super();
        this.activity = activity;
        offlinePreferences = p;
    }

    @Override
    public final void onClick(final View v) {
        final ImageView exploreImageView =
                (ImageView)activity.findViewById(R.explore_activity.map_switch_button);
        // Offline true shows the off image and false shows the on image. The flag is persisted
        // after the flip, so the stored value always matches the field.
        if (activity.offline) {
            activity.offline = false;
            exploreImageView.setImageResource(R.drawable.on);
        } else {
            activity.offline = true;
            exploreImageView.setImageResource(R.drawable.off);
        }
        offlinePreferences.put("map_offline", activity.offline);

    }
}
