/*
 * Shows or hides the language picker of the global screen on each tap. Any state other than
 * VISIBLE, invisible included, counts as hidden and turns visible.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;

final class LangsToggleListener implements View.OnClickListener {

	final GlobalActivity activity;
	LangsToggleListener(final GlobalActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(final View view) {
        if (this.activity.findViewById(R.global.langs).getVisibility() == View.VISIBLE) { 
        	this.activity.findViewById(R.global.langs).setVisibility(View.GONE);
        } else { 
        	this.activity.findViewById(R.global.langs).setVisibility(View.VISIBLE);
        }
    }
}
