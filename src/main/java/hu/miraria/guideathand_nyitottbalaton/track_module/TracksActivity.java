/*
 * Screen that lists recorded tracks, with a header button that switches the list into an edit mode
 * and a popup offering two ways to delete a track. onSetup builds the layout, header and tab bar,
 * wires both header buttons and purges empty moments. onPrepare reads the tracks from
 * TrackRecorder, builds the adapter and attaches click listeners, each handed this activity plus
 * the services it needs. toggleEditMode uses the adapter that onPrepare assigns, so it depends on
 * onPrepare having run first.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.MenuBarHelper;

import java.util.List;

public class TracksActivity extends GAHActivity
{
	protected int count;

	TrackListAdapter adapter;
	
	/**
	 * True while the header shows the context ("Done") button instead of delete; toggleEditMode
	 * copies it into the adapter.
	 */
	boolean editMode;
	
	// switches between edit mode (header shows "Done") and normal mode (header shows delete)
	void toggleEditMode() {
		editMode = !editMode;
		if (editMode) {
			HeaderButtons.showContextButton(this,
					((GuideAtHandApplication) getApplication()).getService(LanguageManager.class).getText("Done"));
		} else {
			HeaderButtons.showDeleteButton(this);
		}
		// The adapter gets the same flag so the rows stay in step with the header; a null adapter
		// here would throw.
		adapter.setEditMode(editMode);
	}
	
	@Override
	protected final void onSetup() {
	
		// layout
		setContentView(R.layout.tracks);
				
		// services
		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		LanguageManager languageManager = app.getService(LanguageManager.class);
		
		// track description
		TextView trackDescription = (TextView) findViewById(R.tracks.track_intro_text);			
		// Uses the same "MomentsListViewAlert" text as the tip popup in onPrepare.
		trackDescription.setText(languageManager.getText("MomentsListViewAlert"));		
		
		// set up header
		if (GuideAtHandApplication.getInstance().getSettings().stringSettings
			.containsKey("disable_tabbar")){			
			// Only the presence of the "disable_tabbar" key matters here; its value is never read.
			HeaderButtons.showBackButton(this);
		}
		
		//tab menu
		MenuBarHelper.setupTabBar(this, 4);
	
		// Shown by default; onPrepare hides it again when there are no tracks.
		HeaderButtons.showDeleteButton(this);
		
		// reset edit mode to initial value (false)
		editMode = false;				
		
		//OnClickListeners
		View delete_button = findViewById(R.header.delete_button);
		// Each header button gets its own listener holding this activity; the context button is
		// the one shown while in edit mode.
		delete_button.setOnClickListener(new TracksBackClickListener(this));
		
		View off_button = findViewById(R.header.context_button);
		off_button.setOnClickListener(new TracksCloseClickListener(this));
		
		MomentStore momentStore = app.getService(MomentStore.class);
		// Empty moments are removed from the store on every setup.
		momentStore.deleteEmptyMoments();

	}

	@Override
	public final void onReload() {
		// Reloading closes the screen rather than rebuilding it.
		finish();
	}
	
	@Override
	protected final void onPrepare() {

		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();

		LanguageManager languageManager = app.getService(LanguageManager.class);
		
		TrackRecorder trackRecorder = app.getService(TrackRecorder.class);
		
		MomentStore momentStore = app.getService(MomentStore.class);
		
		PersistentStore persistentStore = app.getService(PersistentStore.class);
		
		ListView trackList = (ListView) findViewById(R.tracks.track_list);
		// The same list object is passed to the adapter below.
		List<TrackInfo> tracks = trackRecorder.getTracks();
		
		// no tracks
		if(tracks.size() == 0) {
			// hide tracks view
			trackList.setVisibility(View.GONE);
			// hide delete button
			HeaderButtons.hideDeleteButton(this);
		} else if(!persistentStore.hasKey("traks_tip_popup_shown")) {
			// Reached only when at least one track exists and the key "traks_tip_popup_shown" is
			// absent; with no tracks the tip never appears.
			TextView trackTip = (TextView) findViewById(R.tracks.tip_intro_text);			
			trackTip.setText(languageManager.getText("MomentsListViewAlert"));
			Button trackCloseTip = (Button) findViewById(R.tracks.tip_intro_close);			
			trackCloseTip.setText(languageManager.getText("OK"));
			// The dismiss listener is given the PersistentStore along with this activity.
			trackCloseTip.setOnClickListener(new TipPopupDismissListener(this, persistentStore));
			findViewById(R.tracks.tip_popup).setVisibility(View.VISIBLE);
		}
		
		// A fresh adapter replaces the field on each prepare; bitmapCache is inherited from the
		// base activity.
		adapter = new TrackListAdapter(this, tracks, bitmapCache);
		trackList.setAdapter(adapter);
				
		View momentsButton = findViewById(R.moments.momets);
		momentsButton.setOnClickListener(new OpenMomentsClickListener(this));

		trackList.setOnItemClickListener(new TrackItemClickListener(this, momentStore, languageManager));

		// These three buttons belong to the delete popup: the two delete listeners both get the
		// TrackRecorder, and the labels set below set the all-moments option against the
		// track-only option.
		findViewById(R.tracks.cancel).setOnClickListener(new HidePopupClickListener(this));
		findViewById(R.tracks.delete).setOnClickListener(new TracksDeleteClickListener(this, languageManager, trackRecorder));
		findViewById(R.tracks.delete_wo_moments).setOnClickListener(new TracksHideClickListener(this, languageManager, trackRecorder));

		((TextView) findViewById(R.moments.tracks)).setText(languageManager.getText("Tracks"));
		((TextView) findViewById(R.moments.momets)).setText(languageManager.getText("AllMoments"));
		((TextView) findViewById(R.tracks.popup_title)).setText(languageManager.getText("DeleteTrackWithPois"));
		((TextView) findViewById(R.tracks.delete)).setText(languageManager.getText("DeleteTrackWithPoisAll"));
		((TextView) findViewById(R.tracks.delete_wo_moments)).setText(languageManager.getText("DeleteTrackWithPoisJustTrack"));
		((TextView) findViewById(R.tracks.cancel)).setText(languageManager.getText("Cancel"));

	}
	
	@Override
	public final void refresh() {
		// Same as onReload: the activity finishes instead of redrawing.
		finish();
	}

	
}
