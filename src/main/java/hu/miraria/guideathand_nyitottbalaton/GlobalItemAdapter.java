/*
 * Lists the objectsets of one card as rows. The constructor copies the given array and pads it
 * with empty objects to at least three rows. getView fills each row with the translated name, walk
 * count, cover and language icons, or blanks all of them when the name is empty. A delete button
 * appears only when the item's content folder exists.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GlobalItemAdapter extends BaseAdapter {

	final GlobalActivity activity;
	private JSONArray items = new JSONArray();

	public GlobalItemAdapter(final GlobalActivity activity, final JSONArray item) {
		super();
		this.activity = activity;
		// If reading fails part way, the elements copied so far stay and the error is only logged.
		try {
			for (int i = 0; i < item.length(); i++) {
				this.items.put(item.get(i)); 
			}
		} catch (Exception e) {
			Log.e("GlobalActivity", "GlobalItemAdapter construct error", e);
		}
		// Padding: a card with one objectset gets two empty objects, so the list always has at
		// least three rows.
		while (this.items.length() < 3) {
			this.items.put(new JSONObject());
		}
	}
		
	@Override
	public final int getCount() {
		return this.items.length();
	}

	@Override
	public final Object getItem(final int position) {
		return this.items.opt(position);
	}

	@Override
    public final long getItemId(final int position) {
		JSONObject result = this.items.optJSONObject(position);
        // Padding rows have no id, so they report 0.
        return result.optLong("id");
    }

	@Override
	public final View getView(final int position, final View oldView, final ViewGroup parent) { 
        View newView;
    	if (oldView == null) {
            final LayoutInflater inflater = this.activity.getLayoutInflater();
            
            newView = (View)inflater.inflate(R.layout.global_item, null);
			final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
			// Row height keeps a 640:298 ratio to the screen width, e.g. 1080 px wide gives
			// (int)(1080 / 640.0 * 298) = 502 px.
			newView.setLayoutParams(new AbsListView.LayoutParams(metrics.widthPixels, (int) (metrics.widthPixels / 640d * 298)));
		} else {
        	newView = oldView;
        }

    	final JSONObject item = this.items.optJSONObject(position);

        final String name = GlobalActivity.getTranslation(item, "name");
        final long id = item.optLong("id");

        // For id 12 the folder checked is appDir/content/os12; padding rows check os0.
        final File file = new File(MapAssets.appDir + "/content/os" + id);
		if (file.exists()) {
            newView.findViewById(R.global_item.delete).setVisibility(View.VISIBLE);

            newView.findViewById(R.global_item.delete).setOnClickListener(new DeleteClickListener(this, name, file, id));
        } else {
            newView.findViewById(R.global_item.delete).setVisibility(View.GONE);
        }

        // An empty translated name, as on padding rows, clears every field, because the view may
        // be recycled from a filled row.
        if ("".equals(name)) {
        	((TextView) newView.findViewById(R.global_item.name)).setText("");
        	((TextView) newView.findViewById(R.global_item.walks)).setText("");
			((ManagedImageView) newView.findViewById(R.global_item.cover)).setImage(null);
        	((LinearLayout) newView.findViewById(R.global_item.languages)).removeAllViews();
        } else {
        	((TextView) newView.findViewById(R.global_item.name)).setText(name);
        	final LanguageManager languageService = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
        	// A null default makes a missing num_walks return null, so the count text is set only
        	// when the key exists.
        	if (item.optString("num_walks", null) != null) {
	        	((TextView) newView.findViewById(R.global_item.walks)).setText(languageService.formatText("GlobalNumberOfWalks", item.optString("num_walks")));
        	}
            try {
            	String image = item.optString("image_cover_retina_small", null);
            	// The small retina cover is preferred and image_cover is the fallback; either name
            	// gets a .gh extension before its content path is resolved.
            	if (image == null) {
            		image = item.optString("image_cover");
            	}
            	((ManagedImageView) newView.findViewById(R.global_item.cover)).setImage(this.activity.getPixelBuffer(MapAssets.resolveContentPath(image + ".gh")));
            	newView.findViewById(R.global_item.cover).setVisibility(View.VISIBLE);
            	
            } catch (Exception e) {
                Log.e("GlobalActivity", "Cannot set cover!", e);
                newView.findViewById(R.global_item.cover).setVisibility(View.GONE);
            }

            LinearLayout languages = ((LinearLayout)newView.findViewById(R.global_item.languages));
        	// Icons left from a recycled row are removed before this item's icons are added.
        	languages.removeAllViews();
        	
            JSONArray itemlangs = item.optJSONArray("languages");
            if (itemlangs != null) {
                for (int i = 0; i < itemlangs.length(); ++i) {
                    String lang = itemlangs.optString(i);
                    ImageView iv = new ImageView(this.activity);
                    try {
                        iv.setImageBitmap(this.activity.bitmapCache.getOrLoad("file://" + MapAssets.resolveContentPath("/lang_" + lang + ".gh")));
                    } catch (Exception e) {
                        Log.e("GlobalActivity", "Cannot set lang icon!", e);
                    }
                    // Each icon is 30 units scaled by density, e.g. 60 px square at density 2.
                    iv.setLayoutParams(new LinearLayout.LayoutParams((int) (30 * this.activity.density), (int) (30 * this.activity.density)));
                    languages.addView(iv);
                }
            }
        }
        return newView;
	}
}
