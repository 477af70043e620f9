/*
 * Action handler of the audio control's delete button that asks, in the current language, before
 * removing the recording. The dialog is shown only when a recorded file exists, the activity's
 * static doneMode is set and no recorder is active; otherwise the press does nothing. The dialog
 * closes only through its buttons. Yes runs SoundDeleteConfirmListener, and no runs
 * CancelDialogListener.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.AlertDialog;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class SoundDeletePrompt implements ActionListener {
    final CreatePoiActivity activity;
    private final GuideAtHandApplication application;
    private final LanguageManager languages;

    SoundDeletePrompt(CreatePoiActivity activity, LanguageManager languages, GuideAtHandApplication application) {
        this.activity = activity;
        this.languages = languages;
        this.application = application;
    }

    @Override
    public final void onAction() {
        if (this.activity.recordedFile != null && CreatePoiActivity.doneMode && this.activity.recorder == null) {
            new AlertDialog.Builder(this.activity).setTitle(this.languages.getText("DeleteCreatedPoiSound")).setMessage(this.languages.getText("DeleteCreatedPoiSoundConfirm")).setCancelable(false).setPositiveButton(this.languages.getText("MapAlertYes"), new SoundDeleteConfirmListener(this, this.application)).setNegativeButton(this.languages.getText("MapAlertNo"), new CancelDialogListener(this)).create().show();
        }
    }
}
