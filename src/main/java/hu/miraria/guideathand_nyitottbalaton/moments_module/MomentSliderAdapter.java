package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;

import java.util.List;

/**
 * Slider item layout adapter
 * 
 * 
 */
public final class MomentSliderAdapter extends BaseAdapter {

	/** List of pictures to display in the slider */
	private List<MomentPicture> pictures;

	/** The activity showing the slider. */
	private Activity activity;

	/** Effectively cached image loader that quickly shows small thumbnails. */
	private BitmapCache imageLoader;

	/** Placeholder bitmap shown on the item for taking new photos. */
	private Bitmap placeholder;
						
	/**
	 * True if limited to the stored picture list or false if scrolling over the
	 * maximum item count.
	 */
	private boolean limited;
	
	private boolean fullScreen;
	
	/**
	 * Display logger
	 *
	 */
	private final AppLogger logger = new AppLogger(this.getClass().getName());

	/**
	 * Picture gallery slider adapter
	 * 
	 * @param parentActivity
	 *            The environment parameters
	 * @param list
	 *            The list of pictures loaded from the DB
	 * @param loader
	 *            The cached bitmap loader
	 * @param showFullScreen
	 *            True if the pictures fill the screen and no camera item is shown
	 */
	public MomentSliderAdapter(Activity parentActivity, List<MomentPicture> list, BitmapCache loader,
			boolean showFullScreen) {
		super();
		pictures = list;
		imageLoader = loader;
		activity = parentActivity;
		limited = false;
		fullScreen = showFullScreen;
		final GuideAtHandApplication app = (GuideAtHandApplication) parentActivity.getApplication(); 
		placeholder = app.getSettings().createPoiPhotoBitmap;
	}

	/**
	 * Slider item count. Depends on the 'limited' flag indicating that display
	 * should be limited to the stored picture list, and on 'fullScreen'
	 * indicating that no slider item is needed for the camera.
	 * 
	 * @return The number of items to display
	 */
	public int getCount() {
		// The list is unlimited by default, which adds one camera item unless fullScreen is set;
		// the total is capped at 10. For example, 3 pictures give 4 items, and 10 or more pictures
		// give 10, so no camera item.
		return !limited ? (pictures.size() < 10 ? pictures.size() + (fullScreen?0:1) : 10) : pictures.size();
	}

	/**
	 * Return the picture masked item object
	 * 
	 * @param position
	 *            The slider position
	 */
	public Object getItem(int position) {
		// Only valid below pictures.size(); asking for the camera position throws.
		return pictures.get(position);
	}

	/**
	 * Return the item id
	 * 
	 * @param position
	 *            The slider position
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Create the picture slider item element.
	 * 
	 * @param position
	 *            The slider position
	 * @param convertView
	 *            The view to reuse, if any.
	 * @param parent
	 *            Unused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// create elements
		if (convertView == null) {
			// Stored pictures and the camera item use different layouts, but a recycled view is
			// reused without checking which layout it has.
			if (position < pictures.size()) {
				convertView = activity.getLayoutInflater().inflate(R.layout.moment_slider_item, null);
			} else {
				convertView = activity.getLayoutInflater().inflate(R.layout.moment_slider_item_with_label, null);
			}
		}

		// Gallery children need Gallery.LayoutParams, otherwise the Gallery cannot lay them out.
		convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// generate width and height
		int canvasWidth;
		int canvasHeight;
		if (!fullScreen) {
			Resources rec = activity.getResources();
			float den = rec.getDisplayMetrics().density;
			// Fixed 282x211 dp thumbnail box; at density 2.0 that is 564x422 pixels.
			canvasWidth = (int) (282 * den);
			canvasHeight = (int) (211 * den);
		}
		else {
			// Full screen uses 80% of the screen width and 90% of its height; on 480x800 that is
			// 384x720.
			canvasWidth = (int) (0.80 * activity.getResources().getDisplayMetrics().widthPixels);
			canvasHeight = (int) (0.9 * activity.getResources().getDisplayMetrics().heightPixels);
		}
		
		final GuideAtHandApplication app = (GuideAtHandApplication)activity.getApplication();
		LanguageManager langMgr = app.getService(LanguageManager.class);
		if (position < pictures.size()) 
		{	
			// draw image
			MomentPicture fileName = pictures.get(position);
			try
			{
				// Each image is cached as the scaled result, keyed by its file URI.
				Bitmap img = imageLoader.getOrTransform("file://" + app.getSettings().momentsDir + "/" + fileName.getFileName(), new ThumbnailScaler(this, canvasWidth, canvasHeight));
				((ImageView)convertView.findViewById(R.slider_item.image)).setImageBitmap(img);
				
				// re-size delete pane
				View deleteLayer = convertView.findViewById(R.slider_item.delete_layer);
				if (CreatePoiActivity.doneMode) 
				{
					// In delete mode the overlay is sized to the scaled bitmap, so it covers only
					// the image.
					deleteLayer.getLayoutParams().width = img.getWidth();
					deleteLayer.getLayoutParams().height = img.getHeight();
					deleteLayer.setVisibility(View.VISIBLE);
				}
				else 
				{
					deleteLayer.setVisibility(View.GONE);
				}
			} 
			catch(Exception ex)
			{
				logger.error("Cannot open bitmap: " + app.getSettings().momentsDir + "/" + fileName.getFileName(), ex);
			}
		} 
		else 
		{
			try
			{
				((ImageView)convertView.findViewById(R.slider_item.image)).setImageBitmap(placeholder);
				convertView.findViewById(R.slider_item.delete_layer).setVisibility(View.GONE);
				TextView text = (TextView)convertView.findViewById(R.slider_item.label);
				text.setText(
					langMgr.getText(pictures.size() == 0 ? "ClickHereToTakePhotos" : "MorePhotoShots").replace("%1", String.valueOf(10 - pictures.size()))
				);
			}
			catch(Exception ex)
			{
				logger.error("Cannot poi photo!", ex);
			}
		}
		return convertView;
	}
}
