/*
 * Switches the app language when an option in the language picker is tapped. It loads that
 * language's texts, refreshes the cards so their translated names redraw, hides the picker and
 * updates the flag icon.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.Language;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class LanguageSelectListener2 implements View.OnClickListener {
	
	final GlobalActivity activity;
	private final LanguageManager languageService;
	private final Language languageOption;
	private final GlobalCardAdapter adapter;

	LanguageSelectListener2(final GlobalActivity activity, final LanguageManager languageService, final Language languageOption, final GlobalCardAdapter adapter) {
		this.activity = activity;
		this.languageService = languageService;
		this.languageOption = languageOption;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
        this.languageService.loadTexts(this.languageOption.getKey());
        // Runs after loadTexts, so the redrawn cards read the new texts.
        this.adapter.notifyDataSetChanged();
        this.activity.findViewById(R.global.langs).setVisibility(View.GONE);
        try {
            ((ImageView)this.activity.findViewById(R.global.lang)).setImageBitmap(
            		this.activity.bitmapCache.getOrLoad("file://" + MapAssets.resolveContentPath("/lang_" + this.languageService.getCurrentLanguage() + ".gh")));
        } catch (Exception e) {
            Log.e("GlobalActivity", "Cannot set lang image!", e);
        }
	}
}
