/*
 * Shows the region picker. On its first preparation in a process it may jump straight to the
 * region saved under "last_region". Otherwise it decrypts the objectsets content file into a
 * gallery of region cards and builds a language panel with one row per available language. Back
 * closes that panel first, and only then finishes and frees the application. getTranslation is a
 * shared helper for reading localized fields from region JSON.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.language_module.Language;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapConverter;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;
import hu.miraria.guideathand_nyitottbalaton.views.GAHGallery;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalActivity extends GAHActivity {
	/**
	 * Reads item[key] as an object mapping language codes to text, trying the current language,
	 * then the item's "prefered_language", then "en", else "". For example, node
	 * {"hu":"A","en":"B"} with current language "de" and prefered_language "hu" gives "A". Any
	 * exception is logged and the text found so far, initially "", is returned.
	 */
	public static String getTranslation(JSONObject item, String key) {
		String text = "";
		try {
			LanguageManager langManager = GuideAtHandApplication.getInstance().getService(LanguageManager.class);

			JSONObject node = item.optJSONObject(key);
			if (node == null)
				return "";

			text = node.optString(langManager.getCurrentLanguage(), null);
			if (text == null) {
				text = node.optString(item.optString("prefered_language", null), null);
				if (text == null)
					text = node.optString("en", "");
			}
		} catch (Exception e) {
			Log.e("GlobalActivity", "getTrans error", e);
		}

		return text;
	}

	/**
	 * Static, so the saved-region redirect is tried only once per process, even when this activity
	 * is created again.
	 */
	private static boolean regionChosen = false;
	private static boolean layoutShown = false;
	/**
	 * Static gallery position that outlives the activity instance; -1 means none and leaves the
	 * gallery's default selection.
	 */
	static int selectedPosition = -1;

	float density;
	Map<String, PixelBuffer> imageCache = new HashMap<String, PixelBuffer>();

	// Decodes the image file once and keeps it in the cache
	PixelBuffer getPixelBuffer(String path) {
		// Keyed by file path; entries stay until onDestroy clears the map.
		PixelBuffer buffer = imageCache.get(path);
		if (buffer == null) {
			buffer = new PixelBuffer(BitmapConverter.convert(BitmapFactory.decodeFile(path), true));
			imageCache.put(path, buffer);
		}
		return buffer;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCache.clear();
	}

	@Override
	public final void onPrepare() {
		if (!regionChosen) {
			regionChosen = true;
			PersistentStore ps = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
			if (ps.hasKey("last_region")) {
				String v = (String) ps.get("last_region");
				// The saved value has the form "<id>_<language>", e.g. "12_hu" gives region "12"
				// and language "hu". This screen then finishes after handing off.
				String[] kv = v.split("_");
				GlobalDescriptionActivity.selectRegion(this, kv[0], kv[1]);
				finish();
				return;
			}
		}

		// Once layoutShown is true, onPrepare leaves the current layout as it is.
		if (layoutShown)
			return;

		setContentView(R.layout.global);
		// Density scales the 80 dp language rows below, e.g. density 2.0 gives 160 px rows.
		density = getResources().getDisplayMetrics().density;

		try {
			// The content file is decrypted to a JSON string whose "objectsets" array feeds the
			// card adapter. Any failure here is logged and no cards are shown.
			String content = DesStreams.decryptToString(new FileInputStream(MapAssets.resolveContentPath("objectsets.gh")));
			JSONObject contentJSON = new JSONObject(content);
			JSONArray itemsJSON = contentJSON.getJSONArray("objectsets");
			GlobalCardAdapter adapter = new GlobalCardAdapter(this, itemsJSON);

			((GAHGallery) this.findViewById(R.slider.gallery)).setAdapter(adapter);
			((GAHGallery) this.findViewById(R.slider.gallery)).setOnItemSelectedListener(new GlobalItemSelectedListener(this, adapter));
			if (selectedPosition >= 0)
				((GAHGallery) this.findViewById(R.slider.gallery)).setSelection(selectedPosition);
			// Separate try, so a missing language icon or service does not undo the gallery
			// already set up.
			try {
				LanguageManager languageManager = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
				String langKey = languageManager.getCurrentLanguage();
				String langIcon = MapAssets.resolveContentPath("/lang_" + langKey + ".gh");

				ImageView langImg = (ImageView) findViewById(R.global.lang);
				langImg.setImageBitmap(bitmapCache.getOrLoad("file://" + langIcon));
				langImg.setOnClickListener(new LangsToggleListener(this));

				for (Language lang : languageManager.getLanguages()) {
					View item = getLayoutInflater().inflate(R.layout.global_lang_item, null);
					((TextView) item.findViewById(R.global_lang_item.title)).setText(lang.getLocalName());
					((ImageView) item.findViewById(R.global_lang_item.lang)).setImageBitmap(bitmapCache.getOrLoad("file://" + MapAssets.resolveContentPath("/lang_"
							+ lang.getKey() + ".gh")));
					((ViewGroup) findViewById(R.global.langs)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (density * 80)));

					item.setOnClickListener(new LanguageSelectListener2(this, languageManager, lang, adapter));
				}
			} catch (Exception e) {
				Log.e("GlobalActivity", "Cannot set languages!", e);
			}
		} catch (Exception e) {
			Log.e("GlobalActivity", "Cannot show global items!", e);
		}
	}

	@Override
	public final void refresh() {
		// Back hides the language panel if it is visible. Only a back press with the panel hidden
		// finishes the activity and frees the application.
		if (findViewById(R.global.langs).getVisibility() == View.VISIBLE)
			findViewById(R.global.langs).setVisibility(View.GONE);
		else {
			super.refresh();
			((GuideAtHandApplication) getApplication()).free();
		}
	}
}
