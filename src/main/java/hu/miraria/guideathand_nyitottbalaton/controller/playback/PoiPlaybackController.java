/*
 * Drives POI audio playback on the map, triggered by location or by taps. initMapLayers indexes
 * visible POI markers and registered extra-POI overlays in a SpatialIndex. While nothing is
 * current, onLocationChanged finds the nearest entry and hands it to showItem, which shows it,
 * starts its sound if licensed and sets currentEntry to block further items. When the AudioPlayer
 * reports completion, onComplete hides the UI or opens a yes/no prompt for a POI with several
 * extra voices. currentEntry, pendingExtraPoi and autoPlay are package fields that the callback
 * classes read and change directly.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioControl;
import hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler;
import hu.miraria.guideathand_nyitottbalaton.controller.PictureBoxController;
import hu.miraria.guideathand_nyitottbalaton.controller.SpatialIndex;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.map_module.ExtraPoiOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MapControl;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiHolder;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.util.HashMap;
import java.util.Map;

public final class PoiPlaybackController implements CompletionCallback, LocationHandler {
    /**
     * Host activity used for intents, dialogs and application services; map-only steps run only
     * when it is a GAHMapActivity.
     */
    Activity context;
    /**
     * Item now being shown; while it is non-null, onLocationChanged skips the lookup and showItem
     * returns without effect.
     */
    PoiHolder currentEntry;
    private LicenseManager preferences;
    private PoiManager poiService;
    private MapAssets settings;
    private TrackRecorder trackService;
    /**
     * Activity given through setActivity. When it is non-null, showItem replaces it with a new POI
     * view and onComplete casts it to POIViewActivity to call onSoundEnded.
     */
    private Activity viewActivity = null;
    /**
     * Licensed regular POI with more than one extra voice, awaiting its prompt when the main sound
     * ends; showItem is also blocked while it is set.
     */
    POI pendingExtraPoi = null;
    protected boolean poiShown = false;
    /**
     * Id of the last sound started by showItem, kept so VoicesCheckCallback can start it again
     * once no player exists.
     */
    String pendingVoiceId = null;
    /**
     * Set true by onLocationChanged for automatic items and false by the tap callbacks; entries
     * are refreshed after playback only while it is true.
     */
    boolean autoPlay = true;
    /**
     * Extra POI overlays keyed by their ExtraPOI id, filled by setMapListener.
     */
    private Map<Integer, ExtraPoiOverlay> mapMarkers = new HashMap<>();
    /**
     * Stays null until initMapLayers runs, so that call must precede onLocationChanged.
     */
    private SpatialIndex<PoiHolder> poiIndex = null;
    /**
     * Created on the constructing thread's Looper and used only for the delayed extra-voices task.
     */
    private Handler handler = new Handler();
    AudioPlayer voiceService = null;
    PictureBoxController poiPanel = null;
    AudioControl bottomPanel = null;

    public PoiPlaybackController(Activity ctx, PictureBoxController poiPanel, AudioControl bottomPanel) {
        GuideAtHandApplication app = (GuideAtHandApplication) ctx.getApplication();
        this.trackService = app.getService(TrackRecorder.class);
        this.preferences = app.getService(LicenseManager.class);
        this.context = ctx;
        this.poiPanel = poiPanel;
        this.settings = app.getSettings();
        this.poiService = app.getService(PoiManager.class);
        this.voiceService = app.getService(AudioPlayer.class);
        this.bottomPanel = bottomPanel;
        // Close, rewind and forward start disabled; showItem later enables close when an item
        // appears.
        this.bottomPanel.setCloseEnabled(false);
        this.bottomPanel.setRewindEnabled(false);
        this.bottomPanel.setForwardEnabled(false);
        this.bottomPanel.setPlayPauseListener(new VoicesCheckCallback(this));
    }

    void showItem(PoiHolder item) {
        boolean activeTour;
        // Whole method is skipped while an item is current or a prompt is pending; the tap
        // callbacks clear both fields before calling it.
        if (this.currentEntry == null && this.pendingExtraPoi == null) {
            POI poi = item.getPoi();
            // Extra POIs count as active without a license check, while regular POIs need
            // verifyLicense to accept their tour id. For example, a regular POI of an unlicensed
            // tour shows its picture but plays no sound and never queues a prompt.
            boolean activeTour2 = this.preferences.verifyLicense(poi.getTourId());
            if (poi instanceof ExtraPOI) {
                activeTour = true;
            } else {
                activeTour = activeTour2;
            }
            // Only a licensed regular POI with two or more extra voices queues the prompt; a
            // single extra voice does not.
            if (item.getPoi().getExtraVoices().size() > 1 && activeTour && !(item.getPoi() instanceof ExtraPOI)) {
                this.pendingExtraPoi = item.getPoi();
            }
            item.setSelected(true);
            this.currentEntry = item;
            this.voiceService.setCompletionCallback(this);
            // A sound file id of 0 or less means there is no main sound, so the play state is
            // reset and up/down is disabled.
            if (activeTour && poi.getSoundFileId() > 0) {
                this.bottomPanel.showPlaying(false);
                this.bottomPanel.setUpDownEnabled(true);
                this.voiceService.playById(Integer.toString(poi.getSoundFileId()));
                // Stored after playback starts, so a later play press can restart the same sound.
                this.pendingVoiceId = Integer.toString(poi.getSoundFileId());
            } else {
                this.bottomPanel.resetPlayState();
                this.bottomPanel.setUpDownEnabled(false);
            }
            this.bottomPanel.setCloseEnabled(true);
            this.bottomPanel.show();
            if (poi instanceof ExtraPOI) {
                this.poiPanel.showExtraPoi((ExtraPOI) poi, true);
                item.setSelected(true);
            } else {
                this.poiPanel.showPoi(poi);
            }
            // When a view activity is registered, it is finished and a new POI view is opened for
            // this POI.
            if (this.viewActivity != null) {
                this.viewActivity.finish();
                Intent intent = new Intent(this.context, POIViewActivity.class);
                intent.putExtra("poi", poi);
                POIViewActivity.openPoiView(this.context, intent, poi.getHtmlFile() != null);
                this.poiShown = true;
            }
            // Any map selection highlight is cleared when a new item is shown.
            if (this.context instanceof GAHMapActivity) {
                if (((GAHMapActivity) this.context).selectedItem != null) {
                    ((GAHMapActivity) this.context).selectedItem.setHighlighted(false);
                }
                ((GAHMapActivity) this.context).selectedItem = null;
            }
        }
    }

    @Override // hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback
    public final void onComplete() {
        this.bottomPanel.setForwardEnabled(false);
        this.bottomPanel.showPlaying(true);
        if (this.currentEntry != null) {
            // Picture and panel stay visible while a view activity is registered or while this
            // entry's prompt is pending.
            if (this.viewActivity == null && this.pendingExtraPoi != this.currentEntry.getPoi()) {
                this.poiPanel.hidePoiPicture();
                this.bottomPanel.hide();
            }
            // Extra overlays always hide their extra view and the panel, even when the previous
            // check kept them visible.
            if (this.currentEntry instanceof ExtraPoiOverlay) {
                this.poiPanel.hideExtraPoi();
                this.bottomPanel.hide();
            }
            // Only automatically triggered extra overlays that were registered through
            // setMapListener get their map marker refreshed.
            if ((this.currentEntry instanceof ExtraPoiOverlay) && this.mapMarkers.containsKey(Integer.valueOf(this.currentEntry.getPoi().getId())) && this.autoPlay) {
                this.mapMarkers.get(Integer.valueOf(this.currentEntry.getPoi().getId())).refresh();
            }
        }
        if (this.viewActivity != null) {
            ((POIViewActivity) this.viewActivity).onSoundEnded();
        }
        this.poiShown = false;
        // After a regular POI, autoPlay is turned off; after an extra overlay it is kept, and
        // onLocationChanged sets it again before each automatic item.
        if (this.currentEntry != null) {
            this.currentEntry.setSelected(false);
            if (this.autoPlay) {
                this.currentEntry.refresh();
            }
            if (!(this.currentEntry instanceof ExtraPoiOverlay)) {
                this.autoPlay = false;
            }
        }
        GuideAtHandApplication application = (GuideAtHandApplication) this.context.getApplication();
        LanguageManager languageService = application.getService(LanguageManager.class);
        LocationProvider locationService = application.getService(LocationProvider.class);
        // With a prompt pending, currentEntry is deliberately left set, which keeps showItem
        // blocked until the dialog answers. The extra-voices sound starts 1000 ms after the dialog
        // opens, unless the dialog is answered before that.
        if (this.pendingExtraPoi != null) {
            // Any registered view activity is closed before the prompt appears.
            if (this.viewActivity != null) {
                this.viewActivity.finish();
                this.viewActivity = null;
            }
            this.bottomPanel.resetPlayState();
            this.bottomPanel.hideSeekBar();
            this.bottomPanel.setUpDownEnabled(false);
            final Runnable extraVoicesTask = new PlayExtraVoicesTask(this);
            this.handler.postDelayed(extraVoicesTask, 1000L);
            // Each button listener clears currentEntry and pendingExtraPoi. The dismiss listener
            // removes the delayed task, so its sound starts only if the dialog stays open past
            // 1000 ms.
            new AlertDialog.Builder(this.context).setIcon(android.R.drawable.ic_dialog_alert).setMessage(String.valueOf(languageService.getText("MoreVoicesTitle")) + "\n\n" + languageService.getText("MoreVoicesQuestion")).setPositiveButton(languageService.getText("MapAlertYes"), new ExtraVoicesYesListener(this, this.pendingExtraPoi)).setNegativeButton(languageService.getText("MapAlertNo"), new ExtraVoicesNoListener(this, locationService)).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handler.removeCallbacks(extraVoicesTask);
                }
            });
            return;
        }
        // With no prompt, the entry is released and the location provider is asked to report
        // again, so the next fix can select a new item.
        this.currentEntry = null;
        locationService.notifyLocationCallback();
    }

    @Override // hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler
    public final void setActivity(Activity act) {
        this.viewActivity = act;
    }

    @Override // hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler
    public final void onLocationChanged(Location loc) {
        // Every fix reaches the track recorder first, even while an item is current.
        this.trackService.onLocation(loc);
        PoiHolder item = null;
        if (this.currentEntry == null) {
            item = this.poiIndex.findNearest(new GAHGeoPoint(loc));
        }
        // Items already selected are skipped. A shown item is removed from poiIndex afterwards, so
        // it is not returned to later fixes the same way.
        if (item != null && !item.isSelected()) {
            this.autoPlay = true;
            this.poiShown = true;
            showItem(item);
            if ((item.getPoi() instanceof ExtraPOI) && this.mapMarkers.containsKey(Integer.valueOf(item.getPoi().getId()))) {
                this.mapMarkers.get(Integer.valueOf(item.getPoi().getId())).refresh();
            }
            this.poiIndex.remove(item);
        }
    }

    @Override // hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler
    public final void setMapListener(ExtraPoiOverlay item) {
        // Overlays registered after initMapLayers has run reach only mapMarkers; they are not
        // added to poiIndex until the next initMapLayers call.
        this.mapMarkers.put(Integer.valueOf(item.getExtraPOI().getId()), item);
        item.setTapListener(new PoiSelectedCallback(this, item));
    }

    public final void initMapLayers(MapControl view) {
        OverlayGroup poiLayer = view.ensureItem("poi_layer");
        // Each call starts a fresh index, so entries removed by earlier triggers become eligible
        // again.
        this.poiIndex = new SpatialIndex<>();
        for (POI poi : this.poiService.getAllPois()) {
            // Only POIs with hidden status 0 or below get a marker and an index entry.
            if (poi.getHiddenStatus() <= 0) {
                PoiMarker overlay = new PoiMarker(poi, this.settings, false);
                poiLayer.addOverlay(overlay);
                // The boolean passed to add is false for regular markers here and true for extra
                // overlays below.
                this.poiIndex.add(poi.getCoordinate(), poi.getRadius(), false, overlay);
                overlay.setListener(new PoiShownCallback(this, overlay));
            }
        }
        for (ExtraPoiOverlay marker : this.mapMarkers.values()) {
            this.poiIndex.add(marker.getExtraPOI().getCoordinate(), marker.getExtraPOI().getRadius(), true, marker);
        }
        LocationProvider locationService = ((GuideAtHandApplication) this.context.getApplication()).getService(LocationProvider.class);
        Location location = locationService.getLocation();
        // The map is centred only when the provider has a known location.
        if (location != null) {
            view.setCenter(location.getLatitude(), location.getLongitude());
        }
        this.bottomPanel.setCloseListener(new ClearMapCallback(this, locationService));
        this.trackService.setMapLayer(view.ensureItem("track_layer"));
    }

    @Override // hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler
    public final boolean isReady() {
        // Reports not ready on every call.
        return false;
    }

    @Override // hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler
    public final Activity getActivity() {
        return this.viewActivity;
    }

    @Override // hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler
    public final void release() {
        // Close is re-enabled, and up/down only while the AudioPlayer still has a player.
        this.bottomPanel.setCloseEnabled(true);
        if (this.voiceService.hasPlayer()) {
            this.bottomPanel.setUpDownEnabled(true);
        }
    }

    /**
     * The current entry is deselected, and refreshed only when autoPlay is on. Then autoPlay goes
     * off, any pending prompt is dropped and the player shuts down; currentEntry itself is left
     * set.
     */
    public final void resetPlayback() {
        if (this.currentEntry != null) {
            this.currentEntry.setSelected(false);
            if (this.autoPlay) {
                this.currentEntry.refresh();
            }
        }
        this.autoPlay = false;
        this.pendingExtraPoi = null;
        this.voiceService.shutdown();
    }

    public final void closePoi() {
        // Picture and panel are hidden before playback is reset.
        this.poiPanel.hidePoiPicture();
        this.bottomPanel.hide();
        resetPlayback();
    }
}
