/*
 * Handles a tap on a POI's email address by recording the open through PoiManager and then
 * starting a send intent with that address as the only recipient. Errors, such as no app being
 * able to handle the intent, are logged through the activity's logger rather than thrown.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class EmailClickListener implements View.OnClickListener {

    private final String email;

    private final POI poi;

    final POIViewActivity activity;

    EmailClickListener(final POIViewActivity activity1, final POI poi1,
                       final String email1) {
        this.activity = activity1;
        this.poi = poi1;
        this.email = email1;
    }

    @Override
    public final void onClick(final View view) {
        try
        {
            final PoiManager service = GuideAtHandApplication.getInstance().getService(PoiManager.class);
            service.recordEmailOpen(poi.getId());

            final Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("plain/text");
            // EXTRA_EMAIL expects a String array, so the one address is wrapped in a
            // single-element array.
            intent.putExtra("android.intent.extra.EMAIL", new String[]
                    {email

                    });
            activity.startActivity(intent);
        } catch (final Exception e)
        {
            activity.logger.error("Cannot send email!", e);
        }
    }

}
