/*
 * Toggles an event reminder for a POI and tells the user what changed. If PoiManager reports a
 * reminder as set, it cancels it, restores the plain icon and the unset text color, and shows a
 * deletion notice. Otherwise it schedules a reminder for the ExtraPOI and shows a notice
 * containing the returned date, formatted by POIViewActivity.formatDate. The dialog texts come
 * from the LanguageManager, and each dialog has only a close button with no listener, which just
 * dismisses it.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

import java.util.Date;

final class ReminderClickListener implements View.OnClickListener {

    private final ExtraPOI extraPoi;

    private final TextView statusText;

    private final ImageView iconView;

    private final POI poi;

    final POIViewActivity activity;

    private final PoiManager poiService;

    private final LanguageManager strings;

    ReminderClickListener(final POIViewActivity activity, final PoiManager poiService, final POI poi, final TextView statusText,
                          final ImageView iconView, final LanguageManager strings, final ExtraPOI extraPoi) {
        this.activity = activity;
        this.poiService = poiService;
        this.poi = poi;
        this.statusText = statusText;
        this.iconView = iconView;
        this.strings = strings;
        this.extraPoi = extraPoi;
    }

    @Override
    public final void onClick(final View view) {
        if (poiService.isReminderSet(poi))
        {
            poiService.cancelPoiReminder(poi);
            // The colors are ARGB values with alpha 0xff, so the text is opaque. This value marks
            // the unset state, and 0xffd6df27 below marks the set state.
            statusText.setTextColor(0xffe8e9ea);
            iconView.setImageResource(hu.miraria.guideathand_nyitottbalaton.R.drawable.reminder);
            (new AlertDialog.Builder(activity)).setIcon(0x1080027)
                    .setMessage(strings.getText("RemainderDeleted")).setNeutralButton(strings.getText("Close"), null).show();
        } else
        {
            // The message shown to the user is the RemainderInfo text, then a newline, then this
            // returned date formatted by formatDate.
            final Date date = poiService.scheduleReminder(extraPoi);
            iconView.setImageResource(hu.miraria.guideathand_nyitottbalaton.R.drawable.reminder_enabled);
            statusText.setTextColor(0xffd6df27);
            (new AlertDialog.Builder(activity))
                    .setIcon(0x1080027)
                    .setMessage((new StringBuilder(String.valueOf(strings.getText("RemainderInfo")))).append("\n").append(POIViewActivity.formatDate(date)).toString())
                    .setNeutralButton(strings.getText("Close"), null).show();
        }
    }

}
