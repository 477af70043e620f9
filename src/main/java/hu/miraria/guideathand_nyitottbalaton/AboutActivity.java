/*
 * Builds the About screen. It fills localized labels from the language manager, shows the
 * installed app version, and shows a provider poster only when a PNG for the current language
 * exists on disk. A reload just closes the screen.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

import java.io.File;

public class AboutActivity extends GAHActivity {

	@Override
	public final void onReload() {
		// A reload ends this screen instead of running onSetup again, so its labels are never
		// refreshed in place.
		finish();
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.about);
		LanguageManager langMgr = ((GuideAtHandApplication)getApplication()).getService(LanguageManager.class);
		HeaderButtons.showBackButton(this);
		
		((TextView)findViewById(R.about.website)).setText(langMgr.getText("AboutVisitWebsite"));
		findViewById(R.about.web_button).setOnClickListener(new WebButtonClickListener(this));
		((TextView)findViewById(R.about.developedByLabel)).setText(langMgr.getText("DevelopedBy"));
		((TextView)findViewById(R.about.version)).setText(getVersionLabel());
		
		// The file name embeds the current language code: "en" gives poiprovider_en.png, which
		// MapAssets resolves to a screen-asset path.
		String posterPath = MapAssets.resolveScreenPath("poiprovider_"+langMgr.getCurrentLanguage()+".png");
		File posterFile = new File(posterPath);
		// The label and image are shown or hidden together. INVISIBLE, unlike GONE, keeps their
		// space in the layout.
		if(posterFile.exists()) {
			((TextView)findViewById(R.about.poi_provider_label)).setText(langMgr.getText("PoiProvider"));
			findViewById(R.about.poi_provider_label).setVisibility(View.VISIBLE);
			findViewById(R.about.poi_provider_image).setVisibility(View.VISIBLE);
			// If decoding fails, decodeFile returns null and the image view shows nothing.
			Bitmap bitmap = BitmapFactory.decodeFile(posterPath);
			((ImageView)findViewById(R.about.poi_provider_image)).setImageBitmap(bitmap);
		} else {
			findViewById(R.about.poi_provider_label).setVisibility(View.INVISIBLE);
			findViewById(R.about.poi_provider_image).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds "v" plus the package's versionName, so versionName 2.1 gives v2.1. If the package
	 * can't be found, the trace is printed and an empty label is shown.
	 */
	private String getVersionLabel() {
		try {
			PackageManager pm = getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
				return "v"+packageInfo.versionName;
		} catch (NameNotFoundException e) { 
			e.printStackTrace();
		}
		return "";
	}

}
