/*
 * Handles a click on one language tab of GlobalDescriptionActivity. It highlights that tab's
 * drawable, loads the texts for the chosen language, and refreshes the download button label, the
 * title and the description. Each tab gets its own listener with its own language code. All
 * listeners share the activity's drawable map and the item's JSON info.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class LanguageTabClickListener implements View.OnClickListener {
    /** The activity. */
    final GlobalDescriptionActivity activity;
    /** The language drawables. */
    private final Map drawableMap;
    /** The language. */
    private final String selectedLanguage;
    private final String productId;
    private final JSONObject itemInfo;

    /**
     * Instantiates a new language tab click listener.
     * 
     * @param activity
     *            the activity
     * @param drawables
     *            the language drawables
     * @param languageCode
     *            the language
     */
    LanguageTabClickListener(GlobalDescriptionActivity activity, Map drawables, String languageCode, String productId,JSONObject itemInfo) {
        this.activity = activity;
        drawableMap = drawables;
        selectedLanguage = languageCode;
        this.productId= productId;
        this.itemInfo= itemInfo;
    }

    /*
     * (non-Javadoc)
     * @see 
     * android
     * .view.
     * View
     * .OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View v) {
        // The map is keyed by language code. The selected entry gets alpha 255 and every other
        // entry gets 128, so exactly one tab looks active. Values must be BitmapDrawables, or the
        // cast throws.
        Set<Map.Entry> langEntries = drawableMap.entrySet();
        for (Map.Entry entry : langEntries) {
            if (((String)entry.getKey()).equals(selectedLanguage)) {
                ((BitmapDrawable)entry.getValue()).setAlpha(255);
            } else {
                ((BitmapDrawable)entry.getValue()).setAlpha(128);
            }
        }
        // Invalidating the langs container redraws the tabs so the new alpha values show.
        activity.findViewById(R.global_description.langs).invalidate();

        LanguageManager languageService = ((GuideAtHandApplication)GuideAtHandApplication.getInstance()).getService(LanguageManager.class);
        // The texts must be loaded before the labels below are read, because getText and
        // getCurrentLanguage then answer for the new language.
        languageService.loadTexts(selectedLanguage);

        PersistentStore preferences = 
                ((GuideAtHandApplication)GuideAtHandApplication.getInstance()).getService(PersistentStore.class);
        // The key is built as was_first_run_<productId>_<language>, for example
        // was_first_run_42_de. If that key exists, the button reads Start; otherwise it reads
        // Download.
        if (preferences.hasKey("was_first_run_" + productId + "_" + languageService.getCurrentLanguage())) {
            ((TextView)activity.findViewById(R.global_description.download_text)).setText(
                    languageService.getText("Start"));
        } else {
            ((TextView)activity.findViewById(R.global_description.download_text)).setText(
                    languageService.getText("Download"));
        }
        // Title and description are read from itemInfo by GlobalActivity.getTranslation after the
        // new texts have been loaded.
        String title = GlobalActivity.getTranslation(itemInfo, "name");
        ((TextView)activity.findViewById(R.global_description.title)).setText(title);
        String description = GlobalActivity.getTranslation(itemInfo, "description");
        ((TextView)activity.findViewById(R.global_description.description)).setText(description);

    }

}
