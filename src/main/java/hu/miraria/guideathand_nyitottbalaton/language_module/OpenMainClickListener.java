/*
 * Dialog button handler that starts MainActivity from the activity it was given, without finishing
 * that activity; runStartupFlow uses it on the invalid-version alert.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;

final class OpenMainClickListener implements DialogInterface.OnClickListener {
    OpenMainClickListener(Activity activity
            ) {
        this.activity = activity;
    }
    private final Activity activity;
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }            
}
