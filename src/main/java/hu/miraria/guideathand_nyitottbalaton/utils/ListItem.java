/*
 * Lets each list row supply its own data object and build or reuse its own row view.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.view.View;

public interface ListItem {
	
	Object getData();
	
	View getRowView(final View convertView);
	
}
