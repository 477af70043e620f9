/*
 * Click handler that hides the soft keyboard opened for the modal description editor. It then
 * stores the text currently in noteView, not modalEditor, as the moment's description through
 * MomentStore.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements View.OnClickListener {
    final CreatePoiActivity activity;

    HideKeyboardListener(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.modalEditor.getWindowToken(), 0);
        this.activity.momentStore.saveDescription(this.activity.moment, this.activity.noteView.getText().toString());
    }
}
