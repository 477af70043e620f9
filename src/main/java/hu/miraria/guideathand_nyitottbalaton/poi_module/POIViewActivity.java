/*
 * Shows the detail screen for the point of interest carried in the launching intent under "poi",
 * with its audio guide, picture slider, share buttons, reminder, favorite toggle, contact actions,
 * nested POIs and an online rating. The overridden hooks split the work: onSetup picks the layout
 * from orientation and picture count and creates the AudioControl, onLoadContent resumes paused
 * audio, and onPrepare fills every view; onPrepare relies on onSetup having set the content view
 * and created audioController. Playback goes through the shared AudioPlayer service, and two
 * static flags carry state between instances: allowAutoPlay here and AudioPlayer.verbose, which
 * records whether audio was running when a screen was left. The static openPoi and openPoiView
 * helpers let other screens route a POI to this activity, the HTML variant, an editor or an event
 * calendar.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioControl;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDay;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIVoice;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;
import hu.miraria.guideathand_nyitottbalaton.views.GAHGallery;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that renders one POI; the landscape layout with only a picture grid is used when the
 * POI has pictures and the device is landscape, otherwise the full portrait detail view.
 */
public class POIViewActivity extends GAHActivity {

    /**
     * Sound file id of the POI as text, the form AudioPlayer.playById takes; set in onPrepare
     * before any playback starts.
     */
    public String poiIdString;
    AppLogger logger = new AppLogger(getClass().getName());
    /**
     * Read from the intent extras in onSetup; onPrepare re-reads the same extra into a local of
     * the same name.
     */
    private POI poi;
    /**
     * Set only when the intent lacks "without_navigation"; onStop detaches the handler's activity
     * only while it still points at this instance.
     */
    private AudioModuleHolder activityTracker = null;
    /**
     * Created only in the non-landscape branch of onSetup, so it stays null for the fullscreen
     * landscape layout, which is why later methods check it before use.
     */
    public AudioControl audioController = null;
    /**
     * Tracks whether this screen believes its voice is playing; set when playback starts and
     * cleared by onSoundEnded and disablePoiVoices.
     */
    protected boolean voicePlaying = false;
    private ImageSlider pictureLoader = new ImageSlider();
    /**
     * Set by refresh; onStop pauses audio only when this is still false, then clears it, so a
     * refresh between two stops keeps playback running across one stop.
     */
    public boolean resumed;
    /**
     * Set by requestRefresh so the next refresh() shuts down the audio player.
     */
    boolean needsRefresh = false;
    private WebView webView = null;
    private CompletionCallback soundPlayer = null;
    private boolean soundPaused = false;
    /**
     * Supplies the current location for the distance line in onPrepare; when it has no location
     * the distance is not set.
     */
    LocationProvider locationTracker;
    /**
     * Static, so it is shared by every instance: cleared by openPoiView and onLoadContent unless a
     * "foretaste" extra is present, by disablePoiVoices and after any autoplay, and set back to
     * true only by refresh. It gates the play_voice/foretaste autoplay near the end of onPrepare.
     */
    private static boolean allowAutoPlay = true;
    /**
     * Nesting depth from the "level" extra, 0 when absent; at 0 or below child POIs are listed
     * inline, deeper views show a single link instead.
     */
    int level = 0;

    /**
     * Returns an empty string for null; otherwise a leading newline, then year, month name, day,
     * and hour:minute. Calendar.MONTH is zero-based, so that index is what FormatUtils.monthName
     * receives, and hour and minute go through FormatUtils.twoDigits.
     */
    protected static String formatDate(Date d){
        String ret = "";
        if(d == null){
            return ret;
        }else{
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            return "\n" + cal.get(Calendar.YEAR) + ". " + FormatUtils.monthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DATE) + ". "
                    + FormatUtils.twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + FormatUtils.twoDigits(cal.get(Calendar.MINUTE));
        }
    }

    /**
     * Retargets the caller's intent in place with setClass and starts it. Any intent without a
     * "foretaste" extra clears the shared autoplay flag first, so only foretaste launches can
     * autoplay a voice. The grow/shrink transition is applied only to the HTML variant, and a
     * failure there is printed and swallowed because the activity has already been started.
     */
    public static void openPoiView(Activity currentActivity, Intent intent, boolean htmlPoi){
        if(!intent.hasExtra("foretaste")) {
            POIViewActivity.allowAutoPlay = false;
        }
        if(htmlPoi){
            // Set before starting HTMLPoiViewActivity, whose own code reads this static.
            HTMLPoiViewActivity.clearOnFinish = false;
            intent.setClass(currentActivity, HTMLPoiViewActivity.class);
        }else{
            intent.setClass(currentActivity, POIViewActivity.class);
        }
        currentActivity.startActivity(intent);
        if(htmlPoi){
            try {
                currentActivity.overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    // opens a local video file in an external player
    void playVideo(String videoPath) {
        // The string is the standard view action, so the system picks an installed player; with no
        // matching app startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("android.intent.action.VIEW");
        // Only a path ending in "3gp" gets video/3gp; every other path, whatever its extension, is
        // announced as video/mp4.
        String mimeType = videoPath.endsWith("3gp") ? "video/3gp" : "video/mp4";
        // The stored path is resolved against the content location by MapAssets before being
        // turned into a file Uri.
        intent.setDataAndType(Uri.fromFile(new File(MapAssets.resolveContentPath(videoPath))), mimeType);
        startActivity(intent);
    }

    // stops the poi's own voice from being played again while an extra voice plays
    final void disablePoiVoices() {
        // Clearing the static flag blocks autoplay for every later instance too, until a refresh
        // sets it true again.
        POIViewActivity.allowAutoPlay = false;
        this.voicePlaying = false;
    }

    /**
     * Routes a POI to the screen for its kind and does nothing for null. Checks run in order, so a
     * special-category POI goes to the POI view even if it has child events: special category
     * opens the full POI with its sound started, main category 1 opens the editor, a POI with
     * child events opens the event calendar, and anything else opens this activity directly.
     */
    public static void openPoi(ExtraPOI poi, Activity currentActivity){
        if(poi == null)
            return;
        if(poi.getMainCategory() == PoiCategory.CATEGORY_SPECIAL){
            // The POI is looked up again by id so the full POI object, including its sound id and
            // HTML file, is passed on.
            PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
            POI hp = poiManager.getPoi(poi.getId());
            try {
                // Playback is started before the screen opens; a failure is printed and ignored so
                // the screen still opens, and verbose is set only after playId returned normally.
                GuideAtHandApplication.getInstance().getService(AudioPlayer.class).playById(Integer.toString(hp.getSoundFileId()));
                AudioPlayer.verbose = true;
            }catch(Exception ex){
                ex.printStackTrace();
            }

            Intent intent = new Intent();
            intent.putExtra("poi", hp);
            intent.putExtra("from_poi_list", true);
            intent.putExtra("without_navigation", true);
            intent.putExtra("showExtraVoices", true);
            // A POI with an HTML file goes to the HTML variant; the extras match those of the
            // plain branch below.
            openPoiView(currentActivity, intent, hp.getHtmlFile() != null);

        }
        else if(poi.getMainCategory() == 1){
            // Main category 1 opens CreatePoiActivity in edit mode by id, clearing activities
            // above an existing instance of it.
            Intent intent = new Intent(currentActivity, CreatePoiActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("modifyPoiData", true);
            intent.putExtra("poi_id",poi.getId());
            // Resets the static slider position so the editor's images start at the first one.
            ImageSlider.resetPosition();
            currentActivity.startActivity(intent);
        }
        else if(poi.getChildEvents().size() > 0){
            Intent intent = new Intent(currentActivity, EventCalendarActivity.class);
            intent.putExtra("poi", poi);

            // The calendar opens at the current time unless the POI has intervals; then it opens
            // 15 minutes (15 * 60 * 1000 = 900000 ms) after the start of the first interval.
            Date date = new Date();
            List<OpenIntervall> intervalls = poi.getIntervalls();
            if(intervalls != null && intervalls.size() > 0){
                Date d = intervalls.get(0).getFromDate();
                date = new Date(d.getTime() + 15 * 60 * 1000);
            }

            intent.putExtra("date", date);
            currentActivity.startActivity(intent);
        }else {
            // Started directly rather than through openPoiView, so this path leaves allowAutoPlay
            // untouched and never checks for an HTML file.
            Intent intent = new Intent(currentActivity, POIViewActivity.class);
            intent.putExtra("poi", poi);
            intent.putExtra("from_poi_list", true);
            intent.putExtra("without_navigation", true);
            intent.putExtra("showExtraVoices", true);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Only marks the flag; the audio shutdown happens in the next refresh() call.
     */
    void requestRefresh() {
        this.needsRefresh = true;
    }

    @Override
    protected final void onSetup() {
        GuideAtHandApplication application =
            (GuideAtHandApplication)this.getApplication();
        application.getService(AudioPlayer.class);
        Intent intent = this.getIntent();
        // The launching intent must carry a POI under "poi"; missing extras make this line throw.
        this.poi = (POI)intent.getExtras().get("poi");
        this.level = intent.getExtras().getInt("level", 0);

        locationTracker = application.getService(LocationProvider.class);
        LicenseManager licenseManager = application.getService(LicenseManager.class);

        PoiManager poi_manager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        // Each opening of the detail screen is recorded against the POI id; these statistics are
        // exported with the rating request in onPrepare.
        poi_manager.recordDetailView(this.poi.getId());

        boolean hasImage = poi.getPictures().size() > 0;
        // A POI without pictures is locked to portrait, so the landscape layout is only ever used
        // for POIs that have pictures.
        if(!hasImage){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Landscape with pictures gets a fullscreen picture-only layout; this branch creates no
        // AudioControl and binds no share buttons.
        if ((this.getResources().getConfiguration().orientation ==
             Configuration.ORIENTATION_LANDSCAPE) && hasImage) {
            //set fullscreen mode
            this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                       WindowManager.LayoutParams.FLAG_FULLSCREEN );
            this.setContentView(R.layout.poiview_landscape);
        } else {
            this.setContentView(R.layout.poiview);
            // The POI data is hidden for a POI at 0,0 (a foretaste).
            if(poi.getCoordinate().getLatitude() == 0 && poi.getCoordinate().getLongitude() == 0){
                View pd = findViewById(R.poiview.poidata);
                pd.setVisibility(android.view.View.GONE);
            }
            // The audio control panel is made visible even when the controller is hidden right
            // after.
            View c = this.findViewById(R.audio_control.container);
            c.setVisibility(android.view.View.VISIBLE);

            audioController = new AudioControl(this, application.getService(AudioPlayer.class));
            // Controls are hidden when the license filter rejects the POI, unless it is opened as
            // a foretaste, and also whenever the POI has no sound (id 0).
            if(!poi.matchesFilter(licenseManager) && !intent.hasExtra("foretaste")){
                audioController.hide();
            }
            if(poi.getSoundFileId() == 0){
                audioController.hide();
            }

            //bind share button actions
            LanguageManager languageManager = application.getService(LanguageManager.class);
            // All three share buttons carry the same link built from the current language and POI
            // id; the email body shortens the description with FormatUtils.ellipsize (limit 150)
            // before adding the share text and link.
            ShareHelper.bindFacebookButton(this, languageManager.getText("FacebookSharePoi"), poi.getTitle() + " - GUIDE@HAND", "http://poiportal.example/" + languageManager.getCurrentLanguage() + "/sight/" + poi.getId(), null);
            ShareHelper.bindTwitterButton(this, poi.getTitle() + " http://poiportal.example/" + languageManager.getCurrentLanguage() + "/sight/" + poi.getId());
            ShareHelper.bindEmailButton(this, poi.getTitle(), FormatUtils.ellipsize(poi.getDescription(), 150) + "\n\n" + languageManager.getText("FacebookSharePoi") + "\n" + "http://poiportal.example/" + languageManager.getCurrentLanguage() + "/sight/" + poi.getId(), null);
        }
    }

    @Override
    protected final void onLoadContent() {
        // Resumes audio that was paused while it had been playing when the previous screen was
        // left, which is what AudioPlayer.verbose records.
        GuideAtHandApplication application =
            (GuideAtHandApplication)this.getApplication();
        AudioPlayer audio = application.getService(AudioPlayer.class);
        // The seek bar of this screen is attached to the shared player every time content loads.
        audio.attachSeekBar(this);
        if (audio.isPaused() && AudioPlayer.verbose) {
            audio.start();
            if (this.audioController != null) {
                // showPlaying(false) is passed while audio runs and showPlaying(true) once it ends
                // (see onSoundEnded), so false here marks the control as playing.
                this.audioController.showPlaying(false);
            }
        }
        // Same rule as in openPoiView: without a "foretaste" extra autoplay is switched off for
        // this and later screens.
        if(!this.getIntent().hasExtra("foretaste")) {
            POIViewActivity.allowAutoPlay = false;
        }
    }

    /**
     * Fills the views for a POI without an HTML file; when getHtmlFile is non-null nothing here
     * runs. Portrait builds the full detail view, landscape only sets up the picture grid, and
     * both then request the rating.
     */
    @Override
    protected final void onPrepare() {

        //if no Html page => standard poi view
        if(poi.getHtmlFile() == null) {


            Intent intent = this.getIntent();
            // From here on this local, re-read from the intent, shadows the field for the rest of
            // the method.
            POI poi = (POI) intent.getExtras().get("poi");
            poiIdString = Integer.toString(poi.getSoundFileId());

            GuideAtHandApplication application =
                    (GuideAtHandApplication) this.getApplication();
            LicenseManager licenseManager = application.getService(LicenseManager.class);
            LanguageManager languageManager = application.getService(LanguageManager.class);
            PoiManager poiManager = application.getService(PoiManager.class);

            AudioPlayer audio = application.getService(AudioPlayer.class);
            // A player that already exists, for example one started by openPoi, counts as the
            // voice playing.
            voicePlaying = audio.hasPlayer();
            // Screens opened from lists pass "without_navigation" and so do not register with the
            // audio module handler.
            if (!intent.hasExtra("without_navigation")) {
                this.activityTracker = application.getService(AudioModuleHolder.class);
                this.activityTracker.getHandler().setActivity(this);
            }

            // Checks the current configuration rather than the layout chosen in onSetup; the else
            // branch near the end handles landscape.
            if (this.getResources().getConfiguration().orientation !=
                    Configuration.ORIENTATION_LANDSCAPE) {
                View more = this.findViewById(R.poiview.more);
                more.setVisibility(android.view.View.GONE);

                // A foretaste hides sharing, rating and the POI element list.
                if (poi.isForetaste()) {
                    findViewById(R.share_panel.panel).setVisibility(View.GONE);
                    findViewById(R.poiview.rate).setVisibility(View.GONE);
                    findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
                }

                TextView t1 = (TextView) this.findViewById(R.poiview.title);
                t1.setText(poi.getTitle().toUpperCase());
                //bolden highlighted headings for client 102
                if ("102".equals(MapAssets.clientId)) {
                    String txt = poi.getDescription()
                            .replaceAll("Tudtad?", "<b><big>Tudtad?</big></b>")
                            .replaceAll("Figyeld meg!", "<b><big>Figyeld meg!</big></b>")
                            .replaceAll("\n", "<br/>");
                    TextView t = (TextView) this.findViewById(R.poiview.content);
                    t.setText(Html.fromHtml(txt));
                } else {
                    TextView t = (TextView) this.findViewById(R.poiview.content);
                    t.setText(poi.getDescription());
                }

                // audioController exists here because onSetup created it in its own non-landscape
                // branch.
                this.audioController.bindButtons();

                final int numberOfPoiPictures = poi.getPictures().size();
                if (numberOfPoiPictures > 0) {
                    // The slider is only set up when pictures exist; a "picture_index" extra
                    // selects the initial picture, and the gallery is hidden when there are none.
                    pictureLoader.setUpSlider(this, new PortraitPictureAdapter(this, poi.getPictures(), this.bitmapCache));
                    if (intent.hasExtra("picture_index")) {
                        GAHGallery gallery = (GAHGallery) findViewById(R.slider.gallery);
                        gallery.setSelection(intent.getIntExtra("picture_index", 0));
                    }
                    final List<POIPicture> poiPictures = poi.getPictures();
                    GAHGallery gallery = (GAHGallery) findViewById(R.slider.gallery);
                    // Each tap on a picture goes to PictureClickListener, which receives the full
                    // picture list.
                    gallery.setOnItemClickListener(new PictureClickListener(this, poiPictures));
                } else {
                    GAHGallery gallery = (GAHGallery) findViewById(R.slider.gallery);
                    gallery.setVisibility(View.GONE);
                }

                // Map initially refreshes this screen; the from_poi_list branch below replaces
                // this listener.
                this.findViewById(R.poiview.navigate).setOnClickListener(
                        new NavigateClickListener(this, poi));

                this.findViewById(R.poiview.map).setOnClickListener(
                        new RefreshClickListener(this));

                if (locationTracker.getLocation() != null) {
                    // Both the device and the POI are converted to tile coordinates at zoom 18 so
                    // MercatorMath.pixelDistance can measure between them; the result is cast to
                    // int and formatted in the unit stored under "distance_unit".
                    long x1 = MercatorMath.lonToTileX(locationTracker.getLocation().getLongitude(), 18);
                    long y1 = MercatorMath.latToTileY(locationTracker.getLocation().getLatitude(), 18);
                    long x2 = MercatorMath.lonToTileX(poi.getCoordinate().getLongitude(), 18);
                    long y2 = MercatorMath.latToTileY(poi.getCoordinate().getLatitude(), 18);
                    int d = (int) MercatorMath.pixelDistance(x2, y2, x1, y1);

                    PersistentStore persistentStore = application.getService(PersistentStore.class);

                    TextView text = (TextView) this.findViewById(R.poiview.distance);
                    text.setText(FormatUtils.formatDistance(d, (String) persistentStore.get("distance_unit")));
                }

                // Only play/pause is usable for a single POI voice; the play state follows verbose
                // and the up/down buttons need an existing player.
                this.audioController.setCloseEnabled(false);
                this.audioController.setForwardEnabled(false);
                this.audioController.setRewindEnabled(false);
                this.audioController.showPlaying(!AudioPlayer.verbose);
                audioController.setUpDownEnabled(audio.hasPlayer());
                // Initial play/pause handler; the from_poi_list branch replaces it with
                // VoicePlaybackCallback.
                this.audioController.setPlayPauseListener(
                        new VoiceToggleCallback(this, audio));
                HeaderButtons.showBackButton(this);


                ((TextView) this.findViewById(R.poiview.map)).setText(languageManager.getText("Map"));
                ((TextView) this.findViewById(R.poiview.navigate)).setText(languageManager.getText("Navigate"));

                //poi categories
                if (poi.getMainCategory() == PoiCategory.CATEGORY_REGULAR || poiManager.hasSubCategory(poi.getMainCategory())) {
                    ExtraPOI ep = (ExtraPOI) poi;
                    // The reminder button is shown only for POIs with at least one open interval.
                    if (ep.getIntervalls().size() > 0) {
                        this.findViewById(R.poiview.reminder_button).setVisibility(android.view.View.VISIBLE);
                    }
                    this.findViewById(R.header.logo).setVisibility(android.view.View.GONE);

                    final TextView rt = (TextView) this.findViewById(R.poiview.reminder_text);
                    rt.setText(languageManager.getText("NeedReminder"));
                    final ImageView ri = (ImageView) this.findViewById(R.poiview.reminder_icon);

                    // The reminder text colour and icon reflect whether a reminder is already
                    // stored; ReminderClickListener receives the views so it can update them.
                    if (poiManager.isReminderSet(poi)) {
                        rt.setTextColor(0xFFD6DF27);
                        ri.setImageResource(R.drawable.reminder_enabled);
                    } else {
                        rt.setTextColor(0xFFE8E9EA);
                    }
                    this.findViewById(R.poiview.reminder_button).setOnClickListener(new ReminderClickListener(this, poiManager, poi, rt, ri, languageManager, ep));

                    // One block per interval: the start date as "year month day.", then " - " and
                    // the end date only when day, month or year differ, then a newline. When the
                    // first open day has a time slot, only that first slot is added as "HH:MM -
                    // HH:MM".
                    if (ep.getIntervalls().size() > 0) {
                        String t = "";
                        Calendar c = Calendar.getInstance();
                        for (OpenIntervall intervall : ep.getIntervalls()) {
                            c.setTime(intervall.getFromDate());
                            t += c.get(Calendar.YEAR) + " " + FormatUtils.monthName(c.get(Calendar.MONTH)) + " " + c.get(Calendar.DATE) + ".";
                            if (intervall.getToDay() != intervall.getFromDay() || intervall.getFromMonth() != intervall.getToMonth() || intervall.getFromYear() != intervall.getToYear()) {
                                c.setTime(intervall.getToDate());
                                t += " - " + c.get(Calendar.YEAR) + " " + FormatUtils.monthName(c.get(Calendar.MONTH)) + " " + c.get(Calendar.DATE) + ".";
                            }
                            t += "\n";
                            //ekkor van idoszak megadva
                            if (intervall.getOpenDays().size() > 0 && ((OpenDay) intervall.getOpenDays().get(0)).getDayIntervalls().size() > 0) {
                                OpenDayIntervall od = (OpenDayIntervall) ((OpenDay) intervall.getOpenDays().get(0)).getDayIntervalls().get(0);
                                t += FormatUtils.twoDigits(od.getFromHour()) + ":" + FormatUtils.twoDigits(od.getFromMinute()) + " - " + FormatUtils.twoDigits(od.getToHour()) + ":" + FormatUtils.twoDigits(od.getToMinute());
                                t += "\n";
                            }
                        }
                        ((TextView) this.findViewById(R.poiview.event_time)).setText(t);
                    } else {
                        this.findViewById(R.poiview.event_time).setVisibility(android.view.View.GONE);
                    }
                }

                // The favorite icon reflects the stored state; FavoriteClickListener toggles it.
                if (poiManager.isPoiFavorite(poi)) {
                    ((ImageView) this.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
                } else {
                    ((ImageView) this.findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
                }

                this.findViewById(R.share_panel.favorite_button).setOnClickListener(new FavoriteClickListener(this, poiManager, poi));

                // "disable_poidata" hides the POI data block even when onSetup left it visible.
                if (intent.hasExtra("disable_poidata")) {
                    this.findViewById(R.poiview.poidata).setVisibility(android.view.View.GONE);
                }

                //more voices box:
                List<POIVoice> extraVoices = poi.getExtraVoices();
                boolean showExtra = false;
                if (intent.hasExtra("showExtraVoices")) {
                    showExtra = this.getIntent().getExtras().getBoolean("showExtraVoices");
                }
                if (extraVoices.size() > 1 && showExtra) {
                    this.findViewById(R.poiview.more_voices_container).setVisibility(android.view.View.VISIBLE);

                    LinearLayout other = (LinearLayout) this.findViewById(R.poiview.other_container);
                    other.removeAllViews();

                    final AudioModuleHolder audioHolder = application.getService(AudioModuleHolder.class);

                    // Every voice is listed, but a row is clickable only when the POI passes the
                    // license filter.
                    for (POIVoice extraVoice : extraVoices) {
                        View item = this.getLayoutInflater().inflate(R.layout.poi_extra_voice, null);
                        ((TextView) item.findViewById(R.poi_extra_voice.caption)).setText(extraVoice.getCaption());
                        other.addView(item);
                        if (poi.matchesFilter(licenseManager)) {
                            item.setOnClickListener(new PlayVoiceClickListener(this, audio, audioHolder, extraVoice));
                        }
                    }
                }

                if (this.getIntent().hasExtra("scroll_down")) {
                    final ScrollView scrollView = (ScrollView) this.findViewById(R.poiview.scroll);

                    // Posted so the scroll runs after layout, when the content height is known.
                    scrollView.post(new ScrollToBottomRunnable(this));

                    this.audioController.resetPlayState();
                }

                //ezt csak akkor kell futtatni ha a poi listabol nyitjuk
                if (getIntent().hasExtra("from_poi_list")) {

                    // Opened from a list, the POI's own sound starts at once and the shared
                    // autoplay flag is cleared, so the play_voice/foretaste autoplay later in this
                    // method does not start a second sound.
                    audio.playById(poiIdString);
                    voicePlaying = true;
                    POIViewActivity.allowAutoPlay = false;
                    audioController.showPlaying(false);
                    audioController.setUpDownEnabled(true);

                    // With no player the control shows the idle state; otherwise it mirrors
                    // whether the player is paused.
                    if (!audio.hasPlayer()) {
                        audioController.showPlaying(true);
                    }else{
                        audioController.showPlaying(audio.isPaused());
                    }


                    if (POIViewActivity.allowAutoPlay) {
                        AudioPlayer.verbose = false;
                        if (poi.matchesFilter(licenseManager)) {
                            this.audioController.show();
                        }
                        audioController.setUpDownEnabled(false);

                        audioController.showPlaying(!AudioPlayer.verbose);

                    }
                    poiIdString = Integer.toString(poi.getSoundFileId());
                    // Replaces the play/pause handler set above, and registers PoiViewHideCallback
                    // as the player's completion callback.
                    this.audioController.setPlayPauseListener(new VoicePlaybackCallback(this, audio));

                    audio.setCompletionCallback(new PoiViewHideCallback(this));

                    // Replaces the RefreshClickListener bound earlier, so from a list the map
                    // button opens the map for this POI instead.
                    this.findViewById(R.poiview.map).setOnClickListener(
                            new MapPoiClickListener(this, poi)
                    );


                }
                // The "NearBy" text has its "*1" placeholder replaced by the lowercased category
                // name; a failed category lookup is logged and leaves the name empty.
                String title = languageManager.getText("NearBy");
                String cat = "";
                try {
                    cat = poiManager.getCategory(poi.getMainCategory()).getName().toLowerCase();
                } catch (Exception ex) {
                    Log.e(getClass().getName(), "Cannot get category name! poi: " + poi.getId());
                }
                title = title.replace("*1", cat);

                ((TextView) this.findViewById(R.extra_poiview.more_text)).setText(title);
                // the nearby pois of the category are listed on their own screen
                if (poi instanceof ExtraPOI && !"".equals(cat)) {
                    findViewById(R.extra_poiview.more_text).setOnClickListener(new OpenPoiScreenClickListener(this, ExtraPOIViewActivity.class, (ExtraPOI) poi));
                } else {
                    findViewById(R.extra_poiview.more_text).setVisibility(View.GONE);
                }

                if (poi instanceof ExtraPOI) {
                    ExtraPOI p = (ExtraPOI) poi;
                    // Contact text: description, a blank line and the address when non-empty, then
                    // phone, web and email each on its own line when present.
                    String address = poi.getDescription();
                    if (!"".equals(p.getAddress())) {
                        address = address + "\n\n" + p.getAddress();
                    }
                    String phone = ((ExtraPOI) poi).getPhone1();
                    if (phone != null && !"".equals(phone)) {
                        address = address + "\n" + phone;
                    }
                    String web = ((ExtraPOI) poi).getWeb();
                    if (web != null && !"".equals(web)) {
                        address = address + "\n" + web;
                    }
                    String email = ((ExtraPOI) poi).getEmail();
                    if (email != null && !"".equals(email)) {
                        address = address + "\n" + email;
                    }

                    //bolden highlighted headings for client 102
                    if ("102".equals(MapAssets.clientId)) {
                        String txt = poi.getDescription()
                                .replaceAll("Tudtad?", "<b>Tudtad?</b>")
                                .replaceAll("Figyeld meg!", "<b>Figyeld meg!</b>")
                                .replaceAll("\n", "<br/>");
                        TextView t = (TextView) this.findViewById(R.poiview.content);
                        t.setText(Html.fromHtml(txt));
                    } else {
                        ((TextView) this.findViewById(R.poiview.content)).setText(address);

                    }

                    // The close button hides the contact menu that ShowMenuClickListener opens
                    // below.
                    this.findViewById(R.extra_poiview.close).setOnClickListener(new HideMenuClickListener(this));

                    String html_resource = ((ExtraPOI) poi).getHtml();

                    boolean extra = false;
                    // An empty HTML resource hides the "more" button; any other value is opened by
                    // OpenUrlClickListener.
                    if ("".equals(html_resource)) {
                        this.findViewById(R.poiview.more).setVisibility(View.GONE);
                    } else {
                        this.findViewById(R.poiview.more).setVisibility(View.VISIBLE);
                        findViewById(R.poiview.more).setOnClickListener(new OpenUrlClickListener(this, html_resource));
                    }

                    // Each contact action is bound only when its value is present, otherwise its
                    // label is greyed; extra ends up true if any one was bound.
                    if (phone != null && !"".equals(phone)) {
                        this.findViewById(R.extra_poiview.phone_call).setOnClickListener(new CallNumberClickListener(this, poi, phone));
                        extra = true;
                    } else {
                        TextView t = (TextView) this.findViewById(R.extra_poiview.phone_call);
                        t.setTextColor(Color.GRAY);
                    }
                    if (email != null && !"".equals(email)) {
                        this.findViewById(R.extra_poiview.email).setOnClickListener(new EmailClickListener(this, poi, email));
                        extra = true;
                    } else {
                        TextView t = (TextView) this.findViewById(R.extra_poiview.email);
                        t.setTextColor(Color.GRAY);
                    }
                    if (web != null && !"".equals(web)) {
                        this.findViewById(R.extra_poiview.web).setOnClickListener(new OpenWebPageClickListener(this, poi, web));
                        extra = true;
                    } else {
                        TextView t = (TextView) this.findViewById(R.extra_poiview.web);
                        t.setTextColor(Color.GRAY);
                    }
                    if (extra) {
                        // Tapping the content opens the contact menu only when at least one action
                        // is available.
                        this.findViewById(R.poiview.content).setOnClickListener(new ShowMenuClickListener(this));
                    }
                }


                //play sound
                if (poi instanceof ExtraPOI) {
                    // A sound is started only when no player exists, so a sound already begun by
                    // openPoi or the from_poi_list branch is not restarted; a POI with no sound
                    // hides the controls.
                    if (poi.getSoundFileId() != 0) {
                        if (!audio.hasPlayer()) {
                            audio.playById(String.valueOf(poi.getSoundFileId()));
                        }
                        voicePlaying = true;
                        this.audioController.showPlaying(false);
                        this.audioController.setUpDownEnabled(true);


                    } else if (this.audioController != null) {
                        this.audioController.hide();
                    }

                    ExtraPOI ep = (ExtraPOI) poi;
                    // Child POIs are listed inline only at level 0 or below; a nested view gets a
                    // single link to MorePOIActivity instead.
                    if (ep.getPois().size() > 0 && level <= 0) {
                        findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
                        findViewById(R.poiview.event_more_pois_panel).setVisibility(View.VISIBLE);
                        LinearLayout ep_eventContent = (LinearLayout) findViewById(R.poiview.event_more_pois);
                        ep_eventContent.removeAllViews();

                        // Children are grouped by title in first-seen order. Ids that do not
                        // resolve are skipped; the title is the child category's description, else
                        // a settings-defined key chosen by the parent's category, else
                        // EventsMorePoi or PoiMoreEvents depending on whether the parent is an
                        // event.
                        List<TitledPoiGroup> pg = new ArrayList<TitledPoiGroup>();
                        for (Integer id : ep.getPois()) {
                            ExtraPOI etp = poiManager.getExtraPoiById(id);
                            if (etp == null) {
                                continue;
                            }
                            String descKey = poiManager.getCategory(etp.getMainCategory()).getDescription();
                            if (descKey == null || "".equals(descKey)) {
                                if (ep.getMainCategory() == PoiCategory.CATEGORY_REGULAR
                                        || poiManager.hasSubCategory(poi.getMainCategory())) {
                                    descKey = languageManager.getText(application.getSettings().stringSettings.get("defaultGroupTitleKeyInEventPOIDataVC"));
                                } else {
                                    descKey =  languageManager.getText(application.getSettings().stringSettings.get("defaultGroupTitleKeyInNonEventPOIDataVC"));
                                }
                            }

                            if(descKey == null || "".equals(descKey)){
                                if(PoiManager.isEvent(ep)){
                                    descKey = languageManager.getText("EventsMorePoi");
                                } else {
                                    descKey = languageManager.getText("PoiMoreEvents");
                                }
                            }

                            TitledPoiGroup group = null;
                            // Titles are unique in pg because a group is only added when no
                            // existing one matches.
                            for (TitledPoiGroup g : pg) {
                                if (descKey.equals(g.title)) {
                                    group = g;
                                }
                            }
                            if (group == null) {
                                group = new TitledPoiGroup(this, descKey);
                                pg.add(group);
                            }

                            group.getPois().add(etp);
                        }

                        // Each group gets a header row followed by one row per child, each with
                        // title, a 57 by 62 thumbnail and a click listener that opens that child
                        // one level deeper.
                        for (TitledPoiGroup group : pg) {
                            View item = this.getLayoutInflater().inflate(R.layout.poiview_group_element, null);
                            ((TextView) item.findViewById(R.poiview.more_pois_text)).setText(group.title);
                            ep_eventContent.addView(item);

                            for (ExtraPOI etp2 : group.getPois()) {
                                View eventItem = this.getLayoutInflater().inflate(R.layout.event_poi_item, null);
                                ((TextView) eventItem.findViewById(R.event_poi_item.title)).setText(etp2.getTitle());
                                ManagedImageView iv = (ManagedImageView) eventItem.findViewById(R.event_poi_item.image);
                                iv.setImage(PoiManager.getPoiBitmap(etp2, 57, 62));
                                eventItem.setOnClickListener(new OpenNestedPoiClickListener(this, etp2));

                                // Children with intervals show the first interval's start as
                                // "month day. " plus its first time slot when one exists; children
                                // without intervals keep the layout's date text.
                                if (etp2.getIntervalls().size() > 0) {
                                    OpenIntervall oi = etp2.getIntervalls().get(0);
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(oi.getFromDate());
                                    String date = FormatUtils.monthName(c.get(Calendar.MONTH)) + " ";
                                    date += c.get(Calendar.DATE) + ". ";

                                    if (oi.getOpenDays().size() > 0) {
                                        OpenDay od = (OpenDay) oi.getOpenDays().get(0);
                                        if (od.getDayIntervalls().size() > 0) {
                                            OpenDayIntervall odi = (OpenDayIntervall) od.getDayIntervalls().get(0);

                                            date += FormatUtils.twoDigits(odi.getFromHour()) + ":" + FormatUtils.twoDigits(odi.getFromMinute()) + " - " + FormatUtils.twoDigits(odi.getToHour()) + ":" + FormatUtils.twoDigits(odi.getToMinute());

                                        }
                                    }
                                    ((TextView) eventItem.findViewById(R.event_poi_item.date)).setText(date);
                                }

                                ep_eventContent.addView(eventItem);
                            }
                        }
                    } else if (ep.getPois().size() > 0) {
                        // a nested view lists the linked pois on their own screen
                        findViewById(R.poiview.event_more_pois_panel).setVisibility(View.VISIBLE);
                        // Only one row is added here, and tapping it opens MorePOIActivity with
                        // this POI.
                        LinearLayout ep_eventContent = (LinearLayout) findViewById(R.poiview.event_more_pois);
                        ep_eventContent.removeAllViews();
                        View item = this.getLayoutInflater().inflate(R.layout.poiview_group_element, null);
                        ((TextView) item.findViewById(R.poiview.more_pois_text)).setText(languageManager.getText(PoiManager.isEvent(ep) ? "EventsMorePoi" : "PoiMoreEvents"));
                        item.setOnClickListener(new OpenPoiScreenClickListener(this, MorePOIActivity.class, ep));
                        ep_eventContent.addView(item);
                    }
                }


                // Autoplay runs only while the shared flag is still true and the intent has
                // "play_voice" or "foretaste"; the voice played is always the "play_voice" extra,
                // and the flag is cleared so it plays once until the next refresh.
                if ((intent.hasExtra("play_voice") && POIViewActivity.allowAutoPlay) || (intent.hasExtra("foretaste") && POIViewActivity.allowAutoPlay)) {
                    audio.playById(intent.getStringExtra("play_voice"));
                    voicePlaying = true;
                    POIViewActivity.allowAutoPlay = false;
                    audioController.showPlaying(false);
                    audioController.setUpDownEnabled(true);

                }

            } else {


                // In landscape only the picture grid is built; PictureGridClickListener handles
                // taps on it.
                pictureLoader.setUpSlider(this, new LandscapePictureAdapter(this, poi.getPictures(), this.bitmapCache));
                final List<POIPicture> poiPictures = poi.getPictures();
                GAHGallery g = ((GAHGallery) this.findViewById(R.slider.gallery));
                g.setOnItemClickListener(new PictureGridClickListener(this, poiPictures));

            }

            // Posts the POI id, language and exported view statistics and expects a reply of the
            // form "rating,reviews". Statistics are cleared only after both numbers parse, so a
            // failed request keeps them for the next attempt; on failure both values stay -1.
            try {
                HttpService httpService = application.getService(HttpService.class);
                Map<String, String> nvp = new HashMap<String, String>();
                nvp.put("id", Integer.toString(poi.getId()));
                nvp.put("lang", languageManager.getCurrentLanguage());
                nvp.put("stat", poiManager.exportStatistics());
                Log.i("stat", nvp.get("stat"));
                int rating = -1;
                int reviews = -1;
                try {
                    String ratingUrl = "http://poiportal.example/get_poi_review";
                    String result = httpService.postForm(ratingUrl, nvp);
                    Log.i("res", result);
                    String[] res = result.split(",");
                    rating = Integer.valueOf(res[0]);
                    reviews = Integer.valueOf(res[1]);

                    poiManager.clearStatistics();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                // The "needs internet" text is the default; it is replaced by stars only when a
                // rating of 0 or more arrived and the screen is not landscape.
                TextView title = (TextView) findViewById(R.poiview.rate_text);
                title.setText(languageManager.getText("RatingNeedsInternetConnection"));
                TextView share = (TextView) findViewById(R.share_panel.share_title);
                share.setText(languageManager.getText("ShareIt"));

                if (rating >= 0 && this.getResources().getConfiguration().orientation !=
                        Configuration.ORIENTATION_LANDSCAPE) {
                    findViewById(R.poiview.rate_text).setVisibility(View.GONE);
                    findViewById(R.poiview.rate_stars).setVisibility(View.VISIBLE);
                    findViewById(R.poiview.rate_next).setVisibility(View.VISIBLE);
                    // Star n is full when rating > n - 1; for a reply of "4,12" stars one to four
                    // are full, the fifth is empty and the count shows "(12)".
                    if (rating > 0) {
                        ((ImageView) findViewById(R.poiview.star1)).setImageResource(R.drawable.fullstar);
                    } else {
                        ((ImageView) findViewById(R.poiview.star1)).setImageResource(R.drawable.star);
                    }
                    if (rating > 1) {
                        ((ImageView) findViewById(R.poiview.star2)).setImageResource(R.drawable.fullstar);
                    } else {
                        ((ImageView) findViewById(R.poiview.star2)).setImageResource(R.drawable.star);
                    }
                    if (rating > 2) {
                        ((ImageView) findViewById(R.poiview.star3)).setImageResource(R.drawable.fullstar);
                    } else {
                        ((ImageView) findViewById(R.poiview.star3)).setImageResource(R.drawable.star);
                    }
                    if (rating > 3) {
                        ((ImageView) findViewById(R.poiview.star4)).setImageResource(R.drawable.fullstar);
                    } else {
                        ((ImageView) findViewById(R.poiview.star4)).setImageResource(R.drawable.star);
                    }
                    if (rating > 4) {
                        ((ImageView) findViewById(R.poiview.star5)).setImageResource(R.drawable.fullstar);
                    } else {
                        ((ImageView) findViewById(R.poiview.star5)).setImageResource(R.drawable.star);
                    }

                    ((TextView) findViewById(R.poiview.rate_num)).setText("(" + reviews + ")");

                    // The review page URL carries the POI id, current language, the stored review
                    // row id and the app's scheme; its result is handled in onActivityResult.
                    String rateUrl = String.format("http://poiportal.example/write_review.html?id=%d&lang=%s&rowid=%d&scheme=%s",
                            poi.getId(),
                            languageManager.getCurrentLanguage(),
                            poiManager.getReviewDbId(poi.getId()),
                            "guideathand"
                    );
                    this.findViewById(R.poiview.rate).setOnClickListener(new OpenUrlForResultClickListener(this, rateUrl));

                }
            } catch (Exception ex) {
                // Any failure, including missing rating views, is only logged; the rest of the
                // screen is already filled.
                Log.e(getClass().getName(), "error in rate", ex);
            }
        }
    }

    /**
     * Marks the screen as resumed so the next onStop will not pause audio, re-enables autoplay for
     * all instances and records whether audio is playing. When the screen came from a list, was
     * asked to scroll down or requested a refresh, the player is shut down before the base refresh
     * runs.
     */
    @Override
    public final void refresh() {
        AudioPlayer audio = ((GuideAtHandApplication)this.getApplication()).getService(AudioPlayer.class);

        this.resumed = true;
        POIViewActivity.allowAutoPlay = true;
        AudioPlayer.verbose = !audio.isPaused();

        ImageSlider.resetPosition();
        Intent intent = getIntent();
        if (intent.hasExtra("from_poi_list") || intent.hasExtra("scroll_down") || this.needsRefresh) {
            audio.shutdown();
        }
        super.refresh();
    }

    /**
     * Called when the voice finishes: clears voicePlaying, calls the page's onSoundEnded function
     * when a web view is set, and returns the control to its idle state.
     */
    public final void onSoundEnded()
    {
        voicePlaying = false;
        if(webView != null){
            webView.loadUrl("javascript:onSoundEnded()");
        }
        if(this.audioController != null){
            this.audioController.showPlaying(true);
        }



    }

    /**
     * Handles results for request code 1 by reading the "url" extra. Both patterns must match the
     * whole URL, so it must begin with "empty_review?" or "close_review?". An empty-review message
     * is URL-decoded and shown in an alert; a close-review row id is saved for this POI, and a
     * failure there is only printed. All other results go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String url = data.getExtras().getString("url");
            Log.i("back url", url);
            Pattern pErr = Pattern.compile("empty_review\\?message=([^&]+).*");
            Matcher mErr = pErr.matcher(url);
            if (mErr.matches()) {
                String msg = URLDecoder.decode(mErr.group(1));
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(msg)
                        .setNeutralButton("OK", null)
                        .show();
            } else {
                Pattern pOk = Pattern.compile("close_review\\?rowid=([0-9]+).*");
                Matcher mOk = pOk.matcher(url);
                if (mOk.matches()) {
                    try {
                        int id = Integer.valueOf(mOk.group(1));
                        PoiManager poiManager = ((GuideAtHandApplication)this.getApplication()).getService(PoiManager.class);
                        poiManager.saveReview(poi.getId(), id);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records whether audio is still running, so onLoadContent on the next screen knows
        // whether to resume it.
        AudioPlayer.verbose = !((GuideAtHandApplication)getApplication()).getService(AudioPlayer.class).isPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Another screen may already have registered itself with the handler, so it is only
        // cleared when it still points here.
        if ((this.activityTracker != null) && (this.activityTracker.getHandler().getActivity() == this)) {
            this.activityTracker.getHandler().setActivity((Activity) null);
        }
        if (this.audioController != null) {
            this.audioController.setForwardEnabled(true);
        }

        AudioPlayer audio = ((GuideAtHandApplication)getApplication()).getService(AudioPlayer.class);
        // Same record as in onPause, taken again after the base stop runs.
        AudioPlayer.verbose = !audio.isPaused();


        // Playback is paused on stop unless refresh ran since the last stop; the flag is then
        // reset so the following stop pauses normally.
        if(!this.resumed){
            audio.pause();
        }
        this.resumed = false;

        if(webView != null){
            audio.setCompletionCallback(soundPlayer);
            if(this.soundPaused) {
                audio.finish();
            }
        }
    }


}
