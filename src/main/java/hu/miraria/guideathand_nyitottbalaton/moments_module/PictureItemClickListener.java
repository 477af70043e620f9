/*
 * Item-click handler for CreatePoiActivity's picture slider. Tapping the last item while fewer
 * than 10 pictures are stored launches the camera. Otherwise, in done mode, it asks for
 * confirmation and passes the fresh list and the tapped position to DeletePictureConfirmListener.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

import java.util.List;

final class PictureItemClickListener implements AdapterView.OnItemClickListener
{
	final CreatePoiActivity activity;

	private final LanguageManager langMgr;

	/**
	 * Create the listener
	 * @param cameraScreen The activity to report to
	 * @param languageManager Localization elements
	 */
	PictureItemClickListener(CreatePoiActivity cameraScreen, LanguageManager languageManager) 
	{
		activity = cameraScreen;
		this.langMgr = languageManager;
	}

	/**
	 * Action implementation
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
	{
		// Pictures are reloaded from the store on each tap, so the count includes any additions or
		// deletions made since the slider was built.
		List<MomentPicture> pics = activity.momentStore.getPictures(activity.moment);

		// open picturer
		if (position == adapter.getCount() - 1 && pics.size() < 10) 
		{
			// With 3 pictures the slider shows 4 items, so position 3 is the camera item. With 10
			// pictures there is no camera item and the last item is a real picture.
			TrackRecorder.currentPoi.takePhoto(activity);
		} 
		// delete functionality
		else if (CreatePoiActivity.doneMode) 
		{
			// The dialog is not cancelable, so it closes only through Yes or No.
			final AlertDialog alert = new AlertDialog.Builder(activity).
			setTitle(langMgr.getText("DeleteCreatedPoiPicture")).
			setMessage(langMgr.getText("DeleteCreatedPoiPictureConfirm")).
			setCancelable(false).
			setPositiveButton(langMgr.getText("MapAlertYes"), new DeletePictureConfirmListener(this, adapter, pics, position)).
			setNegativeButton(langMgr.getText("MapAlertNo"), new DeletePictureCancelListener(this)).
			create();
			alert.show();
		}
	}
}
