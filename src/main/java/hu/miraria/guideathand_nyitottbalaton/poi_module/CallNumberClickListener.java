/*
 * Handles a tap on a POI's phone number by counting the open through PoiManager, reducing the
 * stored number to digits and plus signs, and starting a direct call with a tel: URI. Any
 * exception, including a refused call, is logged through the activity's logger instead of leaving
 * the click handler.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class CallNumberClickListener implements View.OnClickListener {

    private final POI poi;

    private final String phone;

    final POIViewActivity activity;

    CallNumberClickListener(final POIViewActivity activity1, final POI poi1,
                            final String phone1) {
        this.activity = activity1;
        this.poi = poi1;
        this.phone = phone1;
    }

    @Override
    public final void onClick(final View view) {
        try {
            final PoiManager service = GuideAtHandApplication.getInstance().getService(PoiManager.class);
            // The open is recorded before dialing, so it is counted even when the call then fails.
            service.recordPhoneOpen(poi.getId());

            // Keep only the dialable characters of the number
            final String text = phone;
            String phoneNumber = "";
            // For example "+36 (87) 555-123" becomes "+3687555123". An empty or all-punctuation
            // number yields a bare "tel:" URI.
            for (int i = 0; i < text.length(); i++)
                if ("+0123456789".indexOf(text.charAt(i)) != -1)
                    phoneNumber = (new StringBuilder(String.valueOf(phoneNumber)))
                            .append(text.charAt(i)).toString();

            Intent intent = new Intent("android.intent.action.CALL");
            intent.setData(Uri.parse((new StringBuilder("tel:")).append(
                    phoneNumber).toString()));
            activity.startActivity(intent);
        } catch (final Exception ex) {
            activity.logger.error("Cannot call number!", ex);
        }
    }

}
