/*
 * Application service that keeps the list of selectable languages and the key-to-text map of the
 * current language. Both are parsed as JSON from content files read through
 * DesStreams.decryptToString at paths from MapAssets.resolveContentPath. loadTexts sets
 * currentLanguage and fills the map, so it must run before getText, formatText or resolveFile give
 * language-specific results. Read failures are only logged, leaving an empty or partial result.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageManager implements Service {

    private AppLogger logger = new AppLogger(getClass().getName());

    private String currentLanguage;
    
    /**
     * Filled only by loadTexts and cleared at the start of each load, so a failed read leaves it
     * empty or holding the entries parsed before the error.
     */
    private Map<String, String> texts = new HashMap<String, String>();
    private List<Language> languages = new ArrayList<Language>();    
        
    /**
     * Languages are read once here, and again on every getLanguages call.
     */
    public LanguageManager() {
        loadLanguages();
    }

    @Override
    public final void shutdown() {
    }
    
    public final String getCurrentLanguage() {
        return currentLanguage;
    }
    
    /**
     * Morphs the given key with its text representation.
     * @return The formatted text.
     */
    public final String formatText(String key, String params) {
        String content = getText(key);
        // replaceAll treats %1 as a regular expression and params as a replacement string; e.g.
        // text "Found %1 items" with params "3" gives "Found 3 items".
        content = content.replaceAll("%1", params);
        return content;
    }
    
    /**
     * Returns the translated text for the given key.
     * @param key Key of the text.
     * @return The text for the given key, or an empty string if it is missing.
     */
    public final String getText(String key) {
        String result = texts.get(key);
        // A missing key yields an empty string instead of null, so callers can use the result
        // directly; the miss is only logged.
        if (result == null) {
            logger.error("Cannot find translation for: " + key, null);
            result = "";
        }
        return result;
    }
    
    private void loadLanguages() {
        try {
            // A fresh list is made before reading, so a failure partway leaves only the languages
            // parsed up to the error.
            languages = new ArrayList<Language>();
            JSONObject result = new JSONObject(DesStreams.decryptToString(new FileInputStream(MapAssets.resolveContentPath("languages.gh"))));
            JSONArray resultLanguages = result.getJSONArray("languages");
            for (int i = 0; i < resultLanguages.length(); ++i) {
                JSONObject language = resultLanguages.getJSONObject(i);
                Language l = new Language();
                l.setKey(language.getString("key"));
                l.setMessage(language.getString("message"));
                l.setLocalName(language.getString("local"));
                languages.add(l);
            }
        } catch (Exception ex) {
            logger.error("Cannot read languages!", ex);
        }
    }
    
    /**
     * Loads the translations from a file for the given language code.
     * @param language Language code for chosing a translation.
     */
    public final void loadTexts(String language) {
        currentLanguage = language;
        try {
            texts.clear();
            // The path is TEXTS_PATH, an underscore, the code and .gh; e.g. code de resolves
            // /texts_de.gh.
            JSONObject result = new JSONObject(DesStreams.decryptToString(new FileInputStream(MapAssets.resolveContentPath(LanguageManager.TEXTS_PATH + "_" + language + ".gh"))));
            JSONArray resultTexts = result.getJSONArray("texts");
            for (int i = 0; i < resultTexts.length(); ++i) {
                JSONObject text = resultTexts.getJSONObject(i);
                texts.put(text.getString("key"), text.getString("text"));
            }
        } catch (Exception ex) {
            logger.error("Cannot read language file for language code: " + language, ex);            
        }
    }
    
    private final static String TEXTS_PATH = "/texts";
    
    /**
     * Creates the full filepath for a translatable content.
     * @param filename Filename w/o extension.
     * @return Full filepath.
     */
    public final String resolveFile(String filename) {
        String result;                    
        // Lookup order is filename_default_<lang>.gh, then filename_<lang>.gh, then filename.gh,
        // and the last is returned without an existence check; e.g. help with language en tries
        // help_default_en.gh, help_en.gh, then help.gh.
        result = MapAssets.resolveContentPath(filename + "_default_" + currentLanguage + extensionName);
        if (!new File(result).exists()) {
            result = MapAssets.resolveContentPath(filename + "_" + currentLanguage + extensionName);
            if (!new File(result).exists()) {
                result = MapAssets.resolveContentPath(filename + extensionName);
            }
        }
        return result;
    }
    
    public final List<Language> getLanguages() {
        loadLanguages();
        return languages;
    }
    
    /**
     * Language file extension.
     */
    public final static String extensionName = ".gh";        
}
