/*
 * OK handler of the low-space dialog. It finishes the activity only when finishOnClick is true, so
 * launchWithUpdates leaves its caller open while the download screen closes itself.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final boolean finishOnClick;
    
    private final Activity activity;

    FinishOnClickListener( final boolean finishOnClick, final Activity activity ) {
        this.finishOnClick = finishOnClick;
        this.activity = activity;
    }

    @Override
    public final void onClick( final DialogInterface dialog, final int which ) {
        if ( finishOnClick ) {
            activity.finish();
        }
    }
}
