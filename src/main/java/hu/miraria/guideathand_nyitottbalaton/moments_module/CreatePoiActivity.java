/*
 * Shows one stored moment with its note, recorded sound and pictures, and lets the user edit,
 * record, share, save or discard it. onSetup loads the moment and its context from the MomentStore
 * service and wires the share panel, note editor, audio control and header buttons; on a landscape
 * screen with pictures it loads only a full-screen picture layout instead. Edit state is kept in
 * the editing, doneMode and modalOpen flags. The note overlay, done mode and camera results all
 * route through setEditMode, which swaps the save/delete bar with the share panel. A recording
 * runs from startRecording to stopRecording, which plays the new file back. handleBack,
 * confirmSave, saveMoment and discardMoment then clean up files under the moments folder and end
 * in finish, which rebuilds thumbnails.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioControl;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;
import hu.miraria.guideathand_nyitottbalaton.views.GAHGallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CreatePoiActivity extends GAHActivity {

    /**
     * True while the note editor overlay opened by showModal is visible; dispatchKeyEvent and
     * closeModal read it so that the back key closes the overlay first.
     */
    boolean modalOpen;
    TextView noteView;
    EditText modalEditor;
    MomentStore momentStore;

    Moment moment;

    /**
     * While set, taps on the record button and the description delete button are ignored.
     */
    boolean pendingRecord;
    AudioControl audioControl;
    /**
     * File name of the current sound, relative to the moments folder and ending in ".3gp". It is
     * null when there is none or when recording could not start. isEmptyMoment, saveMoment and
     * toggleDoneMode read it.
     */
    String recordedFile;

    Date createDate;
    /**
     * Set once a recording has been stopped; finish then shuts down the shared AudioPlayer
     * service.
     */
    boolean sessionDirty = false;

    /**
     * Holds the moment's stored description, its sound name without ".3gp" and the sound length,
     * loaded in onSetup; saveMoment writes these values back.
     */
    private MomentContext momentContext;

    /**
     * Pictures whose rows saveMoment inserts into PoiPictures and whose files discardMoment and
     * confirmSave delete.
     */
    List<MomentPicture> pictures = new ArrayList<MomentPicture>();
    /**
     * Pictures returned by the camera in onActivityResult; saveMoment deletes their rows and
     * files.
     */
    private List<MomentPicture> addedPictures = new ArrayList<MomentPicture>();
    /**
     * File names relative to the moments folder. discardMoment and confirmSave delete each one;
     * saveMoment deletes all but the file of the stored sound.
     */
    List<String> tempFiles = new ArrayList<String>();

    /**
     * True when the landscape picture layout is shown; onLoadContent passes it to the slider
     * adapter.
     */
    private boolean landscape = false;

    ImageSlider slider = new ImageSlider();

    /**
     * When true, the map share button is hidden.
     */
    private boolean fromMap = false;

    /**
     * Whether the save/delete bar is shown instead of the share panel; setEditMode only acts when
     * the requested state differs from this flag.
     */
    boolean editing;

    /**
     * Reads poi_id (getInt gives 0 when it is absent) and the optional modifyPoiData, from_map and
     * changed extras, then loads the moment and its context before any view is bound.
     */
    @Override
    protected final void onSetup() {
        super.onSetup();
        setContentView(R.layout.createpoi);

        GAHMapActivity.pendingRefresh = true;

        // doneMode is static, so it is reset here instead of carrying over from a previous
        // instance of this screen.
        doneMode = false;

        Intent i = getIntent();

        int poiId = i.getExtras().getInt("poi_id");

        if (i.hasExtra("modifyPoiData")) {
            modifyMode = i.getExtras().getBoolean("modifyPoiData");
        } else {
            modifyMode = false;
        }

        if (i.hasExtra("from_map")) {
            fromMap = i.getExtras().getBoolean("from_map");
        }

        if (i.hasExtra("changed")) {
            // Only the presence of the extra is checked, so "changed" set to false still starts in
            // edit mode.
            setEditMode(true);
        }

        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();

        momentStore = app.getService(MomentStore.class);

        moment = momentStore.getMoment(poiId);
        momentContext = momentStore.getContext(moment);

        LanguageManager lang = app.getService(LanguageManager.class);
        PoiManager poiManager = app.getService(PoiManager.class);

        boolean hasPictures = moment.getPictureNum() > 0;

        landscape = false;

        // Without pictures the screen is locked to portrait, so the landscape branch below can
        // only run when the moment has pictures.
        if (hasPictures == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The full editing layout is built unless the device is in landscape and the moment has
        // pictures; in that case only the full-screen picture layout is loaded.
        if (!((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && hasPictures)) {

            ((TextView) findViewById(R.share_panel.share_title)).setText(lang.getText("ShareIt"));

            // For a new moment the share panel stays hidden.
            if (!modifyMode) {
                findViewById(R.share_panel.panel).setVisibility(View.GONE);
            }

            ShareHelper.hideShareIcon(this);

            TrackInfo ti = app.getService(TrackRecorder.class).getTrack(moment.getTrackId());
            // The track button shows only when the moment's track exists and is not yet published.
            ShareHelper.setTrackButtonVisible(this, ti == null ? false : !ti.getPublished());

            ShareHelper.setMapButtonVisible(this, !fromMap);
            ShareHelper.showLongSeparator(this);

            if (poiManager.isMomentFavorite(moment.getId())) {
                ((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
            } else {
                ((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
            }

            // Toggles the favorite, re-reading the state from the PoiManager on each tap so that
            // the icon follows the stored state.
            findViewById(R.share_panel.favorite_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (poiManager.isMomentFavorite(moment.getId())) {
                        poiManager.removeMomentFavorite(moment);
                        ((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
                    } else {
                        poiManager.addMomentFavorite(moment);
                        ((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
                    }
                }
            });

            findViewById(R.share_panel.map_button).setOnClickListener(new ShowMapListener(this));

            ArrayList<Uri> uris = new ArrayList<Uri>();
            List<MomentPicture> moments = momentStore.getPictures(moment);
            // The loop variable shadows the moment field, so moment here is each MomentPicture.
            // Every picture file path becomes a file Uri for the email share whether or not the
            // file exists; existence is only logged.
            for (MomentPicture moment : moments) {
                java.io.File file = new java.io.File(app.getSettings().momentsDir + "/" + moment.getFileName());
                Log.i("file", file.toString() + " -> " + file.exists());
                uris.add(Uri.fromFile(file));
            }

            // The body is the description, or empty text when it is null, followed by a blank line
            // and the app signature.
            ShareHelper.bindEmailButton(this,
                    lang.getText("FacebookShareMoment"),

                    (moment.getDescription() == null ? "" : moment.getDescription()) + "\n\nGuide@Hand",
                    uris);

            int trackId = moment.getTrackId();
            // A track id of zero or below means the moment belongs to no track.
            if (trackId > 0) {
                ShareHelper.bindTrackButton(this, trackId);
            } else {
                ShareHelper.hideTrackButton(this);
            }

            ShareHelper.bindTwitterButton(this, lang.getText("FacebookShareMoment") + "\n\n" + (moment.getDescription() == null ? "" : moment.getDescription()) + "\n\nGuide@Hand");


            // Without pictures Facebook gets the description only. With pictures it also gets a
            // caption made of the app name and the current time in yyyy-MM-dd HH:mm form.
            if (moments.size() == 0) {
                ShareHelper.bindFacebookButton(this, moment.getDescription(), "", "", null);
            } else {
                List<MomentPicture> pics = momentStore.getPictures(moment);
                ShareHelper.bindFacebookButton(this,

                        moment.getDescription(),
                        "GUIDE@HAND - " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                        "", pics);
            }

            // The note shows the stored description; a null description leaves the layout's own
            // text.
            noteView = (TextView) findViewById(R.createpoi.noteview);
            if (momentContext.description != null)
                noteView.setText(momentContext.description);

            // Both gaining focus and a tap open the editor overlay and hide the audio control,
            // which closeModal shows again.
            noteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean has) {
                    if (has) {
                        findViewById(R.audio_control.layout).setVisibility(View.GONE);
                        showModal();
                    }
                }
            });
            noteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.audio_control.layout).setVisibility(View.GONE);
                    showModal();
                }
            });

            modalEditor = (EditText) findViewById(R.createpoi.modal_editor);

            // Delete leaves edit mode before handleBack, so handleBack skips its confirmation and
            // calls saveMoment. saveMoment drops this session's added pictures and recordings and
            // writes the stored values back.
            findViewById(R.createpoi.deletebutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(false);
                    handleBack();
                }
            });
            // Save shows the audio control again and leaves edit mode before confirmSave.
            // confirmSave either finishes or, for an empty moment, shows a dialog.
            findViewById(R.createpoi.savebutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.audio_control.layout).setVisibility(View.VISIBLE);
                    setEditMode(false);
                    confirmSave();
                }
            });

            // The gallery is set to 211 density-independent pixels high; at a density of 2.0 that
            // gives (int)(211 × 2.0) = 422 pixels.
            float m = getResources().getDisplayMetrics().density;

            View gallery = findViewById(R.slider.gallery);

            ViewGroup.LayoutParams p = gallery.getLayoutParams();
            p.height = (int) (211.0f * m);
            gallery.setLayoutParams(p);

            AudioPlayer player = app.getService(AudioPlayer.class);
            audioControl = new AudioControl(this, player);
            // Forward and rewind are disabled. The play/pause button starts with the record icon,
            // and the close button with the inactive delete icon until done mode turns it on.
            audioControl.setForwardEnabled(false);
            audioControl.setRewindEnabled(false);
            audioControl.bindButtons();
            audioControl.setCloseEnabled(true);
            findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_record);
            findViewById(R.audio_control.close_image).setBackgroundResource(R.drawable.delete_white_inactive);

            // A picture loader for this moment is created only when none is set yet; it is kept in
            // TrackRecorder's static field and is used below to open the camera.
            if (TrackRecorder.currentPoi == null)
                TrackRecorder.currentPoi = momentStore.createPictureLoader(moment.getId(), 10);

            // The last item opens the camera, any other one can be deleted in done mode.
            ((GAHGallery) findViewById(R.slider.gallery)).setOnItemClickListener(new PictureItemClickListener(this, lang));

            HeaderButtons.showBackButton(this);
            findViewById(R.header.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });

            // The delete icon switches the done mode on (as in the moments and tracks lists); "Done" switches it off.
            findViewById(R.header.delete_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDoneMode();
                }
            });

            bindContextButton();

            // A stored, non-blank sound switches the control to playback and shows its stored
            // length; otherwise the button is set up to record. recordedFile gets the stored name
            // plus ".3gp", the same form of name that startRecording writes.
            if (momentContext.sound != null && !momentContext.sound.trim().equals("")) {

                findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);
                startPlayer();

                ((TextView) findViewById(R.audio_control.duration))
                        .setText(FormatUtils.formatHoursMinutes(momentContext.soundLength));

                recordedFile = momentContext.sound + ".3gp";
            } else {
                setupAudioControls();
            }

            // The close button deletes the sound in done mode, after a confirmation.
            audioControl.setCloseListener(new SoundDeletePrompt(this, lang, app));

            // The header shows the delete icon, which switches done mode on.
            HeaderButtons.showDeleteButton(this);
            findViewById(R.createpoi.deletedescbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // After confirmation the description is cleared in both views, in the context
                    // and in the store at once rather than on save; taps are ignored while
                    // pendingRecord is set.
                    if (pendingRecord) return;

                    new AlertDialog.Builder(CreatePoiActivity.this).setTitle(lang.getText("CreatePoiDeleteTitle"))
                            .setMessage(lang.getText("CreatePoiDeleteText"))
                            .setCancelable(false)
                            .setPositiveButton(lang.getText("MapAlertYes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    ((TextView) findViewById(R.createpoi.noteview)).setText("");
                                    ((EditText) findViewById(R.createpoi.modal_editor)).setText("");

                                    momentContext.description = null;
                                    momentStore.saveDescription(moment, null);
                                }
                            })
                            .setNegativeButton(lang.getText("MapAlertNo"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // just cancel
                                }
                            }).create().show();
                }
            });

            // The flag is cleared before opening the camera so that it opens only once per
            // request.
            if (startRecordingTrack) {
                startRecordingTrack = false;
                TrackRecorder.currentPoi.takePhoto(CreatePoiActivity.this);
            }
        } else {
            // landscape
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.poiview_landscape);
            landscape = true;
        }
    }

    /**
     * Builds the picture slider from the store's current pictures; in landscape the adapter gets
     * true.
     */
    @Override
    protected final void onLoadContent() {

        slider.setUpSlider(this, new MomentSliderAdapter(this, momentStore.getPictures(moment), bitmapCache, landscape));
    }


    /**
     * Points the header context button at toggleDoneMode. showModal rebinds it to closeModal while
     * the editor is open, and closeModal restores this binding.
     */
    private void bindContextButton() {
        findViewById(R.header.context_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDoneMode();
            }
        });
    }

    // Switches the done mode, in which the description and the recorded sound can be deleted
    void toggleDoneMode() {
        doneMode = !doneMode;

        if (doneMode) {
            HeaderButtons.showContextButton(this, ((GuideAtHandApplication) getApplication())
                    .getService(LanguageManager.class).getText("Done"));

            // The close icon turns active only when a sound file exists and no recording is
            // running.
            if (recordedFile != null && recorder == null) {
                findViewById(R.audio_control.close_image).setBackgroundResource(R.drawable.delete_white);
            }
            findViewById(R.createpoi.deletedescbutton).setVisibility(View.VISIBLE);

            // editing is forced so that setEditMode's branch runs, then it is reset. Entering done
            // mode with editing false calls setEditMode(true), which shows the save/delete bar and
            // sets editing to true, then editing goes back to false. Leaving done mode first sets
            // editing to true so that setEditMode(false) hides the bar, which leaves editing false
            // again.
            if (!editing) {
                setEditMode(true);
                editing = false;
            }
        } else {
            HeaderButtons.showDeleteButton(this);
            findViewById(R.audio_control.close_image).setBackgroundResource(R.drawable.delete_white_inactive);
            findViewById(R.createpoi.deletedescbutton).setVisibility(View.GONE);

            if (!editing) {
                editing = true;
                setEditMode(false);
            }
        }

        // The slider is rebuilt with landscape false on every toggle.
        slider.setUpSlider(this, new MomentSliderAdapter(this, momentStore.getPictures(moment), bitmapCache, false));
    }

    /**
     * Acts only on a change of state. Entering edit mode shows the save/delete bar, labelled
     * Modify or Save according to modifyMode, hides the share panel and locks portrait. Leaving it
     * hides the bar and shows the share panel but does not unlock the orientation. The flag is
     * stored in both cases.
     */
    final void setEditMode(boolean edit) {
        if (edit && !editing) {
            findViewById(R.createpoi.buttonsview).setVisibility(View.VISIBLE);

            GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
            LanguageManager manager = app.getService(LanguageManager.class);

            ((TextView) findViewById(R.createpoi.deletebuttonlabel)).setText(manager.getText("Delete"));
            ((TextView) findViewById(R.createpoi.savebuttonlabel)).setText(manager.getText(modifyMode ? "Modify" : "Save"));

            findViewById(R.share_panel.panel).setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (!edit && editing) {
            findViewById(R.createpoi.buttonsview).setVisibility(View.GONE);

            findViewById(R.share_panel.panel).setVisibility(View.VISIBLE);
        }

        this.editing = edit;
    }

    /**
     * Prepares the control for recording: the duration shows the maximum recording time setting
     * and the seek bar is disabled. The first tap starts a recording and its timer; the next tap
     * stops it and hands the control to startPlayer for playback.
     */
    final void setupAudioControls() {
        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();

        ((TextView) findViewById(R.audio_control.duration))
                .setText(FormatUtils.formatHoursMinutes(app.getSettings().maxRecordAudioTimeInMinutes));

        ((SeekBar) findViewById(R.audio_control.seek_bar)).setEnabled(false);

        View view = findViewById(R.audio_control.play_pause);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (pendingRecord) return;

                GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
                if (recorder == null) {
                    startRecording();
                    // If prepare or start failed, startRecording left recorder null, and nothing
                    // else changes.
                    if (recorder == null) return;
                    ((TextView) CreatePoiActivity.this.findViewById(R.audio_control.duration)).setText(FormatUtils.formatHoursMinutes(app.getSettings().maxRecordAudioTimeInMinutes));

                    // shows the elapsed recording time, ticking every half second
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        // With a 500 ms period that starts at once, the first run gives ticks 1
                        // and seconds 0; after five runs seconds is 5 / 2 = 2. The text is set on
                        // the UI thread because a TimerTask runs on the timer's own thread.
                        int ticks = 0;

                        @Override
                        public void run() {
                            ticks++;
                            final int seconds = ticks / 2;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((TextView) CreatePoiActivity.this.findViewById(R.audio_control.duration))
                                            .setText(FormatUtils.formatHoursMinutes(seconds));
                                }
                            });
                        }
                    }, 0, 500);
                } else {
                    stopRecording();
                    // stopRecording releases the recorder but does not clear the field; the null
                    // here is what later checks use to tell that no recording is running.
                    recorder = null;
                    findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);
                    startPlayer();
                }
            }
        });
    }

    /**
     * Switches the audio control to playback. It enables the seek bar, binds the play/pause
     * listener, rebinds the buttons, shows the control in playing state and attaches the seek bar.
     * soundLoaded is reset for the new sound.
     */
    final void startPlayer() {
        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        AudioPlayer player = app.getService(AudioPlayer.class);

        ((SeekBar) findViewById(R.audio_control.seek_bar)).setEnabled(true);

        audioControl.setPlayPauseListener(new PlayPauseListener(this, player, app));

        audioControl.bindButtons();
        audioControl.show();
        audioControl.showPlaying(true);

        player.attachSeekBar(this);
        soundLoaded = false;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && modalOpen) {
            // A back key event while the text editor is open only closes the editor.
            closeModal();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The active MediaRecorder, null when not recording. handleBack, saveMoment, discardMoment,
     * confirmSave and confirmDelete return early while it is set, and onKeyDown swallows keys.
     */
    MediaRecorder recorder;
    /**
     * Drives the elapsed-time display while recording; stopRecording cancels and clears it.
     */
    Timer timer;
    boolean paused;
    boolean blinkOn;

    /**
     * Static request to open the camera on the next onSetup.
     */
    public static boolean startRecordingTrack = false;

    /**
     * Pauses any playing audio, then records from the microphone in 3GPP with AMR-NB into the
     * moments folder. The file name is an upper-case random UUID plus ".3gp" and is kept in
     * recordedFile. The maximum duration passed is the minutes setting multiplied by 1000.
     */
    public final void startRecording() {
        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        AudioPlayer player = app.getService(AudioPlayer.class);

        if (player.hasPlayer() && !player.isPaused())
            player.pause();

        AudioPlayer.verbose = false;

        TrackRecorder.poiPending = true;

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setMaxDuration(app.getSettings().maxRecordAudioTimeInMinutes * 1000);

        recordedFile = UUID.randomUUID().toString().toUpperCase() + ".3gp";
        recorder.setOutputFile(app.getSettings().momentsDir + "/" + recordedFile);

        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                // On reaching the limit the recording stops and the field is cleared as on a
                // second tap, but startPlayer is not called.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                    recorder = null;
                }
            }
        });

        // If prepare or start fails the error is printed, and the recorder and its file are cleared.
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            recordedFile = null;
        }
    }

    boolean soundLoaded;

    /**
     * Must run only while recorder is set. It stops, resets and releases the recorder but leaves
     * clearing the field to callers. It then marks the session dirty, plays the new file at once
     * and cancels the elapsed-time timer, which therefore must also be set.
     */
    public final void stopRecording() {
        recorder.stop();
        recorder.reset();
        recorder.release();

        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        AudioPlayer player = app.getService(AudioPlayer.class);

        // When playback ends, the button goes back to the play icon.
        player.setCompletionCallback(new CompletionCallback() {
            @Override
            public void onComplete() {
                findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);
            }
        });

        sessionDirty = true;
        // Once the new file is loaded, its length is known and the sound is saved to the moment.
        player.setDurationListener(new RecordingCallback(this, player));
        player.play(app.getSettings().momentsDir + "/" + recordedFile, false);

        timer.cancel();
        timer.purge();
        timer = null;

        findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);

    }

    /**
     * Opens the note editor overlay seeded with the current note, which is kept in originalTitle
     * so that closeModal can tell whether it changed. It shows the soft keyboard, hides the share
     * panel, save/delete bar and audio control, scrolls down 1000 pixels, and turns the header
     * context button into a Done button that calls closeModal.
     */
    void showModal() {
        findViewById(R.createpoi.modal_panel).setVisibility(View.VISIBLE);
        originalTitle = noteView.getText().toString();
        modalEditor.setText(originalTitle);
        modalEditor.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(modalEditor, InputMethodManager.SHOW_IMPLICIT);

        findViewById(R.share_panel.panel).setVisibility(View.GONE);
        findViewById(R.createpoi.buttonsview).setVisibility(View.GONE);
        findViewById(R.audio_control.layout).setVisibility(View.GONE);
        ((ScrollView) findViewById(R.createpoi.scrollview)).scrollTo(0, 1000);

        findViewById(R.header.context_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModal();
            }
        });
        HeaderButtons.showContextButton(this, ((GuideAtHandApplication) getApplication())
                .getService(LanguageManager.class).getText("Done"));

        modalOpen = true;
    }

    /**
     * Does nothing unless the overlay is open. It copies the editor text into the note and saves
     * it to the store at once. Outside edit mode, a changed text enters edit mode: changing "Lake"
     * to "Lake view" shows the save bar, while closing without changes shows the share panel
     * again.
     */
    final void closeModal() {
        if (modalOpen) {
            modalOpen = false;
            noteView.setText(modalEditor.getText().toString());
            findViewById(R.createpoi.modal_panel).setVisibility(View.GONE);

            momentStore.saveDescription(moment, noteView.getText().toString());

            if (editing) {
                findViewById(R.createpoi.buttonsview).setVisibility(View.VISIBLE);
            } else {
                if (originalTitle != null && !originalTitle.equals(noteView.getText().toString()))
                    setEditMode(true);
            }
            findViewById(R.audio_control.layout).setVisibility(View.VISIBLE);
            ((ScrollView) findViewById(R.createpoi.scrollview)).scrollTo(0, 0);

            // The context button goes back to toggleDoneMode. In done mode the Done label from
            // showModal stays; otherwise the delete icon returns.
            bindContextButton();
            if (!doneMode) {
                HeaderButtons.showDeleteButton(this);
            }

            if (!editing) {
                findViewById(R.share_panel.panel).setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera answers with RESULT_FIRST_USER and the "addedPictures" extra.
        if (resultCode != RESULT_FIRST_USER)
            return;

        // The new pictures are appended to addedPictures, which saveMoment deletes, and the screen
        // enters edit mode.
        addedPictures.addAll((ArrayList<MomentPicture>) data.getExtras().get("addedPictures"));

        setEditMode(true);
    }

    /**
     * Removes the suffix when the lower-cased name ends with it, so the suffix must be given in
     * lower case. For example, "IMG_1.JPG" with ".jpg" gives "IMG_1", while "IMG_1.png" comes back
     * unchanged.
     */
    static String stripSuffix(String name, String suffix) {
        return name.toLowerCase().endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    /**
     * A moment is empty when the note view's text is empty, no sound file is set and the store
     * holds no pictures for it.
     */
    final boolean isEmptyMoment() {
        return noteView.getText().toString().equals("") && recordedFile == null && momentStore.getPictures(moment).size() == 0;
    }

    /**
     * Static, so it is shared by all instances of this screen; onSetup resets it to false.
     */
    public static boolean doneMode;
    /**
     * The note text as it was when the editor overlay was opened.
     */
    String originalTitle;
    /**
     * True when opened to modify an existing moment. It picks the save label, the outcome of the
     * exit dialog and the kind of empty-moment dialog.
     */
    boolean modifyMode;

    // Removes the pictures added in this session and the unused recordings,
    // then writes back the stored description, sound and picture rows
    final void saveMoment() {

        if (recorder != null)
            return;

        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        String storageFolder = app.getSettings().momentsDir;

        for (MomentPicture pic : addedPictures) {

            momentStore.deletePicture(pic.getId());

            java.io.File f = new java.io.File(storageFolder + "/" + pic.getFileName());
            if (f.exists()) {
                f.delete();
            }
        }

        for (String f : tempFiles) {
            // The stored sound's file is kept even when it is listed as temporary.
            if (momentContext.sound != null && (momentContext.sound + ".3gp").equals(f))
                continue;
            java.io.File file = new java.io.File(storageFolder + "/" + f);
            if (file.exists()) {
                file.delete();
            }
        }

        // The current recording is deleted unless it is the stored sound. For a stored sound named
        // ABC, a recordedFile of "ABC.3gp" survives, while a newly recorded UUID file is removed.
        if (!(momentContext.sound != null && (momentContext.sound + ".3gp").equals(recordedFile))) {
            java.io.File file = new java.io.File(storageFolder + "/" + recordedFile);
            if (file.exists()) {
                file.delete();
            }
        }

        TrackRecorder tr = app.getService(TrackRecorder.class);

        momentStore.saveDescription(moment, momentContext.description);
        momentStore.saveSound(moment, momentContext.sound, momentContext.soundLength);

        for (MomentPicture pic : pictures) {
            ContentValues cv = new ContentValues();
            cv.put("id", pic.getId());
            cv.put("poi_id", moment.getId());
            // Rows store the file name without a trailing .jpg, the caption as empty text when it
            // is null, and the orientation as 1 or 0.
            cv.put("filename", stripSuffix(pic.getFileName(), ".jpg"));
            cv.put("caption", pic.getDescription() == null ? "" : pic.getDescription());
            cv.put("landscape", pic.isLandscape() ? 1 : 0);

            tr.getDatabase().insert("PoiPictures", null, cv);
        }

        finish();
    }

    /**
     * Deletes the moment from the store, then the files of the pictures list and the temporary
     * files, and finishes; like the other exits, it does nothing while a recording runs.
     */
    final void discardMoment() {
        if (recorder != null) return;

        momentStore.deleteMoment(moment);

        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        String storageFolder = app.getSettings().momentsDir;

        for (MomentPicture pic : pictures) {
            java.io.File file = new java.io.File(storageFolder + "/" + pic.getFileName());
            if (file.exists()) {
                file.delete();
            }
        }

        for (String f : tempFiles) {
            java.io.File file = new java.io.File(storageFolder + "/" + f);
            if (file.exists()) {
                file.delete();
            }
        }

        finish();
    }

    /**
     * Asks before discarding the whole moment. For a moment on a track (a nonzero track id), an
     * extra warning line comes before the question.
     */
    void confirmDelete() {
        if (recorder != null) return;

        LanguageManager lang = ((GuideAtHandApplication) getApplication()).getService(LanguageManager.class);

        String alert = moment.getTrackId() != 0 ? lang.getText("DeleteCreatedPoiInTrackAlert") + "\n" : "";
        String message = alert + lang.getText("DeleteCreatedPoiConfirm");

        new AlertDialog.Builder(CreatePoiActivity.this).setTitle(lang.getText("DeleteCreatedPoi"))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(lang.getText("MapAlertYes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        discardMoment();
                    }
                })
                .setNegativeButton(lang.getText("MapAlertNo"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // just cancel
                    }
                }).create().show();
    }

    // Keeps the changes by removing the files of dropped pictures and temporary recordings,
    // or warns when the moment is empty
    void confirmSave() {
        if (recorder != null) return;

        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        LanguageManager lang = app.getService(LanguageManager.class);

        // A moment with a note, a sound or a stored picture is kept: only the files of the
        // pictures list and the temporary files are removed before finishing.
        if (!isEmptyMoment()) {
            String storageFolder = app.getSettings().momentsDir;

            for (MomentPicture pic : pictures) {
                java.io.File file = new java.io.File(storageFolder + "/" + pic.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }

            for (String f : tempFiles) {
                java.io.File file = new java.io.File(storageFolder + "/" + f);
                if (file.exists()) {
                    file.delete();
                }
            }

            finish();
            return;
        }

        // An empty new moment only gets a notice and the screen stays open; an empty modified
        // moment offers going back or discarding it.
        if (!modifyMode) {
            new AlertDialog.Builder(CreatePoiActivity.this).setTitle(lang.getText("SaveCreatedPoi"))
                    .setMessage(lang.getText("SaveCreatedPoiEmpty"))
                    .setCancelable(false)
                    .setPositiveButton(lang.getText("OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // just close
                        }
                    }).create().show();
        } else {
            new AlertDialog.Builder(CreatePoiActivity.this).setTitle(lang.getText("SaveCreatedPoi"))
                    .setMessage(lang.getText("SaveCreatedPoiEmpty"))
                    .setCancelable(false)
                    .setPositiveButton(lang.getText("Back"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // just cancel
                        }
                    })
                    .setNegativeButton(lang.getText("DeleteCreatedPoi"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            discardMoment();
                        }
                    }).create().show();
        }
    }

    /**
     * Runs on every exit. It shuts down the shared player if a recording was made this session. It
     * then writes the moment's thumbnail as mt_ plus the id in the moments folder from the first
     * stored picture, or deletes that file when no pictures remain, and regenerates the track's
     * thumbnail when the track exists. Any failure is only logged, so super.finish still runs.
     */
    @Override
    public void finish() {
        if (sessionDirty) {
            GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
            AudioPlayer player = app.getService(AudioPlayer.class);
            player.shutdown();
        }

        try {
            GuideAtHandApplication app = (GuideAtHandApplication) this.getApplication();

            List<MomentPicture> pictures = momentStore.getPictures(moment);
            if (pictures.size() > 0) {
                ImageTransforms.compressJpeg(app.getSettings().momentsDir + "/" + pictures.get(0).getFileName(), app.getSettings().momentsDir + "/mt_" + moment.getId(), 140);
            } else {
                java.io.File file = new java.io.File(app.getSettings().momentsDir + "/mt_" + moment.getId());
                if (file.exists())
                    file.delete();
            }

            TrackRecorder recorder = app.getService(TrackRecorder.class);
            TrackInfo info = recorder.getTrack(moment.getTrackId());
            if (info != null) {
                recorder.generateTrackThumb(info.getTrackId());
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Cannot generate moment thumbnail!", e);
        }
        super.finish();
    }

    /**
     * A recording still running is stopped, which also cancels and clears the timer; the second
     * check covers a timer left without a recorder.
     */
    @Override
    protected void onDestroy() {
        if (recorder != null)
            stopRecording();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    /**
     * Ignored while recording. In edit mode a new empty moment is discarded without asking;
     * otherwise a confirmation ends in saveMoment for a modified moment or in discardMoment for a
     * new one. Outside edit mode it goes straight to saveMoment.
     */
    final void handleBack() {

        if (recorder != null) return;

        if (editing) {

            GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
            LanguageManager lang = app.getService(LanguageManager.class);

            if (!modifyMode && isEmptyMoment()) {
                discardMoment();
            } else {
                new AlertDialog.Builder(CreatePoiActivity.this).setTitle(lang.getText("CreatePoiExitTitle"))
                        .setMessage(lang.getText("CreatePoiExitText"))
                        .setCancelable(false)
                        .setPositiveButton(lang.getText("MapAlertYes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (modifyMode)
                                    saveMoment();
                                else
                                    discardMoment();
                            }
                        })
                        .setNegativeButton(lang.getText("MapAlertNo"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // just cancel
                            }
                        }).create().show();

            }

            return;
        }

        saveMoment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press in edit mode goes to handleBack and is consumed. Repeats, other
        // keys and back outside edit mode are swallowed while recording and passed on otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && editing) {

            handleBack();

        } else {
            if (recorder != null)
                return true;
            // else continue as normal
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
