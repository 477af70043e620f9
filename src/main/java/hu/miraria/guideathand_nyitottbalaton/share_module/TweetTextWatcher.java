/*
 * Keeps the tweet editor's remaining-character counter current as the user types, and turns it red
 * once the text goes past 140 characters.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class TweetTextWatcher implements TextWatcher {

    final TwitterEditorActivity activity;

    TweetTextWatcher(TwitterEditorActivity twitterEditorActivity) {
        activity = twitterEditorActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // charSequence is the whole current text, so the count is worked out afresh on each
        // change. For example, 145 characters shows "-5" in red, and 140 shows "0" in white.
        int charactersRemaining = 140 - charSequence.length();

        activity.remainingCharsView.setText(String.valueOf(charactersRemaining));

        if (charactersRemaining < 0) {
            activity.remainingCharsView.setTextColor(Color.RED);
        } else {
            activity.remainingCharsView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
