/*
 * Positive-button handler for the delete-picture dialog. It removes the chosen picture from the
 * store and from the list the slider shows, then rebuilds the slider from that shorter list.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;

import java.util.List;

final class DeletePictureConfirmListener implements DialogInterface.OnClickListener
{
	final PictureItemClickListener parent;

	private final AdapterView adapterView;
	private final List pictures;
	private final int position;

	DeletePictureConfirmListener(PictureItemClickListener parent, AdapterView adapter, List picturelist, int index)
	{
		super();
		this.parent = parent;
		adapterView = adapter;
		pictures = picturelist;
		position = index;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		// Switches the activity to edit mode before the picture is removed.
		parent.activity.setEditMode(true);
		// The position indexes the list that was fetched when the item was tapped, so it must
		// still match that list when Yes is pressed.
		MomentPicture picture = (MomentPicture) pictures.get(position);
		// The picture object is added to the activity's pictures list before the store deletes it
		// by id.
		parent.activity.pictures.add(picture);
		parent.activity.momentStore.deletePicture(picture.getId());
		pictures.remove(position);
		// The new adapter has showFullScreen false, so the slider shows the shorter list plus the
		// camera item while fewer than 10 pictures remain.
		parent.activity.slider.setUpSlider(parent.activity, 
		new MomentSliderAdapter(parent.activity, pictures, parent.activity.bitmapCache, false));
		dialog.cancel();
	}
}
