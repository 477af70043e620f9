/*
 * Sends the tweet from the editor, or refuses with an alert if the text is longer than 140
 * characters.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

final class SendTweetClickListener implements View.OnClickListener {
    final TwitterEditorActivity activity;

    SendTweetClickListener(TwitterEditorActivity twitterEditorActivity) {
        this.activity = twitterEditorActivity;

    }

    @Override
    public final void onClick(View view) {
        // Uses the same 140 limit as TweetTextWatcher, so the two must change together. For
        // example, 150 characters gives -10 and the alert, while 140 gives 0 and the tweet is
        // sent.
        int charactersRemaining = 140 - (activity.editor.getText()).length();

        if (charactersRemaining < 0) {
            // The alert cannot be cancelled, so only its OK button, handled by
            // DialogCancelListener, closes it, and the editor stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Sokat g\ufffdpelt\ufffdl.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogCancelListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            ShareHelper.updateTwitterStatus(activity, activity.editor.getText().toString());
            activity.finish();
        }
    }
}
