/*
 * Shows a list of foretaste entries and opens the matching POI view when one is tapped. onPrepare
 * stops audio, loads the foretastes file into the PoiManager, then parses the same file itself
 * into Foretaste objects and gives that list to a ForetasteAdapter on the ListView. The adapter
 * reports each Foretaste id as the row id, which the click listener passes to PoiManager.getPoi,
 * so file ids must match the POI ids.
 */
package hu.miraria.guideathand_nyitottbalaton.foretaste_module;

import android.widget.ListView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents a foretaste window.
 * 
 */
public class ForetasteActivity extends GAHActivity
{
  private AppLogger log = new AppLogger(getClass().getName());
  /**
   * Created anew on each load, so an earlier list is never appended to.
   */
  private List<Foretaste> foretastes;

  /** {@inheritDoc} */
  @Override
  protected final void onSetup()
  {
    setContentView(R.layout.foretaste);
  }

  /**
   * Reads the language-specific foretastes file, turns it into a string with DesStreams and builds
   * one Foretaste per entry of its foretastes array, in array order. Any read or key error is
   * logged and ends the load; entries added before the failure stay in the list.
   */
  private void loadForetastes()
  {
    // load the foretaste JSON file from the application
    try
    {
      LanguageManager languageService = ((GuideAtHandApplication) getApplication()).getService(LanguageManager.class);
      File file = new File(languageService.resolveFile("foretastes"));
      FileInputStream json = new FileInputStream(file);

      JSONObject foretastesContent = new JSONObject(DesStreams.decryptToString(json));
      JSONArray tmp = foretastesContent.getJSONArray("foretastes");
      foretastes = new ArrayList<Foretaste>();

      for (int i = 0; i < tmp.length(); i++)
      {
        JSONObject obj = tmp.getJSONObject(i);

        Foretaste fore = new Foretaste();
        // Each entry needs id, first picture, title and description; a missing key throws and is
        // caught below.
        fore.setId(obj.getLong("id"));
        fore.setPicture(obj.getString("first picture"));
        fore.setTitle(obj.getString("title"));
        fore.setDescription(obj.getString("description"));

        foretastes.add(fore);
      }
    }
    catch (Exception e)
    {
      log.error("Cannot load foretastes!", e);
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   * Read foretastes, set adapters and click listeners, and show the back button.
   * </p>
   */
  @Override
  protected final void onPrepare()
  {
    // One catch covers every step, so a failure while loading the POIs skips the list setup and
    // the back button as well.
    try
    {
      GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
      PoiManager poiService = application.getService(PoiManager.class);
      AudioPlayer player = application.getService(AudioPlayer.class);
      LanguageManager languageService = application.getService(LanguageManager.class);
     
      player.shutdown();

      // load foretaste POIs
      poiService.loadPoiFile(new File(languageService.resolveFile("foretastes")), true,
          "foretastes");

      // read in data from JSON
      loadForetastes();

      ((ListView) findViewById(R.foretaste.foretaste_list)).setAdapter(new ForetasteAdapter(this, foretastes,
          bitmapCache));
      ((ListView) findViewById(R.foretaste.foretaste_list)).setOnItemClickListener(new ForetasteItemClickListener(
          this, poiService));

      HeaderButtons.showBackButton(this);
    }
    catch (Exception e)
    {
      log.error("Cannot load foretaste POIs!", e);
    }
  }
}
