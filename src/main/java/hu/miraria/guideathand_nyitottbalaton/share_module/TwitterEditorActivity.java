/*
 * Tweet editor screen: onSetup loads the layout, fills the editor from the intent's "content"
 * extra, and attaches the watcher and the send and cancel listeners. The counter view and the
 * editor are package-visible, so those helpers read and update them directly.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;

public class TwitterEditorActivity extends GAHActivity {

    TextView remainingCharsView;
    EditText editor;
    private final int maxLength = 140;

    @Override
    public final void onSetup() {
        setContentView(R.layout.twitter_editor);
        Intent intent = this.getIntent();

        remainingCharsView = (TextView) findViewById(R.twitterEditor.twitterRemainingCharacters);
        editor = (EditText) findViewById(R.twitterEditor.twitterEditor);
        // The launching intent must carry extras. The watcher is added only after this text is
        // set, so the counter is not updated for the prefilled text until the first edit.
        editor.setText(intent.getExtras().getString("content"));
        editor.addTextChangedListener(new TweetTextWatcher(this));

        ((Button) findViewById(R.twitterEditor.twitterSendButton)).setOnClickListener(new SendTweetClickListener(this));

        ((Button) findViewById(R.twitterEditor.twitterCancelButton)).setOnClickListener(new CancelTweetClickListener(this));
    }
}
