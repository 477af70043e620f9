/*
 * View click handler that closes the SelectLanguageActivity it was built with by calling finish on
 * it.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    FinishClickListener(SelectLanguageActivity activity) {
        this.activity = activity;
    }
    final SelectLanguageActivity activity;
    @Override
    public final void onClick(View arg0) {
        activity.finish();
    }    
}
