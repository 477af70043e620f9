/*
 * Posted by UnlockTask when the unlock request or a license download throws. It closes the
 * progress dialog and shows a fixed English error alert with a translated OK label, which only
 * dismisses the alert.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class UnlockErrorRunnable implements Runnable {
    final UnlockTask parent;
    private final ProgressDialog dialog;
    private final LanguageManager languageService;

    UnlockErrorRunnable(UnlockTask parent, ProgressDialog dialog, LanguageManager languageService) {
        this.parent = parent;
        this.dialog= dialog;
        this.languageService= languageService;
    }
    
    @Override
    public final void run() {
        dialog.dismiss();
        new AlertDialog.Builder(parent.parent.activity)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage("Error downloading content! Please try again later!")
        .setPositiveButton(languageService.getText("OK"), null).show();
    }
}
