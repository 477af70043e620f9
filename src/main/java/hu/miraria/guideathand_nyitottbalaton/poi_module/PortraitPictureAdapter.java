/*
 * Supplies 16:9 slides for a Gallery of POI pictures. Each shows the picture for its id, loaded
 * through BitmapCache with rounded corners, plus a video button when the picture has a video. Item
 * ids are the picture ids.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.util.List;

public final class PortraitPictureAdapter extends BaseAdapter {
	private Activity activity;
	private List<POIPicture> pictures;
	private BitmapCache imageLoader;
	private AppLogger log = new AppLogger(getClass().getName());

	public PortraitPictureAdapter(Activity activity, List<POIPicture> pictures, BitmapCache imageLoader) {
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
		float scale = activity.getResources().getDisplayMetrics().density;
		// Slide width is the screen width minus 19 dp, converted to pixels by the display density,
		// once per side. At density 2.0 on a 1080-pixel screen that is 19*2 = 38, so 1080 - 76 =
		// 1004.
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels - ((int) (19 * scale)) * 2;

		View view = convertView;
		// Size is set only on a newly inflated view; a width of 1004 gives 1004 / 16 * 9 = 564.75,
		// truncated to 564.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(R.layout.slider_item_portrait, null);
			// 16:9 aspect ratio
			view.setLayoutParams(new Gallery.LayoutParams(screenWidth, (int) (screenWidth / 16d * 9d)));
		}

		POIPicture pic = pictures.get(position);

		activity.getApplication();
		try {
			String src = MapAssets.resolveContentPath(pic.getId() + ".gh");
			Bitmap bitmap = ImageTransforms.roundCorners(imageLoader.getOrLoad("file://" + src), false);
			((ImageView) view.findViewById(R.slider_item.image)).setImageBitmap(bitmap);
			if (pic.getVideo() != null) {
				view.findViewById(R.slider_item.video_button).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.slider_item.video_button).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			log.error("Cannot open bitmap: " + MapAssets.resolveContentPath(pic.getId() + ".gh"), e);
		}

		return view;
	}
}
