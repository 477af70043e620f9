/*
 * Handles scanned URIs by matching them against the app's sight-link patterns and, on a match,
 * opening the point of interest whose id the link carries. A URI that matches neither pattern is
 * left unhandled and reports false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.regex.Matcher;

/**
 * Handles URI results.
 *
 */
public final class UriResultHandler extends ResultHandler {
	private static final String[] SECURE_PROTOCOLS = {"otpauth:",};

	public UriResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	/**
	 * A sight URL (MapAssets' sight patterns, group 1 = id) opens that POI, as the goto_poi link does.
	 */
	@Override
	public boolean handle() {
		// The factory creates this handler only for URI-typed results, so the cast to
		// URIParsedResult holds.
		String uri = ((URIParsedResult) getResult()).getURI();
		// The plain sight pattern is tried first and the localized one only if it fails. Either
		// way, m ends up as the matching matcher, whose group 1 holds the id.
		Matcher m = MapAssets.sightUrlPattern.matcher(uri);
		if (!m.matches()) {
			m = MapAssets.localizedSightPattern.matcher(uri);
			if (!m.matches()) {
				return false;
			}
		}
		PoiManager poiManager = ((GuideAtHandApplication) getActivity().getApplication()).getService(PoiManager.class);
		// Extra POIs and POI files are both loaded before the lookup by id runs.
		poiManager.loadExtraPois();
		poiManager.loadPoiFiles();
		// Group 1 is parsed as a decimal int, so a captured "42" looks up POI 42.
		ExtraPOI poi = poiManager.getExtraPoiById(Integer.parseInt(m.group(1)));
		POIViewActivity.openPoi(poi, getActivity());
		// Returns true only when a POI with that id was found.
		return poi != null;
	}
}
