/*
 * Click handler for a language choice on GlobalDescriptionActivity. It passes the code it was
 * built with, together with the LanguageManager's current language, to the static selectRegion.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

/*
 * (non-Javadoc)
 * @see android.view.View.OnClickListener
 */
final class LanguageSelectListener implements View.OnClickListener {
    /** The activity. */
    final GlobalDescriptionActivity activity;
    /** The language. */
    private final String languageCode;
    private final LanguageManager languageService;

    /**
     * Instantiates a new language select listener.
     * 
     * @param activity
     *            the activity
     * @param l
     *            the l
     */
    LanguageSelectListener(GlobalDescriptionActivity activity, String l, LanguageManager ls) {
        this.activity = activity;
        languageCode = l; 
        languageService = ls;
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
        // The current language is read at click time rather than at construction, so it reflects
        // any language loaded since the listener was created.
        GlobalDescriptionActivity.selectRegion(activity, languageCode, languageService.getCurrentLanguage());
    }
}
