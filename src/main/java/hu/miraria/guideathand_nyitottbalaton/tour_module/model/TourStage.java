/*
 * Names one route stage and holds its points in a list that starts empty and is filled through
 * getPoints.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module.model;

import java.util.ArrayList;
import java.util.List;

public final class TourStage {
	
	private String name;
	private List<TourPoint> points = new ArrayList<TourPoint>();

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final List<TourPoint> getPoints() {
		return points;
	}
	
	
}
