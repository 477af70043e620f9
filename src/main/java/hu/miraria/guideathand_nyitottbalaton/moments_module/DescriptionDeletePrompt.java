/*
 * Click handler that asks, in the current language, whether to delete the moment's description
 * before anything changes. The dialog is not cancelable, so it closes only through its buttons.
 * Yes runs DescriptionClearListener, which empties the text and saves it. No runs
 * DescriptionCancelListener, which only closes the dialog.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class DescriptionDeletePrompt implements View.OnClickListener {
    final CreatePoiActivity activity;
    private final LanguageManager languages;

    DescriptionDeletePrompt(CreatePoiActivity activity, LanguageManager languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle(this.languages.getText("DeleteCreatedPoiDescription")).setMessage(this.languages.getText("DeleteCreatedPoiDescriptionConfirm")).setCancelable(false).setPositiveButton(this.languages.getText("MapAlertYes"), new DescriptionClearListener(this)).setNegativeButton(this.languages.getText("MapAlertNo"), new DescriptionCancelListener(this)).create().show();
    }
}
