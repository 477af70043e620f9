/*
 * Language selection screen, plus the startup routing that follows a choice. onSetup shows one
 * button per language from LanguageManager, each with an image from lang_<key>.gh and a
 * LanguageClickListener, and a gray line with each language's message. A change_language intent
 * extra switches the screen into change mode with a Cancel control. Outside change mode, the
 * listener calls runStartupFlow. It branches on whether PersistentStore holds was_first_run: a
 * first run goes to the EULA or to a download toward FirstRunActivity. Later runs fetch update
 * info and open MainActivity or UpdateActivity.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.EulaActivity;
import hu.miraria.guideathand_nyitottbalaton.FirstRunActivity;
import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.Downloader;
import hu.miraria.guideathand_nyitottbalaton.download_module.InvalidVersionException;
import hu.miraria.guideathand_nyitottbalaton.download_module.UpdateResult;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.settings_module.UpdateActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SelectLanguageActivity extends GAHActivity {

    /**
     * LanguageClickListener reads this to choose between switching language in place and running
     * the startup flow.
     */
    boolean changingLanguage = false;

    /**
     * Assigned in onSetup before any button is bound, since bindLanguageButton and the listeners
     * get their services from it.
     */
    GuideAtHandApplication application;

    /**
     * place is a view id from R.select_language; that view gets the decoded image as its
     * background, becomes visible and gets the click listener, and BitmapFactory.decodeFile
     * returns null when the file cannot be decoded.
     */
    private void bindLanguageButton(int place, Language language){
        HttpService checker = application.getService(HttpService.class);
        PoiManager poiManager = application.getService(PoiManager.class);
        LanguageManager languageManager = application.getService(LanguageManager.class);

        Bitmap bm = BitmapFactory.decodeFile(MapAssets.resolveContentPath("lang_" + language.getKey() + ".gh"));
        findViewById(place).setBackgroundDrawable(new BitmapDrawable(bm));
        findViewById(place).setVisibility(View.VISIBLE);
        findViewById(place).invalidate();
        findViewById(place).setOnClickListener(new LanguageClickListener(this, checker, language, languageManager, poiManager));
    }

    @Override
    protected final void onSetup() {
        setContentView(R.layout.select_language);

        // Only the presence of the extra matters, not its value.
        if (getIntent().hasExtra("change_language")) {
            changingLanguage = true;
        }

        application = (GuideAtHandApplication)getApplication();

        LanguageManager languageManager = application.getService(LanguageManager.class);

        // In change mode a Cancel control appears, and tapping it only finishes this screen.
        if (changingLanguage) {
            findViewById(R.select_language.cancel).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.select_language.cancel_button)).setText(languageManager.getText("Cancel"));
            findViewById(R.select_language.cancel).setOnClickListener(new FinishClickListener(this));
        }

        // Counts 1 to 7 map to fixed places; any other count, including 0 or 8 and more, binds no
        // button, though the message lines below are still added for every language.
        List<Language> languages = languageManager.getLanguages();
        if (languages.size() == 1) {
            bindLanguageButton(R.select_language.place1, languages.get(0));
        } else if (languages.size() == 2) {
            bindLanguageButton(R.select_language.place1, languages.get(0));
            bindLanguageButton(R.select_language.place2, languages.get(1));
        } else if (languages.size() == 3) {
            bindLanguageButton(R.select_language.place1, languages.get(0));
            bindLanguageButton(R.select_language.place2, languages.get(1));
            bindLanguageButton(R.select_language.place3, languages.get(2));
        } else if (languages.size() == 4) {
            bindLanguageButton(R.select_language.place1, languages.get(0));
            bindLanguageButton(R.select_language.place2, languages.get(1));
            bindLanguageButton(R.select_language.place3, languages.get(2));
            bindLanguageButton(R.select_language.place4, languages.get(3));
        } else if (languages.size() == 5) {
            // place4 is skipped so the last two buttons fill the second row
            bindLanguageButton(R.select_language.place1, languages.get(0));
            bindLanguageButton(R.select_language.place2, languages.get(1));
            bindLanguageButton(R.select_language.place3, languages.get(2));
            bindLanguageButton(R.select_language.place5, languages.get(3));
            bindLanguageButton(R.select_language.place6, languages.get(4));
        } else if (languages.size() == 6) {
            bindLanguageButton(R.select_language.place1, languages.get(0));
            bindLanguageButton(R.select_language.place2, languages.get(1));
            bindLanguageButton(R.select_language.place3, languages.get(2));
            bindLanguageButton(R.select_language.place4, languages.get(3));
            bindLanguageButton(R.select_language.place5, languages.get(4));
            bindLanguageButton(R.select_language.place6, languages.get(5));
        } else if (languages.size() == 7) {
            bindLanguageButton(R.select_language.place1, languages.get(0));
            bindLanguageButton(R.select_language.place2, languages.get(1));
            bindLanguageButton(R.select_language.place3, languages.get(2));
            bindLanguageButton(R.select_language.place4, languages.get(3));
            bindLanguageButton(R.select_language.place5, languages.get(4));
            bindLanguageButton(R.select_language.place6, languages.get(5));
            bindLanguageButton(R.select_language.place7, languages.get(6));
        }
        // One centered gray line per language, in list order, appended to the
        // R.select_language.texts layout.
        for (Language language : languages) {
            TextView text = new TextView(this);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            text.setTextColor(Color.GRAY);
            text.setText(language.getMessage());
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            ((LinearLayout)findViewById(R.select_language.texts)).addView(text);
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        // When MainActivity.webLoaded is false, the application's free is called after the base
        // refresh.
        if (!MainActivity.webLoaded) {
            ((GuideAtHandApplication)getApplication()).free();
        }
    }

    /**
     * Returns false only when the first-run download cannot be launched or the update check throws
     * InvalidVersionException, and both cases show a dialog; every other path, including an
     * unreachable network on first run, returns true.
     */
    public static boolean runStartupFlow(Activity activity, String lang) {
        GuideAtHandApplication application = ((GuideAtHandApplication)activity.getApplication());                

        PersistentStore store = application.getService(PersistentStore.class);
        LanguageManager languageManager = application.getService(LanguageManager.class);
        Downloader downloader = application.getService(Downloader.class);
        HttpService checker = application.getService(HttpService.class);

        // An absent was_first_run key marks a first run; the key is only read here.
        if (!store.hasKey("was_first_run")) {
            languageManager.loadTexts(lang);
            // Offline on first run, only an alert is shown, with texts already loaded for lang,
            // and the method still returns true.
            if (!checker.isReachable()) {
                new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(languageManager.getText("StartupUpdateError"))
                    .setNeutralButton(languageManager.getText("Close"), null)
                    .show();
            } else {
                languageManager = ((GuideAtHandApplication)activity.getApplication()).getService(LanguageManager.class);
                // The EULA file name uses the language that loadTexts just set, e.g. eula_en.txt;
                // when it exists, EulaActivity is started and no download is launched here.
                File eulafile = new File(MapAssets.resolveContentPath("eula_" + languageManager.getCurrentLanguage() + ".txt"));
                boolean launchedSuccessfully = false;
                if (eulafile.exists()) {
                    activity.startActivity(new Intent(activity, EulaActivity.class));
                    launchedSuccessfully = true;
                }
                if (launchedSuccessfully == false) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("lang", lang);
                    params.put("event", "first_run");
                    DownloadActivity.activeInstance = activity;
                    // If the launch fails, the alert's OK button ends the process through
                    // ExitClickListener.
                    if (!DownloadActivity.launchWithUpdates(activity, FirstRunActivity.class, params, null, false, 1, true)) {
                        // cannot download updates!
                        new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("Nem lehet tartalmat let\ufffdlteni!")
                            .setPositiveButton("OK", new ExitClickListener())
                            .show();
                        return false;
                    }
                }
            }
            return true;
        } else {        
            // Texts are loaded first, so the lang update argument below equals the chosen key.
            languageManager.loadTexts(lang);
            // second run at least, check updates
            DownloadActivity.activeInstance = activity;
            HashMap<String, String> updateArgs = new HashMap<String, String>();
            updateArgs.put("event", "second_run");
            updateArgs.put("lang", languageManager.getCurrentLanguage());
            updateArgs.put("version_check2", "1");

            // download updates in a blocking way
            UpdateResult updateResult = new UpdateResult();
            // fetchUpdateInfo runs on the calling thread. InvalidVersionException shows an alert
            // whose OK opens MainActivity and returns false. Any other exception is only logged,
            // and the UpdateResult created above is used instead.
            try {
                updateResult = downloader.fetchUpdateInfo(updateArgs);                               
            } catch(InvalidVersionException ex) {
                new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(languageManager.getText("InvalidVersion"))
                .setNeutralButton(languageManager.getText("OK"), new OpenMainClickListener(activity))
                .show();
                return false;
            } catch (Exception ex) {
                Log.e(DownloadActivity.class.getName(), "Cannot download update list!", ex);
            }

            // An empty file list opens MainActivity with the reported Android version; otherwise
            // UpdateActivity gets the file lines and the second_run event.
            if (updateResult.files.length == 0) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("android_version", updateResult.androidVersion);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, UpdateActivity.class);
                intent.putExtra("lines", updateResult.files);
                intent.putExtra("event", "second_run");
                activity.startActivity(intent);
            }
            return true;
        }        
    }

    static boolean hasLanguageFile(String file, String lang) {
        final String filePath = file + "_" + lang + ".gh";
        File f = new File(MapAssets.resolveContentPath(filePath));
        return f.exists();
    }
}
