/*
 * Click handler for one moment box in MomentGroupAdapter's grid. Outside delete mode it opens
 * CreatePoiActivity to edit the moment and first prepares a picture loader for the photos still
 * allowed. In delete mode it shows a localized confirmation dialog whose Yes button runs
 * MomentDeleteListener.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;

import java.util.List;

final class MomentClickListener implements View.OnClickListener
{
	final MomentGroupAdapter adapter;
	private final Moment moment;

	MomentClickListener(MomentGroupAdapter objectToRun, Moment currentMoment) 
	{ 
		this.adapter = objectToRun; 
		this.moment = currentMoment;
	}

	public void onClick (View v) 
	{
		if (!adapter.deleteMode) 
		{	
			// open the moment for editing
			Intent intent = new Intent(adapter.activity, CreatePoiActivity.class);
			List<MomentPicture> pics = adapter.service.getPictures(moment);
			// A moment may hold up to 10 pictures, so a moment with 3 pictures gets a loader that
			// allows 7 more. The loader goes into the static TrackRecorder.currentPoi, which
			// PictureItemClickListener later uses to take photos.
			TrackRecorder.currentPoi = adapter.service.createPictureLoader(moment.getId(), 10 - pics.size());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("modifyPoiData", true);
			intent.putExtra("poi_id", moment.getId());
			ImageSlider.resetPosition();
			adapter.activity.startActivity(intent);

		} else {
			String text;
			LanguageManager langMgr =adapter.app.getService(LanguageManager.class); 
			// A moment tied to a track point (id above 0) gets an extra warning line before the
			// usual confirmation text.
			if (moment.getTrackPointId() > 0) {
				text = langMgr.getText("DeleteCreatedPoiInTrackAlert");
				text += "\n" + langMgr.getText("DeleteCreatedPoiConfirm");
			}
			else
				text = langMgr.getText("DeleteCreatedPoiConfirm");
			
			// The No button has no handler, so it just closes the dialog.
			new AlertDialog.Builder(adapter.activity).setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(text)
			.setPositiveButton(langMgr.getText("MapAlertYes"), new MomentDeleteListener(this, moment))
			.setNegativeButton(langMgr.getText("MapAlertNo"), null).show();
		}
	
	}

}
