/*
 * Supplies full-screen slides for a Gallery of POI pictures. Each view shows the picture for its
 * id, loaded through BitmapCache with rounded corners, along with its description and a video
 * button when the picture has a video. Item ids are the picture ids.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.util.List;

public final class LandscapePictureAdapter extends BaseAdapter {
	private Activity activity;
	private List<POIPicture> pictures;
	private BitmapCache imageLoader;
	private AppLogger log = new AppLogger(getClass().getName());

	public LandscapePictureAdapter(POIViewActivity activity,
			List<POIPicture> pictures, BitmapCache imageLoader) {
		super();
		this.pictures = pictures;
		this.imageLoader = imageLoader;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return pictures.size();
	}

	@Override
	public final Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return pictures.get(position).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		View view = convertView;
		// Layout params are set only when a new view is inflated; a recycled view keeps the size
		// it got then. On a 1280 by 800 display a new slide is 1280 by 790 pixels.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.slider_item_landscape, null);
			int screenHeight = activity.getResources().getDisplayMetrics().heightPixels - 10;
			view.setLayoutParams(new Gallery.LayoutParams(screenWidth,
					screenHeight));
		}

		POIPicture pic = pictures.get(position);

		activity.getApplication();
		try {
			String src = MapAssets.resolveContentPath(pic.getId() + ".gh");
			// The rounded bitmap goes into the image view, then image and title widths are set to
			// 90% of the screen width, which is 1152 pixels for a 1280-pixel screen.
			Bitmap bitmap = ImageTransforms.roundCorners(imageLoader.getOrLoad("file://" + src), false);
			( (ImageView) view.findViewById(R.slider_item.image)).setImageBitmap(bitmap);
			( (ImageView) view.findViewById(R.slider_item.image)).getLayoutParams().width = (int) (screenWidth * 0.9f);
			( (TextView) view.findViewById(R.slider_item.title)).setText(pic.getDescription());
			( (TextView) view.findViewById(R.slider_item.title)).getLayoutParams().width = (int) (screenWidth * 0.9f);
			if (pic.getVideo() != null) {
				view.findViewById(R.slider_item.video_button).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.slider_item.video_button).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure in loading or binding is logged with the resolved path, and the view is
			// returned as far as it was filled.
			log.error("Cannot open bitmap: " + MapAssets.resolveContentPath(pic.getId() + ".gh"), e);
		}

		return view;
	}
}
