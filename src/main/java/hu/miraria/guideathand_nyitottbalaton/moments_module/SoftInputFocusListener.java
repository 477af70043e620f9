/*
 * When the watched view gains focus, the soft keyboard is requested for the activity's modal
 * editor and the modal is shown; losing focus does nothing.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener {
    final CreatePoiActivity activity;

    SoftInputFocusListener(CreatePoiActivity createPoiActivity) {
        this.activity = createPoiActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.activity.modalEditor, 1);
            this.activity.showModal();
        }
    }
}
