/*
 * Describes one point of a tour stage: its name, coordinates, index, radius, tolerance and
 * duration, plus a free-form string map of extras. Four flags record runtime progress; visited,
 * reached and played can only be switched on through their mark methods and never back off, while
 * hidden is set either way.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module.model;

import java.util.Map;

public final class TourPoint {

	private String name;
	private GAHGeoPoint location;
	private int index;
	private int radius;
	private int tolerance;
	private int duration;
	
	/**
	 * Stored and returned by reference; stays null until setExtras is called.
	 */
	private Map<String, String> extras;

	
	/** Runtime state flags of the point. **/
	private boolean visited;
	private boolean reached;
	private boolean played;
	private boolean hidden;
	
	{
		// Runs before any constructor body; these values equal Java's defaults, so a new point
		// starts at index 0 with every flag off.
		index = 0;
		visited = false;
		reached = false;
		played = false;
		hidden = false;
	}
	
	public final String getName() {
		return name;
	}

	public final void setIndex(int i) {
		this.index = i;		
	}

	public final void setLocation(GAHGeoPoint location) {
		this.location = location;
	}

	public final void setName(String name) {
		this.name = name;		
	}
	
	public final void setExtras(Map<String, String> extras) {
		this.extras = extras;		
	}

	public final void setHidden(boolean b) {
		this.hidden = b;		
	}

	public GAHGeoPoint getLocation() {
		return location;
	}

	public void setRadius(int radius) {
		this.radius = radius;		
	}

	public int getIndex() {
		return index;
	}

	public void setTolerance(int tol) {
		this.tolerance = tol;		
	}

	public int getRadius() {
		return radius;
	}

	public void setDuration(int duration) {
		this.duration = duration;		
	}
	
	public int getTolerance() {
		return tolerance;
	}
	
	public int getDuration() {
		return duration;
	}

	public boolean isVisited() {
		return visited;
	}
	
	public void markVisited() {
		this.visited = true;		
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public boolean isReached() {
		return reached;
	}
	
	public void markReached() {
		this.reached = true;		
	}

	public boolean isPlayed() {
		return played;
	}
	
	public void markPlayed() {
		this.played = true;
	}

	public boolean isHidden() {
		return hidden;		
	}

}
