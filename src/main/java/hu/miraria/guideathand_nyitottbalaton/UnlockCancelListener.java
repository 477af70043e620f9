/*
 * Cancel handler for UnlockActivity. It closes the screen, but first reads the entered code, where
 * two fixed codes toggle GPS simulation or reset the application's services.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

final class UnlockCancelListener implements View.OnClickListener  {

    final UnlockActivity activity;
    private final PersistentStore preferences;
    private final GuideAtHandApplication application;

    UnlockCancelListener(UnlockActivity activity, PersistentStore preferences, GuideAtHandApplication application) {
        this.activity = activity;
        this.preferences= preferences;
        this.application= application;
    }
    
    @Override
    public final void onClick(View v) {
        // finish only schedules the close, so the code field can still be read afterwards.
        activity.finish();

        String code= ((EditText)activity.findViewById(R.unlock.code)).getText().toString();
        Log.i("unlock", "code entered");

        // 8888 toggles gps_sim_enabled: if the key is present it is removed, and if absent it is
        // stored as true.
        if("8888".equals(code)){
            boolean gpsSimEnabled= preferences.hasKey("gps_sim_enabled");
            if(gpsSimEnabled) {
                preferences.remove("gps_sim_enabled");
            }
            else {
                preferences.put("gps_sim_enabled", true);
            }
        }
        // 7777 resets the application's services.
        if("7777".equals(code)){
            application.resetServices();
        }
    }
}
