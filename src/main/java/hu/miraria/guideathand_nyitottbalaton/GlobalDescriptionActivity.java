/*
 * Shows one region's details from the JSON passed in the "item" extra and lets the user start it.
 * onSetup picks the display language and fills the title, map image, description and
 * start/download button. It also adds a tappable icon per supported language, with the active one
 * fully opaque. selectRegion switches the app's state to a region; GlobalActivity also uses it to
 * restore the saved region.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalDescriptionActivity extends GAHActivity {
	/**
	 * Clears the POI cache and loads texts for the language. It then points MapAssets at
	 * "<appDir>/content/os<id>/" (e.g. id "7" gives ".../content/os7/") and creates its screens
	 * folder. Finally it copies the maps database, stores the region and runs the startup flow.
	 */
	public static void selectRegion(Activity activity, String opensID, String language) {
		PersistentStore ps = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		LanguageManager languageManager = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
		GuideAtHandApplication.getInstance().getService(PoiManager.class).clearCache();
		
		languageManager.loadTexts(language);
		MapAssets.clientId = opensID;
		MapAssets.setContentDir(MapAssets.appDir + "/content/os" + opensID + "/");
		MapAssets.createDir(MapAssets.appDir + "/content/os" + opensID + "/" + "screens" + "/");
		GuideAtHandApplication.getInstance().copyMapsDB();

		// Stored as "<id>_<current language>", the form GlobalActivity.onPrepare splits on "_".
		// The language saved is the manager's current one after loadTexts.
		ps.put("last_region", opensID + "_" + languageManager.getCurrentLanguage());
		SelectLanguageActivity.runStartupFlow(activity, language);
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.global_description);
		HeaderButtons.showBackButton((Activity) this);

		try {
			Intent in = getIntent();
			JSONObject item = new JSONObject(in.getStringExtra("item"));

			String id = item.getString("id");
			LanguageManager languageManager = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
			String gui_lang_code = languageManager.getCurrentLanguage();

			JSONArray langs = item.getJSONArray("languages");
			boolean validMainLang = false;
			// Uses the current language if the region lists it, otherwise the region's first
			// language; e.g. current "de" with languages ["hu","en"] gives "hu". An empty list
			// makes getString(0) throw; the outer catch logs it and the screen stays unfilled.
			for (int i = 0; i < langs.length(); i++)
				if (langs.getString(i).equals(gui_lang_code))
					validMainLang = true;
			if (!validMainLang)
				gui_lang_code = langs.getString(0);

			PersistentStore ps = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
			// Texts are loaded here so the getText calls below return strings in the chosen
			// language.
			languageManager.loadTexts(gui_lang_code);

			((TextView) findViewById(R.global_description.title)).setText(GlobalActivity.getTranslation(item, "name"));

			try {
				String imagePath = item.optString("image_map");
				// A missing "image_map" gives "" from optString, so the path becomes ".gh". Image
				// errors are caught separately, so the rest of the screen still fills.
				imagePath += ".gh";

				((ImageView) findViewById(R.global_description.map)).setImageBitmap(BitmapFactory.decodeFile(MapAssets.resolveContentPath(imagePath)));
			} catch (Exception e) {
				Log.e("GlobalDescription", "Cannot set image!", e);
			}

			((TextView) findViewById(R.global_description.description)).setText(GlobalActivity.getTranslation(item, "description"));
			// The button reads "Start" once a "was_first_run_<id>_<language>" key exists for this
			// region and language, and "Download" before that.
			if (ps.hasKey("was_first_run_" + id + "_" + languageManager.getCurrentLanguage()))
				((TextView) findViewById(R.global_description.download_text)).setText(languageManager.getText("Start"));
			else
				((TextView) findViewById(R.global_description.download_text)).setText(languageManager.getText("Download"));
			
			findViewById(R.global_description.download).setOnClickListener(new LanguageSelectListener(this, id, languageManager));

			Map<String, BitmapDrawable> langCache = new HashMap<String, BitmapDrawable>();
			float density = getResources().getDisplayMetrics().density;

			// The panel is hidden for a single-language region, though that language's icon is
			// still added below.
			if (langs.length() < 2)
				findViewById(R.global_description.langs_panel).setVisibility(View.GONE);

			for (int i = 0; i < langs.length(); i++) {
				String l = langs.getString(i);

				ImageView iv = new ImageView(this);
				BitmapDrawable bmp = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(MapAssets.resolveContentPath("/lang_" + l + ".gh")));
				// The active language's icon is drawn opaque (255) and the others at half alpha
				// (128).
				if (l.equals(languageManager.getCurrentLanguage()))
					bmp.setAlpha(255);
				else
					bmp.setAlpha(128);
				iv.setImageDrawable(bmp);

				((ViewGroup) findViewById(R.global_description.langs)).addView(iv, new LinearLayout.LayoutParams((int) (density * 40), (int) (density * 40)));
				// Every listener gets the same map instance, so after the loop each one can reach
				// all language icons by code.
				langCache.put(l, bmp);
				iv.setOnClickListener(new LanguageTabClickListener(this, langCache, l, id, item));
			}
		} catch (Exception e) {
			Log.e("GlobalDescription", "Cannot setup activity!", e);
		}
	}
}
