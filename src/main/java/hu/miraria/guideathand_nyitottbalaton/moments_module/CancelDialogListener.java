/*
 * Negative-button handler for the confirmation built by SoundDeletePrompt. It only cancels the
 * dialog, so the recording and the stored sound stay as they are.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final SoundDeletePrompt prompt;

    CancelDialogListener(SoundDeletePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
