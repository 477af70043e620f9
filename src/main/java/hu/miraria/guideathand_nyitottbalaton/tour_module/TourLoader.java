/*
 * Reads encrypted JSON tour data. loadTourList turns a list file into Tour objects, and loadTour
 * turns one tour's file into a TourRoute of stages and points. Both decrypt through DesStreams and
 * find files through the LanguageManager service fetched from the application. loadTour keeps only
 * the last parsed route with the absolute path it came from, so a repeat call for that file
 * returns the same object without parsing again. A malformed single entry is logged or printed and
 * skipped, while a missing file or a bad top level throws to the caller.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPicture;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourRoute;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourStage;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourLoader implements Service {
	/**
	 * Set together with cachedPath only after a full parse, so a failed load keeps the earlier
	 * route cached.
	 */
	private TourRoute currentTour;
	private String cachedPath;
	private GuideAtHandApplication application;
	private AppLogger logger = new AppLogger(this.getClass().getName());

	public TourLoader(GuideAtHandApplication application) {
		this.application = application;
	}

	/**
	 * Parse tour points from the tour's json file; the last parsed tour is
	 * cached by file path.
	 */
	public final TourRoute loadTour(final Tour tour) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {

		final LanguageManager languageService = (LanguageManager) application
				.getService(LanguageManager.class);

		// The language-resolved file wins. If it is missing, the fallback for tour 12 is
		// walksDir/12/tour_12_default_<current language>.gh.
		File navigationFile = new File(
				languageService.resolveFile("tour_" + tour.getId()));
		if (!navigationFile.exists()) {
			navigationFile = new File(MapAssets.walksDir + "/" + tour.getId()
					+ "/tour_" + tour.getId() + "_default_"
					+ languageService.getCurrentLanguage() + ".gh");
		}

		// A null cachedPath never equals a path, so the first call always parses.
		if (!navigationFile.getAbsolutePath().equals(cachedPath)) {
			// Read JSON
			TourRoute result = new TourRoute();
			// The walks folder becomes the route's name, which getTourName returns.
			result.setName(MapAssets.walksDir + "/" + tour.getId());
			JSONObject jsonRoot = new JSONObject(DesStreams.decryptToString(
					new FileInputStream(navigationFile)));
			// "name" and "paths" are required: getString or getJSONArray throws if either is
			// missing, aborting the whole load.
			result.setRouteId(jsonRoot.getString("name"));

			JSONArray maps = jsonRoot.optJSONArray("maps");
			if (maps != null) {
				for (int i = 0; i < maps.length(); i++) {
					result.getMapNames().add(maps.getString(i));
				}
			}

			JSONArray paths = jsonRoot.getJSONArray("paths");
			for (int i = 0; i < paths.length(); i++) {
				JSONObject path = paths.getJSONObject(i);
				TourStage stage = new TourStage();
				stage.setName(path.getString("name"));
				JSONArray placemarks = path.getJSONArray("placemarks");
				for (int j = 0; j < placemarks.length(); j++) {
					JSONObject point = placemarks.getJSONObject(j);
					// A bad placemark is logged and skipped, but its stage is still added with the
					// remaining points.
					try {
						TourPoint tourPoint = new TourPoint();
						tourPoint.setName(point.getString("name"));
						// A location is set only when both coordinates exist; altitude defaults to
						// 0.0.
						if (point.has("latitude") && point.has("longitude")) {
							double lon = point.getDouble("longitude");
							double lat = point.getDouble("latitude");
							double alt = point.optDouble("altitude", 0.0);
							tourPoint.setLocation(new GAHGeoPoint(lat, lon,
									alt));
						}

						// The five type strings map to indexes 1 through 5; any other type, or
						// none, leaves setIndex uncalled.
						if (point.has("type")) {
							if ("Show POI"
									.equals(point.getString("type"))) {
								tourPoint.setIndex(1);
							}
							if ("Wait position".equals(point.getString("type"))) {
								tourPoint.setIndex(2);
							}							
							if ("Play voice".equals(point.getString("type"))) {
								tourPoint.setIndex(3);
							}							
							if ("Multi select".equals(point.getString("type"))) {
								tourPoint.setIndex(4);
							}
							if ("Pause"
									.equals(point.getString("type"))) {
								tourPoint.setIndex(5);
							}							
						}

						// Only the key's presence matters here and for "stationary"; their values
						// are ignored.
						if (point.has("background")) {
							tourPoint.markReached();
						}

						if (point.has("stationary")) {
							tourPoint.markPlayed();
						}

						// Keys map to setters as written: "media ID" to setRadius, "radius" to
						// setTolerance, "db key" to setDuration. A value getInt cannot read
						// throws, sending the point to the catch.
						if (point.has("media ID")) {
							tourPoint.setRadius(point.getInt("media ID"));
						}

						if (point.has("radius")) {
							tourPoint.setTolerance(point.getInt("radius"));
						}

						if (point.has("db key")) {
							tourPoint.setDuration(point.getInt("db key"));
						}

						// Only values above 0 mark the point visited.
						if (point.has("only for route")) {
							if (point.getInt("only for route") > 0)
								tourPoint.markVisited();
						}

						// Pairs of name and value become the extras map; a repeated name keeps its
						// last value.
						if (point.has("extended data")) {
							JSONArray ext = point.getJSONArray("extended data");
							Map<String, String> map = new HashMap<String, String>();
							for (int k = 0; k < ext.length(); k++) {
								JSONObject item = ext.getJSONObject(k);
								map.put(item.getString("name"),
										item.getString("value"));
							}
							tourPoint.setExtras(map);
						}

						// A missing "auto open" reads as 0, so the point is not hidden.
						tourPoint
								.setHidden(point.optInt("auto open", 0) > 0
										? true : false);
						
						stage.getPoints().add(tourPoint);

					} catch (Exception e) {
						// The db key, if present, identifies the skipped point in the log.
						String db_key = "";
						if (point.has("db key"))
							db_key = point.getString("db key");
						logger.error("Invalid navi in tour: " + tour.getId()
								+ " navi db_key: " + db_key, e);
					}
				}

				result.getStages().add(stage);
			}

			cachedPath = navigationFile.getAbsolutePath();
			currentTour = result;
		}

		// Returns the cached route, which is the same object as before when the path did not
		// change.
		return currentTour;
	}
	
		public final String getTourName() {
			// Null until a loadTour call completes.
			return currentTour == null ? null : currentTour.getName();
		}

	public final List<Tour> loadTourList(String tourListFile)
			throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		final LanguageManager languageService = (LanguageManager) application
				.getService(LanguageManager.class);
		// Unlike loadTour, there is no fallback path; a missing file throws from FileInputStream.
		File tourList = new File(languageService.resolveFile(tourListFile));

		List<Tour> dest = new ArrayList<Tour>();
		
		JSONObject root = new JSONObject(DesStreams.decryptToString(new FileInputStream(tourList)));
		JSONArray tours = root.getJSONArray("tours");
		for (int i=0; i<tours.length(); i++) {
		  // A missing required field (id, title, avgTime, length, either description, latitude,
		  // longitude, pictures) drops just that tour; its stack trace is printed and the loop
		  // continues.
		  try {
				JSONObject t = tours.getJSONObject(i);
				Tour td = new Tour();
				td.setId(t.getString("id"));
				td.setTitle(t.getString("title").trim());
				
				td.setAvgTime(t.getString("avgTime"));
				td.setLength(t.getString("length"));
				td.setShortDescription(t.getString("short description"));
				td.setLongDescription(t.getString("long description"));				
				td.setLogo(t.optString("logo"));
				
				td.setLatitude(t.getDouble("latitude"));
				td.setLongitude(t.getDouble("longitude"));
				td.setContentPackage(t.optInt("content package", 0) > 0);
				
				JSONArray pictures = t.getJSONArray("pictures");
				for (int j=0; j<pictures.length(); j++) {
					JSONObject p = pictures.getJSONObject(j);
					TourPicture tp = new TourPicture();
					tp.setId(p.getString("id"));
					tp.setCaption(p.getString("caption"));
					td.getPictures().add(tp);
				}
				
				JSONArray maps = t.optJSONArray("maps");
				if (maps != null) {
					for (int j=0; j<maps.length(); j++) {
						String map = maps.getString(j);
						td.getMaps().add(map);
					}
				}
				// Null when absent; DeleteTourConfirmListener splits this value on '#'.
				td.setPreferedMap(t.optString("prefered map", null));
				
				// Visual elements
				td.setRouteInvisible(t.optInt("route invisible", 0));
	            td.setRouteColor(t.optString("route color"));
	            td.setHighlightedRouteColor(t.optString("highlighted route color"));
	            td.setFinishedRouteColor(t.optString("finished route color"));
	            td.setTrackColor(t.optString("track color"));
	            td.setNextPointColor(t.optString("next point color"));
				td.setNextPointLineColor(t.optString("next point line color"));				
	            td.setMaxZoom(t.optInt("max zoom", 0));

	            dest.add(td);
		  } catch (Exception e) { 
			  e.printStackTrace();
		  }
		}

		return dest;
	}

	@Override
	public final void shutdown() {
	}
}
