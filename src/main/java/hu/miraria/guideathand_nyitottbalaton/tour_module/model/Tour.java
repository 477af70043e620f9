/*
 * Holds the summary data of one tour as plain mutable fields filled through setters: texts, route
 * drawing colours, a preferred map, a coordinate, a zoom limit, a logo, pictures and map names. It
 * implements Serializable, so a whole instance can be passed inside an Intent extra. The picture
 * and map lists are created empty with each instance and handed out directly by their getters, so
 * callers fill or change them in place rather than through setters.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Represents a generic tour with minimum details of the tour.
 *
 */
public class Tour implements Serializable {
	
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to read back.
	 */
	private static final long serialVersionUID = 3424361034721736528L;
	
	private String id;
	private String title;
	private String shortDescription;
	private String longDescription;
	private String routeColor;
	private String highlightedRouteColor;
	private String finishedRouteColor;
	private String trackColor;
	private String nextPointColor;
	private String nextPointLineColor;
	/**
	 * Length and average time are kept as strings exactly as set, with no unit and no parsing.
	 */
	private String length;
	private String avgTime;
	private String preferedMap;
	private double latitude;
	private double longitude;
	/**
	 * Stays 0 when setMaxZoom is never called.
	 */
	private int maxZoom = 0;
	private String logo;
	/**
	 * Read only through isRouteInvisible, which treats any value above 0 as invisible; 0 and
	 * negative values mean visible.
	 */
	private int routeInvisible = 0;
	private boolean contentPackage;
	/**
	 * Both lists start empty and have no setter, so their getters never return null.
	 */
	private List<TourPicture> pictures = new ArrayList<TourPicture>();
	private List<String> maps = new ArrayList<String>();	
	
	/* accessor and mutator methods */
	public final String getId() {
		return id;
	}
	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public final void setRouteInvisible(int i) {
		routeInvisible = i;		
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final void setContentPackage(boolean b) {
		contentPackage = b;
	}
	public final String getTitle() {
		return title;
	}
	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public final void setMaxZoom(int zoom) {
		this.maxZoom = zoom;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getAvgTime() {
		return avgTime;
	}
	public final void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}
	public final String getLength() {
		return length;
	}
	public final void setLength(String length) {
		this.length = length;
	}
	public final String getShortDescription() {
		return shortDescription;
	}
	public final void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
	public final String getLongDescription() {
		return longDescription;
	}
	public final void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}
	/**
	 * Returns the live list, not a copy, so additions by the caller change this tour.
	 */
	public final List<TourPicture> getPictures() {
		return pictures;
	}
	public final void setLogo(String logo) {
		this.logo = logo;
	}
	public final String getLogo() {
		return logo;
	}
	public final void setPreferedMap(String mapName) {
		this.preferedMap = mapName;
	}
	public final double getLatitude() {
		return latitude;
	}
	public final void setRouteColor(String rc) {
		this.routeColor = rc;		
	}
	public final double getLongitude() {
		return longitude;		
	}
	public final void setHighlightedRouteColor(String rcp) {
		this.highlightedRouteColor = rcp;		
	}
	public final List<String> getMaps() {
		return maps;
	}
	public final void setFinishedRouteColor(String frc) {
		this.finishedRouteColor = frc;		
	}
	public final String getPreferedMap() {
		return preferedMap;
	}
	public final void setTrackColor(String trackColor) {
		this.trackColor = trackColor;		
	}

	public final void setNextPointColor(String color) {
		this.nextPointColor = color;		
	}		
	
	public final boolean isContentPackage() {
		return contentPackage;		
	}
	
	public final void setNextPointLineColor(String color) {
		this.nextPointLineColor = color;		
	}
	public final boolean isRouteInvisible() {
		// Example: after setRouteInvisible(1) or setRouteInvisible(2) this returns true; after 0
		// or -1 it returns false.
		return (this.routeInvisible > 0);
	}
	public final String getRouteColor() {
		return routeColor;
	}
	public final String getHighlightedRouteColor() {
		return highlightedRouteColor;
	}
	public final String getFinishedRouteColor() {
		return finishedRouteColor;
	}

		
	public final String getTrackColor() {
		return trackColor;
	}

	public final String getNextPointColor() {
		return nextPointColor;
	}
	public final String getNextPointLineColor() {
		return nextPointLineColor;
	}
	public final int getMaxZoom() {
		return maxZoom;
	}

	
}
