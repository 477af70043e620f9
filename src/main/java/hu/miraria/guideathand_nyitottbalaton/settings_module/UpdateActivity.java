/*
 * Shows which kinds of content an update contains and lets the user start downloading it. onSetup
 * loads the layout and the fixed labels. onPrepare relies on that layout and reads the intent,
 * which must hold the raw update lines under "lines" and an "event" string. It turns the lines
 * into one row per distinct category and passes the event on to the download listener. The event
 * also picks the way out: "second_run" shows a cancel button that leads to the main screen, and
 * any other value shows the back button.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the available updates and starts downloading them
 */
public class UpdateActivity extends GAHActivity {

    @Override
    protected final void onSetup() {
        super.onSetup();

        setContentView(R.layout.update);

        // Get language service
        GuideAtHandApplication application = (GuideAtHandApplication) this.getApplication();
        LanguageManager languageService = application.getService(LanguageManager.class);

        ((TextView) findViewById(R.update.intro)).setText(languageService.getText("UpdatesAvailable"));
        ((TextView) findViewById(R.update.updates)).setText(languageService.getText("Update"));

        // set Update and Cancel labels
        ((TextView) findViewById(R.update.update)).setText(languageService.getText("Update"));
        ((TextView) findViewById(R.update.cancel_button)).setText(languageService.getText("Cancel"));
    }

    @Override
    protected final void onPrepare() {
        super.onPrepare();

        GuideAtHandApplication application = (GuideAtHandApplication) this.getApplication();
        LanguageManager languageService = application.getService(LanguageManager.class);

        Intent intent = getIntent();

        // UpdateCheckClickListener passes "update_screen" here; only "second_run" changes the
        // layout here and, later, the download target.
        String event = intent.getStringExtra("event");

        if("second_run".equals(event)) {
            findViewById(R.update.cancel_container).setVisibility(View.VISIBLE);
            findViewById(R.update.cancel_container).setOnClickListener(new FinishUpdateClickListener(this));
        } else {
            HeaderButtons.showBackButton((Activity) this);
        }

        // Each line is split on '#' and its third field (index 2) is read as the category; the
        // other fields are not used here.
        String[] lines = (String[]) intent.getExtras().get("lines");

        LinearLayout vwLinesContainer = (LinearLayout) findViewById(R.update.update_lines);

        // Used as a set keyed by category string, so several files in one category give a single
        // row. HashMap iteration order is unspecified, so the rows need not follow the order of
        // the lines.
        Map unique = new HashMap();
        for (String line : lines) {
            String[] lineElements = line.split("#");
            // A line with fewer than three fields has no category, so it is logged and skipped;
            // for example, "a#b" splits into only two elements.
            if (lineElements.length < 3) {
                Log.w(this.getClass().getName(), "Invalid line: " + line);
                continue;
            }
            unique.put(lineElements[2], true);
        }

        for (Object categoryobj : unique.keySet()) {
            TextView item = (TextView) this.getLayoutInflater().inflate(R.layout.update_line_item, null);
            vwLinesContainer.addView(item);
            String category = (String) categoryobj;

            // The text is cleared first, so a category that matches none of the keys below, such
            // as "5", gives an empty row.
            item.setText("");

            // Trace: the line "x#y#3" gives category "3", which shows the "Update_Walklist" text.
            if ("1".equals(category)) {
                item.setText(languageService.getText("Update_Language"));
            }
            if ("2".equals(category)) {
                item.setText(languageService.getText("Update_Map"));
            }
            if ("3".equals(category)) {
                item.setText(languageService.getText("Update_Walklist"));
            }
            if ("4".equals(category)) {
                item.setText(languageService.getText("Update_HowTo"));
            }
            if ("6".equals(category)) {
                item.setText(languageService.getText("Update_POI"));
            }
            if ("7".equals(category)) {
                item.setText(languageService.getText("Update_Taster"));
            }
            if ("8".equals(category)) {
                item.setText(languageService.getText("Update_MapList"));
            }
            if ("11".equals(category)) {
                item.setText(languageService.getText("Update_Screens"));
            }
            if ("12".equals(category)) {
                item.setText(languageService.getText("Update_RemoteConfigOverride "));
            }
        }

        PoiManager poiService = application.getService(PoiManager.class);

        // One listener instance serves both the button and its icon, so either of them starts the
        // same download.
        View.OnClickListener updateClickHandler = new UpdateDownloadClickListener(this, poiService, languageService, event);

        findViewById(R.update.update).setOnClickListener(updateClickHandler);
        findViewById(R.update.update_icon).setOnClickListener(updateClickHandler);
    }
}
