/*
 * Button handler for the version-error dialog that launchWithUpdates shows, and it acts by mode.
 * Mode 1 refreshes a GAHActivity or finishes any other activity, mode 2 opens targetActivity with
 * the extras, and any other mode makes the click do nothing.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class DialogActionListener implements DialogInterface.OnClickListener {
    private final int mode;

    private final Activity activity;

    private final Class targetActivity;

    private final HashMap extras;

    DialogActionListener( final int mode,  final Activity activity,
             final Class targetActivity,  final HashMap extras  ) {
        this.mode = mode;
        this.activity = activity;
        this.targetActivity = targetActivity;
        this.extras = extras;
    }

    @Override
    public final void onClick( final DialogInterface dialog, final int which ) {
        if ( mode == 1 ) {
            if ( activity instanceof GAHActivity ) {
                ((GAHActivity) activity).refresh();
            } else {
                activity.finish();
            }
        }

        if ( mode == 2 ) {
            final Intent intent = new Intent(activity, targetActivity);
            if ( extras != null ) {
                // Keys must be Strings and values Serializable; a null map opens the target with
                // no extras.
                for ( final Map.Entry<String, Serializable> entry : (Set<Map.Entry<String, Serializable>>) extras.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }

            // CLEAR_TOP removes the activities stacked above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(intent);
        }
    }
}
