/*
 * OK handler of UnlockActivity. It shows a progress dialog, reads the entered code and starts
 * UnlockTask on a new thread with the dialog and services, so the network work stays off the click
 * thread. The dialog stays open until UnlockSuccessRunnable or UnlockErrorRunnable dismisses it.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

final class UnlockSubmitListener implements View.OnClickListener {
    final UnlockActivity activity;
    private final LanguageManager languageService;
    private final LicenseManager deviceInfo;
    private final HttpService downloadService;
    private final GuideAtHandApplication application;

    UnlockSubmitListener(UnlockActivity activity, LanguageManager languageService, LicenseManager deviceInfo,
            HttpService downloadService, GuideAtHandApplication application) {
        this.activity = activity;
        this.languageService= languageService;
        this.deviceInfo= deviceInfo;
        this.downloadService= downloadService;
        this.application= application;
    }
    
    @Override
    public final void onClick(View v) {
        try{
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(languageService.getText("Unlock"));
            dialog.show();

            // The code is read here on the click thread, since the worker thread must not touch
            // views; an empty code is still sent.
            final String unlockCode= ((EditText)activity.findViewById(R.unlock.code)).getText().toString();

            (new Thread(new UnlockTask(this, deviceInfo, unlockCode, downloadService, application,
                    dialog, languageService))).start();
        }
        catch (Exception e) {
            // This catch covers only failures while setting up; exceptions inside the task are
            // handled by UnlockTask itself.
            activity.logger.error("Error in unlock!", e);
        }
    }
}
