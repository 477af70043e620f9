/*
 * Key listener for the POI list's search field. On Enter key-down it hides the keyboard, stores
 * the query on the activity, filters the adapter and shows a localized no-results message when
 * nothing matches. Other keys and key-up events return false, so the field handles them normally.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class SearchKeyListener implements View.OnKeyListener {
    private final PoiListAdapter adapter;
    final POIListActivity activity;
    private final LanguageManager language;

    SearchKeyListener(POIListActivity activity, PoiListAdapter adapter, LanguageManager language) {
        this.activity = activity;
        this.adapter = adapter;
        this.language = language;
    }
    
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only ACTION_DOWN is acted on, so one Enter press filters once, not again on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The soft keyboard is hidden through the focused view's window token before
            // filtering.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String text = ((EditText)view).getEditableText().toString();
                // The query is kept on the activity as well as passed to the adapter.
                this.activity.searchText = text;
                adapter.setFilterText(text);
                // Checked after filtering. The message text comes from the language manager under
                // the NoResults key.
                if(adapter.getCount() == 0) {
                    ((TextView) this.activity.findViewById(R.poilist.no_result)).setVisibility(View.VISIBLE);
                    ((TextView) this.activity.findViewById(R.poilist.no_result)).setText(this.language.getText("NoResults"));
                } else {
                    ((TextView)this.activity.findViewById(R.poilist.no_result)).setVisibility(View.GONE);
                }
                // Returning true consumes Enter, so the field's default handling of that key does
                // not run.
                handled = true;
            }
        }
        return handled;
    }
}
