/*
 * Shows one recorded track, chosen by the "track_id" intent extra, with its title, its moments
 * list and localized labels. onSetup builds the layout and attaches click listeners that receive
 * the track id or its TrackInfo: upload, title edit, title save and map. onLoadContent rebuilds
 * the moments list and chooses which share panel to show, depending on whether the track has a
 * note. Neither method keeps services or the track in fields; each fetches them again from the
 * application and the intent.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentGroupAdapter;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

public class TrackActivity extends GAHActivity {
	
	@Override
	protected final void onSetup() {
		
		setContentView( R.layout.track );
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		MomentStore momentStore = application.getService( MomentStore.class );
		TrackRecorder track2Record = application.getService( TrackRecorder.class );
		LanguageManager languageManager = application.getService( LanguageManager.class );

		HeaderButtons.showBackButton( this );

		((TextView) findViewById( R.track.upload_to_share )).setText(languageManager.getText("UploadToShare"));
		
		// Bundle.getInt returns 0 when the key is absent, so a missing extra selects track 0
		// instead of failing here.
		int activeTrackId = getIntent().getExtras().getInt( "track_id" );
		ListView listMoments = (ListView) findViewById( R.track.moments_list );
		
		// adapter for rendering moment items
		listMoments.setAdapter( new MomentGroupAdapter( momentStore, activeTrackId, false, bitmapCache, this ) );
		
		// This one TrackInfo instance fills the title view and is passed to both the edit and the
		// save listeners below.
		TrackInfo track2Show = track2Record.getTrack( activeTrackId );
		
		// packing and uploading of the track
		findViewById( R.track.upload ).setOnClickListener( new TrackPackClickListener( this, application, languageManager, activeTrackId ) );
		
		((TextView) findViewById( R.track.title_fix ) ).setText( track2Show.getName() );
		
		findViewById( R.track.modify ).setOnClickListener( new TrackTitleEditClickListener( this, track2Show) );
		// The save listener also gets the recorder and the id, as well as the shared TrackInfo.
		findViewById( R.track.save_title ).setOnClickListener( new TrackTitleSaveClickListener( this,track2Show,track2Record,activeTrackId) );
		findViewById( R.track.show_track ).setOnClickListener( new TrackMapClickListener( this, activeTrackId ));
		
		TextView textUploadText = ((TextView) findViewById( R.track.upload_text ));
		textUploadText.setText( languageManager.getText( "Upload"));
		
		
		TextView textViewText = ((TextView) findViewById( R.track.view_text ));
		textViewText.setText( languageManager.getText( "View"));
	}

	@Override
	protected final void onLoadContent() {
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		TrackRecorder track2Record = application.getService( TrackRecorder.class );
		LanguageManager languageManager = application.getService( LanguageManager.class );
		MomentStore momentStore = application.getService( MomentStore.class );

		// The id is read from the intent again because onSetup stores nothing in fields.
		int activeTrackId = getIntent().getExtras().getInt( "track_id" );
		// A fresh MomentGroupAdapter replaces the one set in onSetup, so the list is rebuilt from
		// the moment store each time content loads.
		ListView listMoments = (ListView) findViewById( R.track.moments_list );
		
		// adapter for rendering moment items
		listMoments.setAdapter( new MomentGroupAdapter( momentStore, activeTrackId, false, bitmapCache, this ) );
		
		TrackInfo track2Show = track2Record.getTrack( activeTrackId );
		
		// When the recorder has no such track, neither panel's visibility is changed and the
		// layout's own settings remain.
		if( null != track2Show ) {
			// The note is the body text in every share channel bound below, so sharing is offered
			// only when it is non-null; otherwise the inactive panel is shown instead.
			if( null != track2Show.getNote() ) {
				((TextView) findViewById( R.share_panel.share_title )).setText(languageManager.getText( "ShareIt" ));
				
				findViewById( R.share_panel.panel ).setVisibility(View.VISIBLE);
				findViewById( R.track.inactive_share_panel ).setVisibility(View.GONE);
				
				ShareHelper.hideSeparatorAndFavorite(this);
				ShareHelper.showSmsButton(this);		
				// The Facebook title appends a fixed suffix to the track name; a track named "Lake
				// walk" becomes "Lake walk - GUIDE@HAND".
				ShareHelper.bindFacebookButton(this, languageManager.getText( "FacebookShareTrack" ), 
						track2Show.getName() + " - GUIDE@HAND", 
						track2Show.getNote(),  null );
				ShareHelper.bindTwitterButton(this, track2Show.getName() + 
						" " + track2Show.getNote() );
				// The email subject is the track name, and the body is the share text, the note
				// and the like prompt, separated by blank lines.
				ShareHelper.bindEmailButton(this, track2Show.getName(), 
						languageManager.getText( "FacebookShareTrack" ) + "\n\n" + 
						track2Show.getNote() + "\n\n" +		
						languageManager.getText( "FacebookShareNeedLike" ),
						null );
				ShareHelper.bindSmsButton(this, track2Show.getName() + "\n" + 
						languageManager.getText( "FacebookShareTrack" ) + "\n" + 
						track2Show.getNote() + "\n" +
								languageManager.getText( "FacebookShareNeedLike" ));							
			} else {
				findViewById( R.share_panel.panel).setVisibility(View.GONE);
				findViewById( R.track.inactive_share_panel ).setVisibility(View.VISIBLE);
			}
		} 	
	}
}
