/*
 * Runnable that closes the restore progress dialog after the license restore fails; it is posted
 * to the Handler created in restorePurchases so the dismissal runs on that Handler's thread, not
 * the worker thread.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.ProgressDialog;

final class DismissProgressOnErrorTask implements Runnable {

    final RestoreLicensesTask owner;
    private final ProgressDialog dialog;

    DismissProgressOnErrorTask(RestoreLicensesTask owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
