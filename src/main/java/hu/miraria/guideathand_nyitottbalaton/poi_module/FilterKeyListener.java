/*
 * Runs a search in POICategoryListActivity when Enter is pressed in its filter field. It hides the
 * soft keyboard, stores the typed text in ASCII lowercase as the activity's searchText, and calls
 * refreshList to rebuild the rows.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;

final class FilterKeyListener implements View.OnKeyListener {

	final POICategoryListActivity activity;
	
	FilterKeyListener(POICategoryListActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the key-down half of Enter triggers the search, so one press refreshes once rather
		// than twice.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
			){
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
							
				// The cast requires this listener to be attached to an EditText.
				EditText edit = (EditText)v;
				activity.searchText = FormatUtils.toAsciiLowercase(edit.getEditableText().toString());
				activity.refreshList();
				
				// Consuming Enter keeps the field from handling it itself, while returning false
				// for every other key lets normal typing through.
				handled = true;
			}
		}
		return handled;
	}
}
