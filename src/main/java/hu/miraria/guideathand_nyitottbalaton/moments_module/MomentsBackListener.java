/*
 * Header-button handler on MomentsActivity. It flips the editMode flag, switches the header
 * between the delete button and a localized Done context button, and hands the new mode to the
 * list adapter.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

/** Toggles the delete mode of the moments list */
final class MomentsBackListener implements View.OnClickListener
{
	final MomentsActivity activity;

	MomentsBackListener(MomentsActivity momenstActivity) 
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

		// setDeleteMode calls notifyDataSetChanged, so every moment box redraws with its delete
		// layer shown or hidden.
		activity.momentsAdapter.setDeleteMode(activity.editMode);
	}
}
