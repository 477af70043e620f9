/*
 * Holds one route's id, name, stage list and the names of maps it uses.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module.model;

import java.util.ArrayList;
import java.util.List;

public final class TourRoute {
	
	private String routeId;
	private String name;
	/**
	 * Both lists start empty and have no setter; callers add to the returned lists directly.
	 */
	private List<TourStage> stages = new ArrayList<TourStage>();
	private List<String> mapNames = new ArrayList<String>();
	
	public final String getRouteId() {
		return routeId;
	}
	public final void setRouteId(String routeId) {
		this.routeId = routeId;
	}
	public final List<TourStage> getStages() {
		return stages;
	}
	public final void setName(String name) {
		this.name = name;		
	}
	public final List<String> getMapNames() {
		return mapNames;
	}
	public final String getName() {
		return name;
	}
	
	
	
}
