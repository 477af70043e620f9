/*
 * Presents a POI, an extra POI or a list of moment pictures in sliding boxes animated with
 * AnimationHelper. POI and moment pictures are loaded one bitmap at a time, with the previous
 * bitmap recycled, and are cycled by posting PoiCycleRunnable or MomentCycleRunnable on the shared
 * handler every intervalMs (5000 ms). Those runnables read and change the package-private lists,
 * indexes, handler and logger and call showPoiPicture or showMomentPicture, so the lists must be
 * set before they run. Hiding the POI or moments box removes its pending runnable, which ends that
 * cycle.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;
import hu.miraria.guideathand_nyitottbalaton.utils.AnimationHelper;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;
import hu.miraria.guideathand_nyitottbalaton.views.PictureBoxView;

import java.io.IOException;
import java.util.List;

/**
 * Picture Box Controller class.
 *
 */
public final class PictureBoxController {
		
	/** constructor	.
	 * @param activity activity
	 * @param settings class parameter
	 */
	public PictureBoxController(Activity activity, MapAssets settings) {
		// The activity serves every findViewById lookup; settings supplies the moments directory
		// and category icons.
		this.activity = activity;
		this.settings = settings;
	}
	
	/** Activity. */
	Activity activity;
	
	/** Map Assets. */
	private MapAssets settings;
		
	/** Logger object */
	AppLogger logger = new AppLogger(getClass().getName()); 
	
	/** POI pictures. */
	List<POIPicture> poiPictures;
	
	/** Moment pictures. */
	List<MomentPicture> momentPictures;
	
	/** POI index. */
	int poiIndex = 0;
	
	/** Moments index. */
	int momentIndex = 0;

	/** handler object */
	Handler handler = new Handler();
	/** Interval of cycle picture. */
	long intervalMs = 5 * 1000;
	
	/** POI bitmap. */
	private Bitmap poiBitmap = null;
	/** Moments bitmap. */
	private Bitmap momBitmap = null;
	/** Temp POI object. */
	private POI poi;

	/** Cycling enabled. */
	boolean cyclingEnabled = true;
	
	/** Image change runnable. */
	Runnable poiPictureUpdate = new PoiCycleRunnable(this);
	
	/** Moment picture update. */
	Runnable momentPictureUpdate = new MomentCycleRunnable(this);;

	/** Moment position. */
	private int momentPosition = 0;
	
	/**
	 * Shows POI image.
	 */
	final void showPoiPicture() {
		// Loads the picture at poiIndex from the content path built from its id plus .gh and shows
		// it with the current POI's title, video badge and compact flag. The previous bitmap is
		// recycled only after the view holds the new one. A load failure is logged and the
		// previous picture stays shown.
		try {
			POIPicture picture = poiPictures.get(poiIndex);
			Bitmap oldBitmap = poiBitmap;

			poiBitmap = BitmapLoader.loadBitmap(MapAssets.resolveContentPath(picture.getId()+".gh"), 0, 0);
			
			PictureBoxView pictureBoxView = (PictureBoxView) activity.findViewById(R.picture_box.view);
			pictureBoxView.setPicture(poiBitmap);
			pictureBoxView.setCaption(poi.getTitle());
			pictureBoxView.setBadgeText(picture.getVideo());
			pictureBoxView.setCompact(poi.isHiddenTitle());
			
			if (oldBitmap != null && oldBitmap.isRecycled() == false) {
				BitmapLoader.recycle(oldBitmap);
			}
			
			// Asks the runtime for a collection once the old bitmap is recycled.
			System.gc();
		} catch (Exception e) {
			logger.error("Error in change image!", e);
		}
	}

	/**
	 * Shows moment image.
	 * @throws IOException Exception
	 */
	final void showMomentPicture() throws IOException {
		// Unlike showPoiPicture this lets load errors escape; showMoments and MomentCycleRunnable
		// each catch them.
		MomentPicture picture = momentPictures.get(momentIndex);
		Bitmap old = momBitmap;
		momBitmap = BitmapLoader.loadBitmap(settings.momentsDir + "/" + picture.getFileName(), 2, 211);

		// A square or taller picture goes to the portrait container; the unused ImageView is
		// cleared so it no longer shows the bitmap.
		if (momBitmap.getWidth() > momBitmap.getHeight()) {
			activity.findViewById(R.moment_picture_box.landscape_container).setVisibility(View.VISIBLE);
			activity.findViewById(R.moment_picture_box.portrait_container).setVisibility(View.GONE);

			((ImageView) activity.findViewById(R.moment_picture_box.image_landscape)).setImageBitmap(momBitmap);
			((ImageView) activity.findViewById(R.moment_picture_box.image_portrait)).setImageBitmap(null);
		} else {
			activity.findViewById(R.moment_picture_box.landscape_container).setVisibility(View.GONE);
			activity.findViewById(R.moment_picture_box.portrait_container).setVisibility(View.VISIBLE);

			((ImageView) activity.findViewById(R.moment_picture_box.image_portrait)).setImageBitmap(momBitmap);
			((ImageView) activity.findViewById(R.moment_picture_box.image_landscape)).setImageBitmap(null);
		}
		// The old bitmap is recycled only after the new one is in the views.
		if (old != null && old.isRecycled() == false)
			BitmapLoader.recycle(old);

		System.gc();
	}

	/**
	 * Sets cycling off.
	 */
	public final void stopCycling() {
		// showPoi reads this flag for the voices icon; this call does not cancel any posted cycle
		// runnable.
		cyclingEnabled = false;
	}

	/**
	 * Shows moment pictures.
	 * @param index the index of list elements
	 * @param moments moments list with MomentPicture
	 */
	public final void showMoments(int index, List<MomentPicture> moments) {
		// index is kept for getMomentPosition and handed to the edit click listener below.
		momentPosition = index;

		ImageView imgView1 = (ImageView) activity.findViewById(R.moment_picture_box.image_landscape);
		ImageView imgView2 = (ImageView) activity.findViewById(R.moment_picture_box.image_portrait);
		// An empty list shows the no-pictures drawable in both views, cancels the moment cycle and
		// leaves the landscape container visible; momentPictures keeps its previous list.
		if (moments.size() == 0) {
			imgView1.setImageResource(R.drawable.create_poi_nopics);
			imgView2.setImageResource(R.drawable.create_poi_nopics);
			handler.removeCallbacks(momentPictureUpdate);

			activity.findViewById(R.moment_picture_box.landscape_container).setVisibility(View.VISIBLE);
			activity.findViewById(R.moment_picture_box.portrait_container).setVisibility(View.GONE);
		} else {
			try {
				momentPictures = moments;
				momentIndex = 0;
				showMomentPicture();

				// Removing before posting leaves a single pending cycle runnable even if
				// showMoments is called again mid-cycle.
				handler.removeCallbacks(momentPictureUpdate);
				handler.postDelayed(momentPictureUpdate, intervalMs);

			} catch (Exception e) {
				// If the first picture cannot be shown, placeholders replace it and the cycle is
				// cancelled.
				Log.e(getClass().getName(), "Cannot open moment picture!", e);
				imgView1.setImageResource(R.drawable.create_poi_nopics);
				imgView2.setImageResource(R.drawable.create_poi_nopics);
				handler.removeCallbacks(momentPictureUpdate);
			}
		}
		
		// Both orientation views share one listener carrying index, so clicks act the same
		// whichever view is visible.
		EditPoiClickListener editClickListener = new EditPoiClickListener(this, index);
		imgView1.setOnClickListener(editClickListener);
		imgView2.setOnClickListener(editClickListener);

		View momentPictureBox = activity.findViewById(R.moment_picture_box.container);
		AnimationHelper.slideInFromLeft(activity, momentPictureBox);

	}

	/** Extra POI control - only close functionality needed.
	 * @param ep extra POI
	 * @param closeAllowed indicates if close is allowed or not
	 */
	public final void showExtraPoi(ExtraPOI ep, final boolean closeAllowed) {
		// Does nothing while the POI picture box is visible.
		LanguageManager lm = GuideAtHandApplication.getInstance().getService(LanguageManager.class); 
		if( activity.findViewById(R.picture_box.container).getVisibility() != View.VISIBLE ) {
			View extraPoiBox = activity.findViewById(R.extra_poi_box.container);
			((ManagedImageView)extraPoiBox.findViewById(R.extra_poi_box.image)).setImage(settings.getCategoryIcon(ep.getMainCategory()));
			((TextView)extraPoiBox.findViewById(R.extra_poi_box.title)).setText(ep.getTitle());
			((TextView)extraPoiBox.findViewById(R.extra_poi_box.description)).setText(ep.getDescription());
			
			// show if the POI is closed
			try {
				// If the open check fails, the stack trace is printed and the label keeps its
				// earlier text and visibility.
				if( ep.isOpenNow() ) {
					extraPoiBox.findViewById(R.extra_poi_box.open_close).setVisibility(View.GONE);
				} else {
					((TextView)extraPoiBox.findViewById(R.extra_poi_box.open_close)).setText(lm.getText("Closed"));
					extraPoiBox.findViewById(R.extra_poi_box.open_close).setVisibility(View.VISIBLE);
				}
			} catch( Exception ee ) {ee.printStackTrace();};		
	
			AnimationHelper.slideInFromLeft(activity, extraPoiBox);
			
			// Without closeAllowed no listener is set, so one from an earlier call stays on the
			// background.
			if( closeAllowed ) {
				View bgToClose = extraPoiBox.findViewById(R.extra_poi_box.bg);
				bgToClose.setOnClickListener(new ExtraPoiClickListener(this, ep));
			}
		}
	}
	
	/**
	 * Poi.
	 * @param poi poi
	 */
	public final void showPoi(POI poi) {
		// A quick view is recorded each time the POI is shown.
		PoiManager pm = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		pm.recordQuickView(poi.getId());
		
		PictureBoxView pictureBox = (PictureBoxView) activity.findViewById(R.picture_box.view);
		// e.g. two extra voices with cycling still enabled shows the icon; one voice, or any count
		// after stopCycling, hides it.
		pictureBox.setShowVoicesIcon(poi.getExtraVoices().size() > 1 && cyclingEnabled);
		View extraPoiBox = activity.findViewById(R.extra_poi_box.container);
		// A visible extra POI or moments box is set GONE first, so its hide method skips the
		// slide-out animation; hideMoments still cancels the moment cycle and resets
		// momentPosition.
		if (extraPoiBox.getVisibility() == View.VISIBLE) {
			extraPoiBox.setVisibility(View.GONE);
			hideExtraPoi();
		}

		View momentPictureBox = activity.findViewById(R.moment_picture_box.container);
		if (momentPictureBox.getVisibility() == View.VISIBLE) {
			momentPictureBox.setVisibility(View.GONE);
			hideMoments();
		}
		View pictureBoxContainer = activity.findViewById(R.picture_box.container);
		AnimationHelper.slideInFromLeft(activity, pictureBoxContainer);

		// poi is assigned before showPoiPicture, which reads its title, badge and compact flag.
		this.poi = poi;
		poiPictures = poi.getPictures();
		// With no pictures the box is blanked and no cycle is posted; a runnable still pending
		// then finds the empty list and stops.
		if (poiPictures.size() == 0) {
			PictureBoxView poiPictureBoxView = (PictureBoxView) activity.findViewById(R.picture_box.view);
			poiPictureBoxView.setPicture((Bitmap) null);
			poiPictureBoxView.setCaption("");
			poiPictureBoxView.setBadgeText(null);
		} else {
			// Restart from the first picture; removing before posting keeps a single pending
			// cycle.
			poiIndex = 0;
			showPoiPicture();

			handler.removeCallbacks(poiPictureUpdate);
			handler.postDelayed(poiPictureUpdate, intervalMs);
		}	

		// Installs a fresh click listener bound to this poi each time.
		pictureBox.setPictureClickListener(new PoiClickListener(this, poi));
	}

	
	/**
	 * Checks if picture box is visible.
	 * @return visibility
	 */
	public final boolean isPictureBoxVisible() {
		return activity.findViewById(R.picture_box.container).getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Hides POI picture.
	 */
	public final void hidePoiPicture() {
		// Cancels the cycle even when the box is already hidden.
		handler.removeCallbacks(poiPictureUpdate);

		View pictureBoxView = activity.findViewById(R.picture_box.container);
		if (pictureBoxView.getVisibility() == View.VISIBLE) {
			AnimationHelper.slideOutToLeft(activity, pictureBoxView);
		}
	}
	/**
	 * Hides Extra POI.
	 */
	public final void hideExtraPoi() {
		View extraPoiBox = activity.findViewById(R.extra_poi_box.container);
		if (extraPoiBox.getVisibility() == View.VISIBLE) {
			AnimationHelper.slideOutToLeft(activity, extraPoiBox);
		}
	}
	/**
	 * Hides moment pictures.
	 */
	public final void hideMoments() {
		// After hiding, getMomentPosition reports 0.
		momentPosition = 0;

		handler.removeCallbacks(momentPictureUpdate);

		View momentPictureBox = activity.findViewById(R.moment_picture_box.container);
		if (momentPictureBox.getVisibility() == View.VISIBLE) {
			AnimationHelper.slideOutToLeft(activity, momentPictureBox);
		}
	}
	
	/**
	 * Getter method.
	 * @return int moment position
	 */
	public final int getMomentPosition() {
		return momentPosition;
	}
	
	
}
