/*
 * Runs a guided audio tour over a map route. startTour builds, for each stage, a chain of nodes
 * from its points: wait steps with tolerance circles, POI nodes, ordered audio nodes, text dialogs
 * and simple nodes. Each node's parent is set to the node built after it, so walking getParent
 * moves forward through the tour. Location updates find the nearest step in a spatial index, and
 * activateNavi plays from that step onward. playNavi stops at the next item that needs audio, a
 * tap, a dialog or a later step, and onComplete continues the chain or replays earlier items when
 * audio ends. Progress is written to the persistent store under per-route keys so a later
 * startTour can offer to continue.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Vibrator;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.ExtraPoiOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.map_module.TrackMarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MapControl;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.MarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.PolylineOverlay;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiHolder;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourRoute;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourStage;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioControl;
import hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler;
import hu.miraria.guideathand_nyitottbalaton.controller.PictureBoxController;
import hu.miraria.guideathand_nyitottbalaton.controller.SpatialIndex;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.OrderedNode;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.PoiCircleOverlay;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.PoiNode;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.SimpleNode;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TextNode;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourNode;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourStep;
import hu.miraria.guideathand_nyitottbalaton.track_module.MomentOverlayItem;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The audio player reports finished playback through onComplete, and location updates arrive
 * through onLocationChanged; both share the playback fields below.
 */
public final class TourNavigator implements CompletionCallback, LocationHandler {
	private MapAssets settings;
	private TrackRecorder trackService;
	private LanguageManager languageService;
	AudioPlayer audioPlayer;
	PersistentStore appService;
	private AppLogger logger;
	private PoiManager poiManager;
	private Activity viewActivity;
	
	private OverlayGroup routeLayer;
	private OverlayGroup poiLayer;
	private OverlayGroup navLayer;
	
	/**
	 * Set by playNaviItem and cleared in onComplete; while it is true, selectMarker shows no POI
	 * after the route has started, and stopTour does nothing.
	 */
	public boolean playing;
	private TrackMarkerOverlay mapController;
	private MapControl mapView;
	/**
	 * Holds every wait step by location and tolerance; activateNavi removes a step when it plays
	 * it, so the step is not found again.
	 */
	private SpatialIndex<TourStep> naviList;
	/**
	 * The step the tour last stopped at; startTour sets it to the first step, and refreshWaitPoint
	 * walks forward from it.
	 */
	TourStep currentNavi;
	String lastWaitPosKey;
	Activity activity;
	private String disabledTourKey;
	String savedTourKey;
	/**
	 * Becomes true on the first activateNavi and is never reset here; isReady reports it.
	 */
	boolean routeStarted = false;
	/**
	 * A started step that was reached while audio was still playing; onComplete activates it once
	 * that audio ends.
	 */
	private TourStep pendingNavi;
	private TourStep activeNavi;
	PoiHolder clickedPoi;
	/**
	 * History of the POI and ordered nodes that were played, in order, which rewindNavi and
	 * onComplete use to replay them.
	 */
	private List<TourNode> playedNavis = new ArrayList<TourNode>();
	/**
	 * Integer.MAX_VALUE means no replay is running; a value below playedNavis.size() is the
	 * history position being replayed.
	 */
	private int playedIndex = Integer.MAX_VALUE;
	/**
	 * Keeps the join dialog and its voice to a single showing per navigator.
	 */
	private boolean joinShown = false;
	boolean ready = false;
	private boolean saveProgress = true;
	/**
	 * True while all steps are paused for the user to pick one; onComplete ignores finished audio
	 * during that time.
	 */
	private boolean clickableShown = false;
	private boolean voiceEnabled = false;
	private List<PoiMarker> pois = new ArrayList<PoiMarker>();
	/**
	 * Position of the selected marker in pois, used by goPrevious and goNext while the user
	 * browses before the route starts.
	 */
	private int poiIndex = -1;
	/**
	 * Set when the tour route is invisible; it suppresses the end marker and the join prompt.
	 */
	private boolean looping = false;
	/**
	 * The node whose audio is playing; while it is non-null, playNavi returns at once and
	 * activateNavi does nothing.
	 */
	private TourNode playingNavi;
	/**
	 * The first node of the first stage when that node is not a step; resumeTour plays it once and
	 * clears it.
	 */
	private TourNode resumeNavi = null;
	private Tour tour = null;
	/**
	 * Limits the distance vibration in refreshWaitPoint to once until onComplete clears it.
	 */
	private boolean vibrated = false;
	private String lastActivatedKey;
	
	/**
	 * Keyed by description + "#" + name, the same form that is saved to the persistent store and
	 * that ConnectsTo targets are turned into.
	 */
	Map<String,TourNode> naviByKey = new HashMap<String,TourNode>();
	/**
	 * Maps a text-node button target (a stage name) to the last step before that text node, so the
	 * target stage's trail can start at that step.
	 */
	private Map<String,TourStep> naviByDbKey = new HashMap<String,TourStep>();
	/**
	 * Keys of the steps passed through finishWaitNavi, saved as one list under disabledTourKey.
	 */
	private ArrayList<String> savedNaviIds = new ArrayList<String>();
	/**
	 * First node built for each stage name; finishWaitNavi starts its walk from here.
	 */
	Map<String,TourNode> firstNaviByKey = new HashMap<String,TourNode>();
	
	protected String savedPoiId;
	PictureBoxController controller;
	
	AudioControl player;
	
	/**
	 * Gets the tour services from the application and wires the player controls: close and rewind
	 * start disabled, and close and play/pause get their actions.
	 */
	public TourNavigator(Activity activity, PictureBoxController poiPictureController, AudioControl player) {
		this.logger = new AppLogger(this.getClass().getName());
		GuideAtHandApplication app = (GuideAtHandApplication)activity.getApplication();
		trackService = (TrackRecorder)app.getService(TrackRecorder.class);
		settings = app.getSettings();
		this.activity = activity;
		audioPlayer = (AudioPlayer)app.getService(AudioPlayer.class);

		languageService = (LanguageManager)app.getService(LanguageManager.class);
		appService = (PersistentStore)app.getService(PersistentStore.class);
		poiManager = (PoiManager)app.getService(PoiManager.class);
		controller = poiPictureController;
		controller.stopCycling();
		this.player = player;
		player.setCloseEnabled(false);
		player.setCloseListener(new StopNavigationAction(this));
		player.setRewindEnabled(false);
		player.setPlayPauseListener(new StartTourAction(this));
	}
	
	/**
	 * Walks forward from the given node and stops at the first node that needs an action: a later
	 * wait step, an audio item, a simple node or a dialog. Steps whose getIndex() is zero or less
	 * are passed through. If the walk runs off the end of the chain, the saved keys are cleared
	 * and the end dialog is shown.
	 */
	void playNavi(TourNode parent) {
		TourNode node = parent;
		while(node != null) {
			logger.info("playing navi: " + node.getName());
			// Another item is still playing, so nothing advances now; onComplete calls this again
			// when that item ends.
			if (playingNavi != null) {
				return;
			}
			// Saved for every node visited, so resuming returns to the last node reached.
			if (saveProgress) {
				appService.put(savedTourKey, node.getDescription() + "#" + node.getName());
				logger.info("save navi: " + node.getDescription() + "#" + node.getName());
			}
			if (node instanceof TourStep) {
				player.hideSeekBar();
				TourStep stepNode = (TourStep)node;
				// The flags are reset on the step activated before, and refreshWaitPoint then
				// marks the steps ahead.
				currentNavi.setStarted(false);
				currentNavi.setPaused(false);
				if ( activeNavi != null) activeNavi.setMarked(false);
				activeNavi = null;
				refreshWaitPoint(stepNode);
				appService.put(lastWaitPosKey, node.getDescription() + "#" + node.getName());
				logger.info("save last wait_pos navi: " + node.getDescription() + "#" + node.getName());
				// A step with getIndex() above zero waits for the user to arrive, and forward
				// stays disabled until then; a step at zero or below lets the walk continue.
				if (stepNode.getIndex() > 0) {
					player.setForwardEnabled(false);
					return;
				} else {
					logger.info("playNavi - wait_pos");
				}
			}
			if (node instanceof OrderedNode) {
				playNaviItem(node,false);
				playedNavis.add(node);
				return;
			} else if (node instanceof PoiNode) {
				playNaviItem(node,false);
				playedNavis.add(node);
				return;
			} else if (node instanceof SimpleNode) {
				player.setFlashing(true);
				player.setStopListener(new SetCurrentItemAction(this, node));
				return;
			} else if (node instanceof TextNode) {
				player.hideSeekBar();
				TextNode tn = (TextNode)node;
				if (viewActivity != null) {
					((POIViewActivity)viewActivity).resumed = true;
					viewActivity.finish();
					viewActivity = null;
				}
				
				AlertDialog.Builder alert = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setMessage(tn.getText());
				int index = 0;
				for(String[] btn : tn.getButtons()) {
					if (index == 0) {
						alert.setPositiveButton(btn[0],new ChooseLinkClickListener(this, btn, node));
					} else {
						alert.setNegativeButton(btn[0], new ChooseTargetClickListener(this, btn, node));
					}
					index++;
				}
				alert.show();
				
				return;
			}
			
			node = node.getParent();
		}
		// Reached only when getParent returned null, which means the tour is over; the saved
		// progress keys are removed so the next start does not offer to continue.
		appService.remove(savedTourKey);
		appService.remove(disabledTourKey);
		appService.remove(lastActivatedKey);
		currentNavi.setStarted(false);
		new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setMessage(languageService.getText("TourEnded")).setPositiveButton(languageService.getText("Back"), new OpenMapDialogListener(this)).show();
	}

	/**
	 * Starts one audio item and sets the player controls to playing; silent is true during replay
	 * and keeps a video POI from opening a new view.
	 */
	private void playNaviItem(TourNode node, boolean silent) {
		playing = true;
		player.setForwardEnabled(true);
		player.showPlaying(false);
		player.setUpDownEnabled(true);
		
		if (node instanceof PoiNode) {
			if (clickedPoi != null) {
				clickedPoi.setSelected(false);
				clickedPoi = null;
			}
			PoiNode poiNode = (PoiNode)node;
			poiNode.setSelected(true);
			POI poi = poiNode.getPoi();
			// The map is recentred only for POIs without audio enabled.
			if (!poiNode.isAudioEnabled()) {
				GAHMapActivity.refreshRequested = true;
				mapView.setCenter(poi.getCoordinate().getLatitude(), poi.getCoordinate().getLongitude());
			}
			playingNavi = node;
			audioPlayer.setCompletionCallback(this);
			if (voiceEnabled) {
				// The sound is played when the POI has no HTML file or has a positive sound id;
				// otherwise no sound starts here.
				if ((poi.getHtmlFile() == null) || (poi.getSoundFileId() > 0)) {
					audioPlayer.playById(Integer.toString(poi.getSoundFileId()));
				}
				if (viewActivity != null) { 
					if (((POIViewActivity)viewActivity).audioController != null) {
						((POIViewActivity)viewActivity).audioController.showPlaying(false);
					}
					((POIViewActivity)viewActivity).poiIdString = Integer.toString(poi.getSoundFileId());
				}
			} else {
				audioPlayer.finish();
			}
			player.show();
			if (poiNode.isVideoEnabled() && !silent) {
				if (activity instanceof GAHMapActivity) {
					((GAHMapActivity)activity).returnToMap  = true;
				}
				Intent intent = new Intent(activity, POIViewActivity.class);
				intent.putExtra("poi", poi);
				POIViewActivity.openPoiView(activity, intent, poi.getHtmlFile() != null);
			}
			controller.showPoi(poi);
			// An open POI view is finished and reopened so it shows the new POI.
			if (viewActivity != null) {
				((POIViewActivity)viewActivity).resumed = true;
				viewActivity.finish();
				Intent i = new Intent(activity, POIViewActivity.class);
				i.putExtra("poi", poi);
				POIViewActivity.openPoiView(activity, i, poi.getHtmlFile() != null);
			}
			logger.info("playNavi - show_poi: " + poi.getTitle());
		} else if (node instanceof OrderedNode) {
			OrderedNode oNode = (OrderedNode)node;
			playingNavi = node;
			audioPlayer.setCompletionCallback(this);
			if (voiceEnabled) {
				// Ordered nodes are played by their order number, used as the sound id.
				audioPlayer.playById(Integer.toString(oNode.getOrder()));
				if (viewActivity != null) { 
					if (((POIViewActivity)viewActivity).audioController != null) {
						((POIViewActivity)viewActivity).audioController.showPlaying(false);
					}
					((POIViewActivity)viewActivity).poiIdString = Integer.toString(oNode.getOrder());
				}
			} else {
				audioPlayer.finish();
			}
			player.show();
			logger.info("playNavi - play_voice: " + oNode.getOrder());
		}
	}

	/**
	 * Activates a step and plays the chain that follows it.
	 */
	void activateWaitNavi(TourStep stepNode) {
		activateNavi(stepNode, true);
	}

	/**
	 * Only acts when nothing is playing and the step is not the one held as pending. It resets
	 * playback, starts the next step ahead, marks this step as current and active, optionally
	 * plays onward, and then completes everything before it in the stage.
	 */
	void activateNavi(TourStep stepNode, boolean doplay) {
		if (playingNavi == null && stepNode != pendingNavi) {
			// Map following is enabled only on the first activation of the route.
			if (!routeStarted) {
				if (activity instanceof GAHMapActivity) {
					((GAHMapActivity) activity).enableFollow();
				}
			}
			routeStarted = true;
			mapController.setFollowing(false);
			resetPlayback();
			player.setForwardListener(new RefreshPanelAction(this));
			player.setRewindListener(new FinishAction(this));
			player.setCloseEnabled(false);

			clearClickableNavis();
			
			player.suppressAutoHide();
			if (activeNavi != null) {
				activeNavi.setStarted(false);
			}
			stepNode.setStarted(false);
			if (stepNode.isOpen()) {
				// start the first following step that has a tolerance, up to the next unlocked step
				TourNode parent = stepNode.getParent();
				boolean isFirst = true;
				while (parent != null) {
					if (parent instanceof TourStep) {
						TourStep pn = (TourStep)parent;
						if ((pn.getIndex() > 0) && (isFirst)) {
							pn.setStarted(true);
							isFirst = false;
						}
						if (!pn.isLocked()) {
							break;
						}
					}
					parent = parent.getParent();
				}
				// The loop stopped at an unlocked step, which is repainted as the next target.
				if (parent != null) {
					if (parent instanceof TourStep) {
						TourStep pn = (TourStep)parent;
						pn.updatePaints(null, 1);
						routeLayer.refreshGroupIds();
					}
				}
			}
			
			currentNavi = stepNode;
			if ( activeNavi != null) activeNavi.setMarked(false);
			stepNode.setMarked(true);
			activeNavi = stepNode;
			// The step is removed from the index before playing so later location updates do not
			// trigger it again.
			if (doplay) {
				naviList.remove(stepNode);
				playNavi(stepNode.getParent());
			}
			// Runs after playNavi, so the steps started by refreshWaitPoint are already set when
			// earlier steps are completed.
			finishWaitNavi(stepNode);
			
			appService.put(lastActivatedKey, stepNode.getDescription() + "#" + stepNode.getName());
		}
	}

	// Builds the linked navi chain of one stage and its map overlays.
	private void setupNaviChain(TourStage stage, MapAssets assets, Tour tour) {
		// An invisible route makes the tour looping, which hides the end marker and the visited
		// markers' icon.
		if (tour.isRouteInvisible()) {
			looping = true;
		} else {
			looping = false;
		}
		TourNode node = null;
		TourPoint point = null;
		
		// An empty route colour uses the shadow paint; otherwise a paint is built from the colour.
		PolylineOverlay trail = new PolylineOverlay("".equals (tour.getRouteColor()) ? settings.shadowPaint : MapAssets.createPaint(tour.getRouteColor()));
		routeLayer.addOverlay(trail);
		TourStep last1 = null;
		// Filled only if an earlier stage ended in a text node whose button names this stage,
		// because stages are built in route order.
		TourStep startPoint = naviByDbKey.get(stage.getName());
		if (startPoint != null) {
			trail.addPoint(startPoint.getLocation());
		}
		Iterator<TourPoint> i = stage.getPoints().iterator();
		boolean first = true;
		// The point's getIndex() chooses the node type: 2 is a step, 1 a POI, 3 an ordered audio
		// item, 4 a text dialog and 5 a simple node. Any other value is skipped without linking a
		// node and without using up the first slot.
		while(i.hasNext()) {
			point = i.next();
			try {
				if (point.getIndex() == 2) {
					if (point.getLocation() != null) trail.addPoint(point.getLocation());
					PoiCircleOverlay circle = null; 
					// Only points with a positive tolerance get a circle, and only those are drawn
					// on the POI layer.
					if (point.getTolerance() > 0) {
						circle = new PoiCircleOverlay(point.getLocation(),point.getTolerance(),assets, looping, tour);
					}
					TourStep toAdd = new TourStep(point, circle, stage.getName(), assets, tour);
					if (circle != null) {
						poiLayer.addOverlay(circle);
						if (point.isVisited()) {
							navLayer.addOverlay(new MarkerOverlay(point.getLocation(), looping ? null : assets.lookAroundInactiveIcon));
						}
					}
					if (!toAdd.isLocked()) {
						// close the current trail at this step and start a new one from here
						trail.addPoint(point.getLocation());
						toAdd.addOverlay(node, trail);
						trail = new PolylineOverlay("".equals (tour.getRouteColor()) ? settings.shadowPaint : MapAssets.createPaint(tour.getRouteColor()));
						trail.addPoint(point.getLocation());
						routeLayer.addOverlay(trail);
					}
					if (node != null) {
						node.setParent(toAdd);
					}
					
					node = toAdd;
				} else if (point.getIndex() == 1) {
					// The POI id is taken from the point's getRadius value.
					POI poi = poiManager.getPoi(point.getRadius());
					PoiMarker marker = new PoiMarker(poi, assets, true);
					pois.add(marker);
					navLayer.addOverlay(marker);
					PoiNode newPoiNode = new PoiNode(point, poi, marker, stage.getName());
					marker.setListener(new SelectItemAction(this, marker));
					if (node != null) node.setParent(newPoiNode);
					node = newPoiNode;
				} else if (point.getIndex() == 3) {
					OrderedNode orderedNode = new OrderedNode(point, stage.getName());
					if (node != null) node.setParent(orderedNode);
					node = orderedNode;
				} else if (point.getIndex() == 4) {
					TextNode textNode = new TextNode(point, stage.getName());
					if (node != null) node.setParent(textNode);
					node = textNode;
				} else if (point.getIndex() == 5) {
					SimpleNode simpleNode = new SimpleNode(point, stage.getName());
					if (node != null) node.setParent(simpleNode);
					node = simpleNode;
				} else {
					continue;
				}
				// Every node is registered by key, and steps are also added to the spatial index
				// and given a completion callback.
				if (node instanceof TourStep) {
					TourStep step = (TourStep)node;
					last1 = step;
					naviList.add(point.getLocation(), point.getTolerance(), false, step);
					step.setCallback(new CheckCompletedAction(this, step));
					naviByKey.put(node.getDescription() + "#" + node.getName(), node);
				} else {
					naviByKey.put(node.getDescription() + "#" + node.getName(), node);
				}
				if (first) {
					firstNaviByKey.put(stage.getName(), node);
					first = false;
				}
			} catch (Exception ex) {
				logger.error("Cannot setup navi for db_key: " + point.getDuration(), ex);
			}
		}
		// A stage ending in a text node hands its last step (or its own start step if it has none)
		// to every button target, so those stages start their trails there.
		if (node instanceof TextNode) {
			TourStep last = last1;
			if (last == null) {
				last = startPoint;
			}
			for(String[] button : ((TextNode)node).getButtons()) {
				naviByDbKey.put(button[1], last);
			}
		} else {
			TourStep last = last1;
			// A ConnectsTo value such as "S2:7" becomes the key "S2#7", and the chain continues
			// into that node. The lookup happens now, so the target must already be built in this
			// or an earlier stage, or the parent becomes null. A connected stage gets no end
			// marker.
			if (point.getExtras() != null && point.getExtras().containsKey("ConnectsTo")) {
				String nextName = ((String)point.getExtras().get("ConnectsTo")).replace(':', '#');
				node.setParent(naviByKey.get(nextName));
				TourNode node2 = naviByKey.get(nextName);
				if (node2 instanceof TourStep) {
					trail.addPoint(((TourStep)node2).getLocation());
					((TourStep)node2).addOverlay(node, trail);
				}
				last = null;
			}
			if (last != null) {
				MarkerOverlay endMarker = new MarkerOverlay(last.getLocation(), assets.tourEndIcon);
				if (!looping) {
					navLayer.insertOverlay(endMarker);
				}
			}
		}
	}

	/**
	 * Records this step as done, both in memory and in the store. It then completes every step
	 * from the stage's first node up to this step and marks every POI in that range visited. The
	 * walk also stops at null if this step is not reached from the stage's first node.
	 */
	void finishWaitNavi(TourStep stepNode) {
		savedNaviIds.add(stepNode.getDescription() + "#" + stepNode.getName());
		appService.put(disabledTourKey, savedNaviIds);
		// disable everything of the stage that lies before this step
		for (TourNode node = firstNaviByKey.get(stepNode.getDescription()); node != stepNode && node != null; node = node.getParent()) {
			if (node instanceof TourStep) {
				TourStep step = (TourStep)node;
				step.setStarted(false);
				step.complete();
				step.setPaused(false);
				step.updatePaints(null, 2);
			}
			if (node instanceof PoiNode) {
				((PoiNode)node).markVisited();
			}
		}
		stepNode.updatePaints(null, 2);
		routeLayer.refreshGroupIds();
	}

	/**
	 * Shows a tapped POI outside the chain. It moves the selection, shows the picture, centres the
	 * map and plays the POI's sound when voice is on. It leaves only close enabled among the
	 * navigation buttons.
	 */
	private void showPoi(PoiHolder poihol) {
		if (clickedPoi != null) {
			clickedPoi.setSelected(false);
		}
		poihol.setSelected(true);
		clickedPoi = poihol;
		POI poi = poihol.getPoi();
		controller.showPoi(poi);
		GAHMapActivity.refreshRequested = true;
		mapView.setCenter(poi.getCoordinate().getLatitude(), poi.getCoordinate().getLongitude());
		if (voiceEnabled) {
			audioPlayer.playById(Integer.toString(poi.getSoundFileId()));
			savedPoiId = Integer.toString(poi.getSoundFileId());
			player.setUpDownEnabled(true);
			player.showPlaying(false);
		} else {
			audioPlayer.finish();
			player.resetPlayState();
		}
		player.setCloseEnabled(true);
		player.show();
		player.setRewindEnabled(false);
		player.setForwardEnabled(false);
	}

	/**
	 * Repaints the steps ahead of currentNavi up to the next unlocked step and marks which of them
	 * are started. If the given step has getIndex() of zero or less and is not started yet, the
	 * first later step with a positive index is started instead of it. Otherwise the given step
	 * itself is started.
	 */
	final void refreshWaitPoint(TourStep stepNode) {
		boolean set = stepNode.getIndex() <= 0 && !stepNode.isStarted();
		if (!set) {
			stepNode.setStarted(true);
		}
		TourNode last = currentNavi;
		TourNode next = currentNavi.getParent();
		TourStep step = null;
		while (next != null) {
			if (next instanceof TourStep) {
				step = (TourStep)next;
				step.updatePaints(last, 1);
				if ((step.getIndex() > 0) && !step.equals(stepNode) && set) {
					step.setStarted(true);
					set = false;
				}
				if (!step.isLocked()) {
					break;
				}
			}
			last = next;
			next = next.getParent();
		}
		routeLayer.refreshGroupIds();
		TourStep node = currentNavi;
		Location location = GuideAtHandApplication.getInstance().getService(LocationProvider.class).getLocation();
		// vibrate once if the user is farther from the current step than the next step plus its tolerance
		if ((!vibrated) && (location != null) && (step != null)) {
			GAHGeoPoint a = node.getLocation();
			GAHGeoPoint b = step.getLocation();
			double alen = MercatorMath.geoDistance(a, new GAHGeoPoint(location));
			double toMin = MercatorMath.geoDistance(a, b);
			if (alen > toMin + step.getIndex()) {
				Vibrator vibrator = (Vibrator)activity.getSystemService("vibrator");
				vibrator.vibrate(300);
			}
			vibrated = true;
		}
	}

	/**
	 * Clears any manual display before a step plays: the POI picture with its audio, the
	 * highlighted extra POI and the highlighted track moment. After the route has started, play
	 * state and rewind are shown again for the last two.
	 */
	final void resetPlayback() {
		if (controller.isPictureBoxVisible()) {
			audioPlayer.finish();
			player.hideSeekBar();
			if (!routeStarted) {
				player.resetPlayState();
			}
			player.setUpDownEnabled(false);
			player.setCloseEnabled(false);
			controller.hidePoiPicture();
			// clickedPoi is deselected but kept, so playNaviItem and showPoi later deselect it
			// again.
			if (clickedPoi != null) {
				clickedPoi.setSelected(false);
			}
		}
		if (activity instanceof GAHMapActivity) {
			ExtraPoiOverlay selected = ((GAHMapActivity)activity).selectedItem;
			if (selected != null) {
				selected.setHighlighted(false);
				controller.hideExtraPoi();
				player.setCloseEnabled(false);
				player.setForwardEnabled(false);
				player.setRewindEnabled(false);
				if (routeStarted) {
					player.showPlaying(true);
					player.setRewindEnabled(true);
				}
			}
			((GAHMapActivity)activity).selectedItem = null;
			MomentOverlayItem moment = ((GAHMapActivity)activity).currentTrack;
			if (moment != null) {
				moment.setHighlighted(false);
				controller.hideMoments();
				player.setCloseEnabled(false);
				player.setForwardEnabled(false);
				player.setRewindEnabled(false);
				if (routeStarted) {
					player.showPlaying(true);
					player.setRewindEnabled(true);
				}
			}
			((GAHMapActivity)activity).currentTrack = null;
		}
	}

	/**
	 * Takes the steps out of the paused, pick-one state that onLocationChanged sets.
	 */
	private void clearClickableNavis() {
		final List<TourStep> nl0 = naviList.getItems();
		Iterator<TourStep> li0 = nl0.iterator();
		while (li0.hasNext()) {
			TourStep item = li0.next();
			item.setPaused(false);
		}
		GAHMapActivity.sceneActive = false;
		clickableShown = false;
		logger.info("clickableNavisShown - false - " + this);
	}

	/**
	 * Called when audio ends. In normal mode it activates a pending step or plays on from the
	 * finished node. In replay mode it plays the next history item, and after the last one it
	 * continues from the node after the history. Completions while steps are shown for picking are
	 * ignored.
	 */
	@Override
	public final void onComplete() {
		logger.info("Navi completed! - " + this + " - " + clickableShown);
		if (!clickableShown) {
			GAHMapActivity.refreshRequested = false;
			playing = false;
			vibrated = false;
			player.setForwardEnabled(false);
			player.showPlaying(true);
			if (viewActivity!=null) {
				((POIViewActivity)viewActivity).onSoundEnded();
			}
			// Integer.MAX_VALUE counts as non-negative, so rewind is enabled except after
			// rewindNavi has gone below the first history item.
			if (playedIndex >= 0) {
				player.setRewindEnabled(true);
			}
			player.setUpDownEnabled(false);
			try {
				if (playingNavi != null) {
					if (playingNavi instanceof PoiNode) {
						controller.hidePoiPicture();
						((PoiNode)playingNavi).setSelected(false);
						((PoiNode)playingNavi).markVisited();
					}
					// Only in normal mode, where playedIndex is Integer.MAX_VALUE.
					if (playedIndex > playedNavis.size()) {
						if (pendingNavi != null) {
							TourStep temp = pendingNavi;
							pendingNavi = null;
							playingNavi = null;
							playedIndex = Integer.MAX_VALUE;
							activateWaitNavi(temp);
						} else {
							TourNode playingNode0 = playingNavi.getParent();
							playingNavi = null;
							playNavi(playingNode0);
						}
					}
				}
				// replaying the already played navis one after the other
				if (playedIndex < playedNavis.size()) {
					playedIndex++;
					if (playedIndex < playedNavis.size()) {
						TourNode node = playedNavis.get(playedIndex);
						
						if (node instanceof PoiNode) {
							PoiNode poiNode = (PoiNode)node;
							mapView.setCenter(poiNode.getPoi().getCoordinate().getLatitude(), poiNode.getPoi().getCoordinate().getLongitude());
						}
						
						playNaviItem(node, true);
					} else {
						playedIndex = Integer.MAX_VALUE;
						playingNavi = null;
						
						TourNode node = playedNavis.get(playedNavis.size() - 1);
						if (node != null && node.getParent() != null) {
							playNavi(node.getParent());
						}
					}
				}
			} catch (Exception ex) {
				logger.error("Error in onCompletion!", ex);
			}
			
			((GuideAtHandApplication) activity.getApplication()).getService(LocationProvider.class).notifyLocationCallback();
		}
	}


	@Override
	public final void setActivity(Activity activity) {
		viewActivity = activity;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (ready) {
			trackService.onLocation(location);
			if (voiceEnabled) {
				TourStep next = naviList.findNearest(new GAHGeoPoint(location));
				if (next == null) {
					clearClickableNavis();
					return;
				}
				if (next.isCompleted()) {
					clearClickableNavis();
					return;
				}
				if (next.isStarted()) {
					if (playingNavi == null) {
						pendingNavi = null;
						activateNavi(next, true);
					} else {
						pendingNavi = next;
					}
				} else {
					if ((!routeStarted) && !looping) {
						final List<TourStep> nl = naviList.getItems();
						Iterator<TourStep> il = nl.iterator();
						while (il.hasNext()) {
							TourStep item = il.next();
							item.setPaused(true);
						}
						GAHMapActivity.sceneActive = true;
						clickableShown = true;
						logger.info("clickableNavisShown - true - " + this);
						if (!joinShown) {
							new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setMessage(languageService.getText("JoinMessage")).setNeutralButton(languageService.getText("Close"), null).show();
							audioPlayer.playById("join_voice");
							joinShown = true;
						}
					}
				}
				return;
			}
		}
	}

	@Override
	public final void setMapListener(ExtraPoiOverlay extraPoiOverlay) {
		extraPoiOverlay.setTapListener(new PoiSelectAction(this, extraPoiOverlay));
	}

	/**
	 * Shows a tapped marker. After the route starts, this only happens while nothing plays, and
	 * ResetMapListener handles the end of its audio. Before the route starts, forward and rewind
	 * browse the markers in pois, with end-of-audio going to ShowTourStepListener. For example,
	 * selecting index 0 of 3 markers disables rewind and enables forward.
	 */
	protected final void selectMarker(PoiHolder holder) {
		if (activity instanceof GAHMapActivity) {
			ExtraPoiOverlay selected = ((GAHMapActivity)activity).selectedItem;
			if (selected != null) {
				selected.setHighlighted(false);
			}
		}
		if (routeStarted) {
			if (!playing) {
				audioPlayer.setCompletionCallback(new ResetMapListener(this));
				showPoi(holder);
			}
		} else {
			audioPlayer.setCompletionCallback(new ShowTourStepListener(this));
			showPoi(holder);
			int idx = pois.indexOf(holder);
			if (idx >= 0) {
				poiIndex = idx;
				player.setRewindEnabled(idx > 0);
				player.setForwardEnabled(idx < pois.size() - 1);
			}
			player.setForwardListener(new OnPauseAction(this));
			player.setRewindListener(new OnResumeAction(this));
		}
	}

	/**
	 * Resets the layers, the spatial index, the marker list and the player, then builds every
	 * stage's chain in route order. The route needs at least one stage, and the first stage's
	 * chain must reach a step, because that step is used directly. If progress is saved and voice
	 * is on, a dialog asks whether to continue, and ready stays false here; otherwise the tour
	 * starts at once.
	 */
	public final void startTour(TourRoute route, OverlayGroup oroutes, OverlayGroup onavis, OverlayGroup opois, MapControl map,
			TrackMarkerOverlay trackingOverlay, boolean play, Tour tour) {
		trackService.setMapLayer(map.ensureItem("track_layer"));
		resumeNavi  = null;
		this.tour = tour;
		voiceEnabled = play;
		routeLayer = oroutes;
		navLayer = onavis;
		poiLayer = opois;
		mapView = map;
		mapController = trackingOverlay;
		naviList = new SpatialIndex<TourStep>();
		ready  = false;
		pois = new ArrayList<PoiMarker>();
		player.suppressAutoHide();
		player.show();
		player.setForwardEnabled(false);
		player.setRewindEnabled(false);
		player.setUpDownEnabled(false);
		player.resetPlayState();
		audioPlayer.setCompletionCallback(this);
		for(TourStage stage : route.getStages()) {
			setupNaviChain(stage, settings, tour);
		}
		
		TourStage firstStage = route.getStages().get(0);
		TourNode firstNode = firstNaviByKey.get(firstStage.getName());
		// A first node that is not a step is kept for resumeTour, so the opening items play before
		// the first step is reached.
		if (!(firstNode instanceof TourStep)) {
			resumeNavi = (TourNode) firstNode;
		}
		while (firstNode != null && !(firstNode instanceof TourStep)) {
			firstNode = firstNode.getParent();
		}
		TourStep firstStep = (TourStep)firstNode;
		
		MarkerOverlay mo = new MarkerOverlay(firstStep.getLocation(), settings.tourStartIcon);
		mapView.setCenter(firstStep.getLocation().getLatitude(), firstStep.getLocation().getLongitude());
		onavis.insertOverlay(mo);
		if (play) {
			firstStep.setStarted(true);
		}
		currentNavi = firstStep;
		
		trackingOverlay.setLocation(firstStep.getLocation().getLatitude(), firstStep.getLocation().getLongitude());
		trackingOverlay.setFollowing(true);
		// The store keys include the route id, so each route keeps its own progress.
		savedTourKey = "saved_tour_navi_" + route.getRouteId();
		disabledTourKey = "saved_tour_disabled_" + route.getRouteId();
		lastWaitPosKey = "last_wait_pos_" + route.getRouteId();
		lastActivatedKey = "last_activated_" + route.getRouteId();
		if (appService.hasKey(savedTourKey) && play) {
			@SuppressWarnings("unchecked")
			ArrayList<String> ids = (ArrayList<String>)appService.get(disabledTourKey);
			String saved = (String)appService.get(savedTourKey);
			String last = (String)appService.get(lastActivatedKey);
			String lastwait = (String)appService.get(lastWaitPosKey);
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setMessage(languageService.getText("ContinueTourTitle")).setPositiveButton(languageService.getText("MapAlertYes"),new ListChoiceClickListener(this, saved, ids, last, lastwait)).setNegativeButton(languageService.getText("MapAlertNo"), new ResetDialogClickListener(this)).show();
		} else {
			ready = true;
			resumeTour();
		}
	}

	@Override
	public final boolean isReady() {
		return routeStarted;
	}

	@Override
	public final Activity getActivity() {
		return viewActivity;
	}

	@Override
	public final void release() {
		if (playedNavis.size() > 1) {
			player.setRewindEnabled(true);
		}
	}

	/**
	 * Registers this navigator as the completion callback again before stopping the audio, so
	 * completion is not handled by a listener set by selectMarker.
	 */
	public final void replayCurrent() {
		audioPlayer.setCompletionCallback(this);
		audioPlayer.finish();
	}

	/**
	 * Moves the replay position back by two, so the increment in onComplete lands one item back.
	 * For example, from normal mode with 3 items it becomes 1, and the next completion plays item
	 * 2 again. A position of 0 does nothing, and a result below 0 disables rewind.
	 */
	public final void rewindNavi() {
		if (playedIndex > playedNavis.size()) {
			playedIndex = playedNavis.size() - 2;
		} else {
			if (playedIndex > 0) {
				playedIndex = playedIndex - 2;
			} else {
				return;
			}
		}
		if (playedIndex < 0) {
			player.setRewindEnabled(false);
		}
		audioPlayer.setCompletionCallback(this);
		audioPlayer.finish();
		player.setFlashing(false);
	}

	/**
	 * Plays the opening non-step items once; ShowPanelAction takes over the forward button.
	 */
	public final void resumeTour() {
		if (resumeNavi != null) {
			player.setForwardListener(new ShowPanelAction(this));
			playNavi(resumeNavi);
			resumeNavi = null;
		}
	}

	public final Tour getTour() {
		return tour;
	}

	/**
	 * Moves to the previous marker in pois; reaching index 0 disables rewind.
	 */
	protected final void goPrevious() {
		if (poiIndex != 0) {
			if (poiIndex == 1) {
				player.setRewindEnabled(false);
			}
			poiIndex = poiIndex - 1;
			selectMarker(pois.get(poiIndex));
		}
	}

	/**
	 * For example, with 3 markers at index 1, forward is disabled and marker 2 is selected.
	 */
	protected final void goNext() {
		if (poiIndex < pois.size() - 1) {
			if (poiIndex == pois.size() - 2) {
				player.setForwardEnabled(false);
			}
			poiIndex = poiIndex + 1;
			selectMarker(pois.get(poiIndex));
		}
	}
	
	/**
	 * Makes this navigator the completion callback again after another listener was set.
	 */
	public final void registerAudio() {
		audioPlayer.setCompletionCallback(this);
	}

	/**
	 * Does nothing while a navi item plays. Otherwise it detaches the completion callback, shuts
	 * the audio down and resets the controls, leaving only close enabled.
	 */
	public final void stopTour() {
		if (!playing) {
			if (clickedPoi != null) {
				clickedPoi.setSelected(false);
				clickedPoi = null;
			}
			audioPlayer.setCompletionCallback(null);
			audioPlayer.shutdown();
			player.hideSeekBar();
			player.setUpDownEnabled(false);
			player.setForwardEnabled(false);
			player.setRewindEnabled(false);
			player.resetPlayState();
			player.setCloseEnabled(true);
		}
	}

	/**
	 * Returns an empty string before any step exists, otherwise the current step's count as a
	 * decimal string.
	 */
	public final String getCurrentNaviId() {
		return currentNavi == null ? "" : Integer.toString(currentNavi.getCount());
	}

	
}
