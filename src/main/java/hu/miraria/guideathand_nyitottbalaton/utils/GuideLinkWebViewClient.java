package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbetra.quick_response_code.CaptureActivity;

import hu.miraria.guideathand_nyitottbalaton.AboutActivity;
import hu.miraria.guideathand_nyitottbalaton.AlarmsActivity;
import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.DistanceUnitActivity;
import hu.miraria.guideathand_nyitottbalaton.MapsActivity;
import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.SocialConnectionsActivity;
import hu.miraria.guideathand_nyitottbalaton.UnlockActivity;
import hu.miraria.guideathand_nyitottbalaton.VodafoneAjanlatokActivity;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.Downloader;
import hu.miraria.guideathand_nyitottbalaton.download_module.InvalidVersionException;
import hu.miraria.guideathand_nyitottbalaton.download_module.UpdateResult;
import hu.miraria.guideathand_nyitottbalaton.foretaste_module.ForetasteActivity;
import hu.miraria.guideathand_nyitottbalaton.howto_module.HowToUseActivity;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentsActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.EventCalendarActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.EventListActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POICategoryListActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.settings_module.SettingsActivity;
import hu.miraria.guideathand_nyitottbalaton.settings_module.UpdateActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourListActivity;
import hu.miraria.guideathand_nyitottbalaton.track_module.TracksActivity;

import java.util.HashMap;

final class GuideLinkWebViewClient extends WebViewClient {

	/**
	 * Used only by the goto_web route, to check reachability before an http or https target is
	 * opened.
	 */
	private final hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService downloadService;
	/**
	 * The context for every intent and dialog started here.
	 */
	private final Activity activity;
	/**
	 * Supplies dialog texts and the language code used in localized page names.
	 */
	private final LanguageManager languageService;

	GuideLinkWebViewClient(
			hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService downloadService,
			Activity activity, LanguageManager languageService) {
		super();
		this.downloadService = downloadService;
		this.activity = activity;
		this.languageService = languageService;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {

		if (url.startsWith("guideathand://goto_web")) {
			try {
				String url_ = url.substring(url.indexOf("?") + 6);

				if (url_.startsWith("http://") || url_.startsWith("https://")) {
					if (!downloadService.isReachable()) {
						new AlertDialog.Builder(activity)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(
										languageService
												.getText("ConnectionError2"))
								.setNeutralButton(
										languageService.getText("Close"), null)
								.show();
						return true;
					}
				} else {
					url_ = "file://" + MapAssets.resolveContentPath(url_);
				}
				Intent _intent = new Intent(activity, BrowserActivity.class);
				_intent.putExtra("url", url_);
				activity.startActivity(_intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		// Routes goto_1 to goto_4 and goto_orokbefogadas each load a localized screen page in
		// BrowserActivity. For language code L, goto_1 loads megkozelites_L.html from the folder
		// resolved by MapAssets.resolveScreenPath.
		if ("guideathand://goto_1".equals(url)) {
			Intent _intent = new Intent(activity, BrowserActivity.class);
			_intent.putExtra("url", "file://"
					+ MapAssets.resolveScreenPath("megkozelites_"
							+ languageService.getCurrentLanguage() + ".html"));
			activity.startActivity(_intent);
			return true;
		}
		if ("guideathand://goto_2".equals(url)) {
			Intent _intent = new Intent(activity, BrowserActivity.class);
			_intent.putExtra("url", "file://"
					+ MapAssets.resolveScreenPath("nyitvatartas_"
							+ languageService.getCurrentLanguage() + ".html"));
			activity.startActivity(_intent);
			return true;
		}
		if ("guideathand://goto_3".equals(url)) {
			Intent _intent = new Intent(activity, BrowserActivity.class);
			_intent.putExtra("url", "file://"
					+ MapAssets.resolveScreenPath("jegyarak_"
							+ languageService.getCurrentLanguage() + ".html"));
			activity.startActivity(_intent);
			return true;
		}
		if ("guideathand://goto_4".equals(url)) {
			Intent _intent = new Intent(activity, BrowserActivity.class);
			_intent.putExtra("url", "file://"
					+ MapAssets.resolveScreenPath("kapcsolat_"
							+ languageService.getCurrentLanguage() + ".html"));
			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_orokbefogadas".equals(url)) {
			Intent _intent = new Intent(activity, BrowserActivity.class);
			_intent.putExtra("url", "file://"
					+ MapAssets.resolveScreenPath("orokbefogadas_"
							+ languageService.getCurrentLanguage() + ".html"));

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_notificationcenter".equals(url)) {
			Intent _intent = new Intent(activity, AlarmsActivity.class);
			activity.startActivity(_intent);
			return true;
		}

		// Only the stored map_offline flag changes: false here, and true for goto_offline_map. No
		// screen opens and the current page stays.
		if ("guideathand://goto_online_map".equals(url)) {
			GuideAtHandApplication.getInstance()
					.getService(PersistentStore.class)
					.put("map_offline", false);
			return true;
		}

		if ("guideathand://goto_offline_map".equals(url)) {
			GuideAtHandApplication.getInstance()
					.getService(PersistentStore.class).put("map_offline", true);
			return true;
		}

		if ("guideathand://goto_about".equals(url)) {
			Intent _intent = new Intent(activity, AboutActivity.class);

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_unlock".equals(url)) {
			Intent _intent = new Intent(activity, UnlockActivity.class);
			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_updatemanager".equals(url)) {

			// Asks the Downloader for the update list with event=update_screen and the current
			// language; the call returns its result directly, so this handler waits for it.
			final LanguageManager _lang = GuideAtHandApplication.getInstance()
					.getService(LanguageManager.class);
			final Downloader _downloader = GuideAtHandApplication.getInstance()
					.getService(Downloader.class);

			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("event", "update_screen");
			params.put("lang", _lang.getCurrentLanguage());

			// Stays the default when fetchUpdateInfo fails with anything other than
			// InvalidVersionException; that failure is only logged, and the file check below still
			// runs on this object.
			UpdateResult updateListResult = new UpdateResult();

			try {
				updateListResult = _downloader.fetchUpdateInfo(params);
			} catch (InvalidVersionException e) {

				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(_lang.getText("InvalidVersion"))
						.setNeutralButton(_lang.getText("OK"), null).show();

				return true;
			} catch (Exception e) {
				Log.e(DownloadActivity.class.getName(),
						"Cannot download update list!", e);

			}

			// An empty list gives a NoUpdates dialog; otherwise UpdateActivity receives the files
			// as "lines", together with the same event name.
			if (updateListResult.files.length == 0) {
				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(_lang.getText("NoUpdates"))
						.setNeutralButton(_lang.getText("OK"), null).show();
			} else {
				final Intent _intent = new Intent(activity,
						UpdateActivity.class);
				_intent.putExtra("lines", updateListResult.files);
				_intent.putExtra("event", "update_screen");
				activity.startActivity(_intent);
			}
			return true;
		}

		if ("guideathand://goto_settings".equals(url)) {
			Intent _intent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_unitmanager".equals(url)) {
			final Intent _intent = new Intent(activity,
					DistanceUnitActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of the
			// target in the task and brings that instance forward, instead of stacking a second
			// one.
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);

			return true;
		}

		if ("guideathand://goto_socialprofiles".equals(url)) {
			final Intent _intent = new Intent(activity,
					SocialConnectionsActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);

			return true;
		}

		if ("guideathand://goto_languageselector".equals(url)) {

			final Intent _intent = new Intent(activity,
					SelectLanguageActivity.class);
			_intent.putExtra("change_language", true);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_partner".equals(url)) {

			Intent _intent = new Intent(activity,
					VodafoneAjanlatokActivity.class);
			activity.startActivity(_intent);
			return true;
		}

		// Two spellings of the map manager route are accepted.
		if ("guideathand://goto_mapmanager".equals(url)
				|| "guideathand://goto_map_manager".equals(url)) {

			System.gc();
			final Intent _intent = new Intent(activity, MapsActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_qrreader".equals(url)) {

			System.gc();
			final Intent _intent = new Intent(activity, CaptureActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_events".equals(url)) {

			System.gc();
			final Intent _intent = new Intent(activity, EventListActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_explore".equals(url)) {

			System.gc();
			final Intent _intent = new Intent(activity, GAHMapActivity.class);
			_intent.putExtra("mode", "explore");
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_walks".equals(url)) {
			System.gc();

			final Intent _intent = new Intent(activity, TourListActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);
			return true;
		}

		if (url.startsWith("guideathand://goto_places")) {

			Integer cat = null;
			int events = 0;

			try {
				// With no '?', the category stays null and events stays 0. A number that fails to
				// parse is printed, and the route falls back to the plain category list.
				final int questionMarkIdx = url.indexOf("?");
				if (questionMarkIdx >= 0) {

					// The number follows "?parent=" or "?root=".
					final String query = url.substring(questionMarkIdx + 1);
					if (query.startsWith("parent")) {
						cat = Integer.valueOf(
								url.substring(questionMarkIdx + 8));
					}
					if (query.startsWith("root")) {
						cat = Integer.valueOf(
								url.substring(questionMarkIdx + 6));
					}
					// The query must begin with events=; for example, ?events=1 sets events to 1
					// and leaves cat null.
					if (query.startsWith("events=1")) {
						events = 1;
					}
					if (query.startsWith("events=0")) {
						events = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only positive categories open a sub-list; a null, zero or negative category falls
			// through to the top-level list carrying the events flag.
			if (cat != null && cat > 0) {

				// Category 852, reached through ?parent=852 or ?root=852, opens the event list
				// instead of a category list.
				if (cat == 852) {

					final Intent _intent = new Intent(activity,
							EventListActivity.class);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					activity.startActivity(_intent);
				} else {

					final Intent _intent = new Intent(activity,
							POICategoryListActivity.class);
					_intent.putExtra("parent_category", cat.intValue());
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					activity.startActivity(_intent);
				}
			} else {

				final Intent _intent = new Intent(activity,
						POICategoryListActivity.class);
				_intent.putExtra("events", events);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				activity.startActivity(_intent);
			}
			return true;
		}

		if ("guideathand://goto_favorites".equals(url)) {
			final Intent _intent = new Intent(activity,
					POICategoryListActivity.class);
			// Favorites are shown as the category list under the fixed parent 5.
			_intent.putExtra("parent_category", 5);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(_intent);
			return true;
		}

		if ("guideathand://goto_howto".equals(url)) {
			Intent _intent = new Intent(activity, HowToUseActivity.class);
			activity.startActivity(_intent);
			return true;
		}

		// This route and the ones after it, except goto_poi, do not return. After starting their
		// screen they run through the remaining checks, none of which match, and reach the final
		// return, which is true because the link starts with guideathand:.
		if ("guideathand://goto_taster".equals(url)) {

			Intent _intent = new Intent(activity, ForetasteActivity.class);
			activity.startActivity(_intent);
		}

		if ("guideathand://goto_moments".equals(url)) {

			Intent _intent = new Intent(activity, TracksActivity.class);
			activity.startActivity(_intent);
		}

		if ("guideathand://goto_elmenylista".equals(url)) {

			Intent _intent = new Intent(activity, MomentsActivity.class);
			activity.startActivity(_intent);
		}

		if ("guideathand://goto_mmore".equals(url)
				|| "guideathand://goto_more".equals(url)) {
			final Intent _intent = new Intent(activity, MoreActivity.class);
			activity.startActivity(_intent);
		}

		if ("guideathand://goto_more_regions".equals(url)) {

			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri
					.parse("market://search?q=Guide@Hand+Example+Publisher&c=apps"));
			activity.startActivity(marketIntent);
		}

		if (url.startsWith("guideathand://goto_poi")) {

			int poiId = -1;

			try {
				// The id starts four characters past the '?', after a three-character name and
				// '=', so ?abc=42 gives 42. Without a '?', the id stays -1 and nothing opens.
				final int questionMarkIdx = url.indexOf("?");
				if (questionMarkIdx >= 0) {
					poiId = Integer.valueOf(
							url.substring(questionMarkIdx + 4))
							.intValue();
				}

				if (poiId >= 0) {

					final PoiManager _poiManager = ((GuideAtHandApplication) activity
							.getApplication()).getService(PoiManager.class);
					// Both POI sets are loaded before the lookup so that getExtraPoiById can find
					// the id. Failures anywhere in this route are printed, and the link still
					// counts as handled.
					_poiManager.loadExtraPois();
					_poiManager.loadPoiFiles();

					POIViewActivity.openPoi(
							_poiManager.getExtraPoiById(poiId), activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		if ("guideathand://goto_timeline".equals(url)) {
			Intent _intent = new Intent(activity, EventCalendarActivity.class);
			_intent.putExtra("secondary", true);
			activity.startActivity(_intent);
		}

		if ("guideathand://goto_purchases".equals(url)) {
			GuideAtHandApplication
					.getInstance()
					.getService(LicenseManager.class)
					.restorePurchases(activity);
		}

		// A page outside the app that a link leads to does not get the app's local store.
		if (!url.startsWith("guideathand:") && !url.startsWith("file://")) {
			view.removeJavascriptInterface("ghLocalStore");
		}
		return url.startsWith("guideathand:");
	}

}
