package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPicture;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.util.List;

/**
 * Picture adapter for the tour view.
 * 
 */
public final class TourPictureAdapter extends BaseAdapter {

	/** List of tour pictures. */
	private List<TourPicture> pictures;
	/** Reference to the activity. */
	private Activity activity;
	/** A bitmap cache to use. */	
	private BitmapCache imageLoader;
	/** Application logger. */
	private AppLogger logger;
	
	/**
	 * Constructor. 
	 * @param activity The activity using this adapter
	 * @param pictures The pictures to use
	 * @param bitmapCache The bitmap cache used by the parent activity
	 */
	public TourPictureAdapter(Activity activity, List<TourPicture> pictures, BitmapCache bitmapCache) {
		// The logger is named after this adapter's class.
		this.logger = new AppLogger(this.getClass().getName());
		this.pictures = pictures;
		this.imageLoader = bitmapCache;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int i) {
		return pictures.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Picture ids must be decimal numbers; a non-numeric id throws NumberFormatException here,
		// and ids longer than a long also fail.
		return Long.parseLong(pictures.get(i).getId());
	}	

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {

		// calculate the item width
		int itemWidth = activity.getResources().getDisplayMetrics().widthPixels
				- (int) (19 * activity.getResources().getDisplayMetrics().density) * 2;

		// well create the view if needed
		if (convertView == null) {

			// inflate the item from the layout
			convertView = activity.getLayoutInflater().inflate(R.layout.slider_item_portrait, null);

			// calculate image sizes and set gallery item properties
			convertView.setLayoutParams(new Gallery.LayoutParams(itemWidth, (int) (itemWidth / 16.0 * 9.0)));
		}

		// retrieve the picture from the picture list
		TourPicture picture = pictures.get(i);

		
		// The return value is discarded, so this call has no effect on the view.
		activity.getApplication();

		// load the picture through the cache and set it on the image view
		Bitmap originalBitmap;
		// Any failure while loading or rounding is logged and swallowed, so a recycled view can
		// keep the previous picture's bitmap.
		try {
			originalBitmap = imageLoader.getOrLoad("file://" + MapAssets.resolveContentPath(picture.getId() + ".gh"));
			Bitmap scaledImage = ImageTransforms.roundCorners(originalBitmap, false);
			ImageView imgView = (ImageView) convertView.findViewById(R.slider_item.image);
			imgView.setImageBitmap(scaledImage);
		} catch (Exception e) {
			logger.error("Cannot open bitmap: " + MapAssets.resolveContentPath(picture.getId() + ".gh"), e);
		}

		
		// return the prepared gallery item
		return convertView;

	}
}
