/*
 * OK handler of the successful-unlock alert. It walks from UnlockSuccessRunnable through
 * UnlockTask and UnlockSubmitListener to reach UnlockActivity and finish it.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.DialogInterface;

final class UnlockResultListener implements DialogInterface.OnClickListener{
    final UnlockSuccessRunnable parent;

    UnlockResultListener(UnlockSuccessRunnable parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.parent.parent.activity.finish();
    }
}
