/*
 * Closes the tweet editor when its cancel button is tapped, without sending anything.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import android.view.View;

final class CancelTweetClickListener implements View.OnClickListener {
    final TwitterEditorActivity activity;

    CancelTweetClickListener(TwitterEditorActivity twitterEditorActivity) {
        this.activity = twitterEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
