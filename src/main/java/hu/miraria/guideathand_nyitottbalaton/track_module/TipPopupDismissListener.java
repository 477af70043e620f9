/*
 * Click handler that hides the tracks tip popup and stores true in PersistentStore under
 * traks_tip_popup_shown.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

final class TipPopupDismissListener implements View.OnClickListener {
    final TracksActivity tracksActivity;
    private final PersistentStore prefs;

    TipPopupDismissListener(TracksActivity activity, PersistentStore prefs) {
        this.tracksActivity = activity;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View v) {
        this.tracksActivity.findViewById(R.tracks.tip_popup).setVisibility(View.GONE);
        // The key is spelled as it stands, so any code reading this flag has to use exactly the
        // same string.
        this.prefs.put("traks_tip_popup_shown", Boolean.valueOf(true));
    }
}
