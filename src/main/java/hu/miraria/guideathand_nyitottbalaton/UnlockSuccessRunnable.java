/*
 * Posted by UnlockTask after the request and downloads finish. Note that code holds the raw server
 * reply, not the text the user typed.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class UnlockSuccessRunnable implements Runnable {
    final UnlockTask parent;
    private final ProgressDialog dialog;
    private final String code;
    private final LanguageManager languageService;

    UnlockSuccessRunnable(UnlockTask parent, ProgressDialog dialog, String code, LanguageManager languageService) {
        this.parent = parent;
        this.dialog= dialog;
        this.code= code;
        this.languageService= languageService;
    }
    
    @Override
    public final void run() {
        // The progress dialog is dismissed first in both branches.
        dialog.dismiss();
        
        // An empty reply counts as an invalid key, and that alert only closes. Any other reply
        // shows the valid-key alert, whose OK finishes UnlockActivity through
        // UnlockResultListener.
        if(code.length() == 0) {
            new AlertDialog.Builder(parent.parent.activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(languageService.getText("InvalidKeyTitle"))
            .setPositiveButton(languageService.getText("OK"), null).show();
        } else {
            new AlertDialog.Builder(parent.parent.activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(languageService.getText("ValidKeyTitle"))
            .setPositiveButton(languageService.getText("OK"), new UnlockResultListener(this)).show();
        }
    }
}
