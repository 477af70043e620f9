/*
 * Positive-button handler of the description-delete confirmation. It reaches the activity's views
 * and its MomentStore through the prompt's activity field.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

/**
 * Clears both the shown text and the editor, then saves the empty description.
 */
final class DescriptionClearListener implements DialogInterface.OnClickListener {
    final DescriptionDeletePrompt prompt;

    DescriptionClearListener(DescriptionDeletePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.prompt.activity.noteView.setText("");
        this.prompt.activity.modalEditor.setText("");
        // The saved value is read back from noteView just after it was emptied, so an empty string
        // is stored, not null. MomentStore.isEmpty treats an empty description the same as a null
        // one.
        this.prompt.activity.momentStore.saveDescription(this.prompt.activity.moment, this.prompt.activity.noteView.getText().toString());
        dialog.cancel();
    }
}
