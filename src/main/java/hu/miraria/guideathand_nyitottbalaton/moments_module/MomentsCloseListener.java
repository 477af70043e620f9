/*
 * Handler for the context (Done) header button. Its body matches MomentsBackListener: it flips
 * MomentsActivity.editMode, swaps the header button and updates the adapter's delete mode.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

/** Toggles the delete mode of the moments list */
final class MomentsCloseListener implements View.OnClickListener
{
	final MomentsActivity activity;

	MomentsCloseListener(MomentsActivity momenstActivity) 
	{ super(); this.activity = momenstActivity; }

	public void onClick (View view) 
	{
		activity.editMode = !activity.editMode;
		if (activity.editMode)
		{
			LanguageManager mgr = ((GuideAtHandApplication) activity.getApplication()).getService(LanguageManager.class);
			HeaderButtons.showContextButton(activity,mgr.getText("Done"));
		}
		else
		{
			HeaderButtons.showDeleteButton(activity);
		}
		// The adapter then calls notifyDataSetChanged, so the delete layers appear or vanish on
		// every box in the list.
		activity.momentsAdapter.setDeleteMode(activity.editMode);
	}
}
