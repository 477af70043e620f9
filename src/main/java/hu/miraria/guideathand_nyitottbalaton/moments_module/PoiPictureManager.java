package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import hu.miraria.guideathand_nyitottbalaton.moments_module.camera.GHCameraActivity;

/**
 * Stores the pictures of a poi and launches the camera for new ones.
 * 
 * 
 */
public final class PoiPictureManager {

	/** Poi id to reach back later */
	private int poiId;

	/** Database instance */
	private SQLiteDatabase database;

	/** The maximum number of photo shots */
	private int photosLeft;

	/** The id of the activity photos are taken by */
	private final int requestCode = 1;

	/**
	 * Create the picture manager of a poi
	 * 
	 * @param parentPoiId
	 *            The parentPoiId of the parent poi
	 * @param mDatabase
	 *            The database object for storing the caption
	 * @param maxPhotoShots
	 *            The maximum number of photo shots
	 */
	public PoiPictureManager(int parentPoiId, SQLiteDatabase mDatabase, int maxPhotoShots) {
		super();
		this.poiId = parentPoiId;
		this.database = mDatabase;
		this.photosLeft = maxPhotoShots;
	}

	/**
	 * Photo shots left.
	 * 
	 * @return the number of photos that can still be taken
	 */
	public int getPhotosLeft() {
		return photosLeft;
	}

	/**
	 * Launch photo activity
	 * 
	 * @param activity
	 *            The context to do it from
	 */
	public void takePhoto(Activity activity) {
		Intent intent = new Intent(activity, GHCameraActivity.class);
		// The camera screen is told how many shots remain so it can stop at the limit.
		intent.putExtra("photosCanTake", photosLeft);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Stores a picture row for this poi with an empty caption and the landscape flag saved as 1 or
	 * 0, then uses up one shot; returns the new row's id.
	 */
	public int addPicture ( String filename, boolean landscape) {
		final ContentValues imageValues = new ContentValues();
		imageValues.put("poi_id", poiId);
		imageValues.put("filename", filename);
		imageValues.put("caption", "");
		if(landscape) imageValues.put("landscape", 1);
		else imageValues.put("landscape", 0);
		long id = database.insert("PoiPictures", null, imageValues);
		// The count is decremented even if the insert fails, and it is never checked against zero
		// here.
		photosLeft--;
		return (int) id;
	}
}
