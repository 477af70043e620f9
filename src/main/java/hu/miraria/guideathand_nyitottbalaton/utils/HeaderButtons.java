/*
 * Shows and hides buttons in the shared header layout of an activity. The context and delete
 * buttons share a slot: showing either one hides the other, and hideDeleteButton hides both. The
 * back button gets a localized label from the application's LanguageManager and a listener that
 * refreshes the activity.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

public final class HeaderButtons {
	public static void showBackButton(Activity activity) {
		final LanguageManager languageManager = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
		((TextView)activity.findViewById(R.header.back_title)).setText(languageManager.getText("Back"));
		activity.findViewById(R.header.back_button).setOnClickListener(new BackClickListener(activity));
		// Label and listener are set first, and only then is the button made visible.
		activity.findViewById(R.header.back_button).setVisibility(View.VISIBLE);		
	}
	
	public static View showContextButton(GAHActivity activity, String contextTitle) {
		((TextView)activity.findViewById(R.header.context_title)).setText(contextTitle);
		View contextButton = activity.findViewById(R.header.context_button);
		contextButton.setVisibility(View.VISIBLE);
		activity.findViewById(R.header.delete_button).setVisibility(View.GONE);
		// Returned to the caller, which attaches any click handling; none is set here.
		return contextButton;
	}
	
	public static View showDeleteButton(GAHActivity activity) {
		View deleteButton = activity.findViewById(R.header.delete_button);
		deleteButton.setVisibility(View.VISIBLE);
		activity.findViewById(R.header.context_button).setVisibility(View.GONE);
		return deleteButton;
	}
	
	public static View hideDeleteButton(GAHActivity activity) {
		View deleteButton = activity.findViewById(R.header.delete_button);
		deleteButton.setVisibility(View.GONE);
		activity.findViewById(R.header.context_button).setVisibility(View.GONE);
		return deleteButton;
	}
}
