package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

/**
 * Clears both the shown text and the editor, then marks the change so updateDescription saves it.
 */
final class DescriptionClearListener implements DialogInterface.OnClickListener {
    final DescriptionDeletePrompt prompt;

    DescriptionClearListener(DescriptionDeletePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.prompt.activity.descriptionText.setText("");
        this.prompt.activity.descriptionEdit.setText("");
        this.prompt.activity.descriptionChanged = true;
        this.prompt.activity.updateDescription();
        dialog.cancel();
    }
}
