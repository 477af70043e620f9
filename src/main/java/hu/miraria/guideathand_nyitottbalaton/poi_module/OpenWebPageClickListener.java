/*
 * Opens a POI's web page in BrowserActivity after counting the visit through PoiManager's
 * recordWebOpen. An exception from either step is caught and logged through the activity's logger,
 * so it does not leave the click handler.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class OpenWebPageClickListener implements View.OnClickListener {

    private final POI poi;

    private final String url;

    final POIViewActivity activity;

    OpenWebPageClickListener(final POIViewActivity activity,
                             final POI poi, final String url) {
        this.activity = activity;
        this.poi = poi;
        this.url = url;
    }

    @Override
    public final void onClick(final View view) {
        try {
            final PoiManager service = GuideAtHandApplication.getInstance().getService(PoiManager.class);
            // The visit is recorded first, so it counts even if starting the browser then fails.
            service.recordWebOpen(poi.getId());

            final Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (final Exception e) {
            activity.logger.error("Cannot open web page!", e);
        }
    }

}
