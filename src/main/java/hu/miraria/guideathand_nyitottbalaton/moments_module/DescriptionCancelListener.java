/*
 * Negative-button handler for the confirmation from DescriptionDeletePrompt. It only cancels the
 * dialog, so the note text and the stored description stay unchanged.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

final class DescriptionCancelListener implements DialogInterface.OnClickListener {
    final DescriptionDeletePrompt prompt;

    DescriptionCancelListener(DescriptionDeletePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
