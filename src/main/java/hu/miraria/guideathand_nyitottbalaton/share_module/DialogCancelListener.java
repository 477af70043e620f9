/*
 * Closes the too-long-tweet alert that SendTweetClickListener shows.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    final SendTweetClickListener builder;

    DialogCancelListener(SendTweetClickListener sendTweetClickListener) {

        builder = sendTweetClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel() runs whichever button was pressed, since which is ignored; the editor stays
        // open, so the text can be shortened.
        dialog.cancel();
    }

}
