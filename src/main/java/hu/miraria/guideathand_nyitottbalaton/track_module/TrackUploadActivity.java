/*
 * Lets the user prepare and start the upload of a packaged track. The screen shows the track
 * title, moment count, the first ten characters of its description, the package size, the comment
 * and a visibility choice, plus a music popup built from a server JSON reply. onSetup fills the
 * screen and attaches the listeners; onPrepare downloads the music list. The comment is edited in
 * a modal panel: showModalEditor copies the comment into the editor, and hideModalEditor, which
 * the back key also calls, copies the edit back. startUpload shows a progress dialog and runs
 * TrackUploadTask on a new thread.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackUploadActivity extends GAHActivity {

	int uploadProgress = 0;
	
	String selectedMusicKey = "";
	
    /**
     * Clicking a row's title button passes both the shown text and the server key to
     * MusicSelectClickListener, so the key never has to be recovered from the label.
     */
    private View createMusicItem( String key, String text) {
        View musicItem = getLayoutInflater().inflate( R.layout.track_upload_music_item, null );
        ((Button) musicItem.findViewById( R.music_item.title )).setText( text );
        musicItem.findViewById( R.music_item.title ).setOnClickListener( new MusicSelectClickListener( this, text, key ) );
        return musicItem;
    }

	/**
	 * The method is static and package-visible so a listener holding the activity can open the
	 * editor. The editor is filled from the comment view each time it opens, so it starts from the
	 * last kept text.
	 */
	static void showModalEditor( TrackUploadActivity activity ) {
		activity.findViewById( R.track_upload.modal_panel ).setVisibility( View.VISIBLE );
		TextView comment = ((TextView) activity.findViewById( R.track_upload.comment ));
		EditText editor = ((EditText) activity.findViewById( R.track_upload.modal_editor ));
		editor.setText( comment.getText().toString() );
		editor.requestFocus();
		
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput( editor, InputMethodManager.SHOW_IMPLICIT );
	}

	/**
	 * Reverses showModalEditor: the keyboard is hidden through the editor's window token, the
	 * panel is hidden, and then the editor text replaces the comment, so every close keeps the
	 * edit.
	 */
	final void hideModalEditor() {
		TextView comment = ((TextView) findViewById( R.track_upload.comment ));
		EditText editor2 = ((EditText) findViewById( R.track_upload.modal_editor ));
		
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editor2.getWindowToken(), 0);
		
		findViewById( R.track_upload.modal_panel ).setVisibility( View.GONE );
		comment.setText( editor2.getText().toString() );
	}
	
	@Override
	protected final void onSetup() {
		
		setContentView( R.layout.track_upload );
		
		// get id of track to be uploaded
		int activeTrackId = getIntent().getExtras().getInt( "track_id" );
		
		// get application reference
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		
		// get dependent services
		TrackRecorder track2Record = application.getService( TrackRecorder.class );
		MomentStore momentStore = application.getService( MomentStore.class );
		// Each toggle below gets the same label as plain, on and off text, so its caption never
		// changes and only the checked state shows the choice.
		LanguageManager languageManager = application.getService( LanguageManager.class );
		
		((ToggleButton) findViewById( R.track_upload.public_button )).setText( languageManager.getText( "ShareTypePublic" ) );
		((ToggleButton) findViewById( R.track_upload.public_button )).setTextOn( languageManager.getText( "ShareTypePublic" ) );
		((ToggleButton) findViewById( R.track_upload.public_button )).setTextOff( languageManager.getText( "ShareTypePublic" ) );
	
		((ToggleButton) findViewById( R.track_upload.private_button )).setText( languageManager.getText( "ShareTypePrivate" ) );
		((ToggleButton) findViewById( R.track_upload.private_button )).setTextOn( languageManager.getText( "ShareTypePrivate" ) );
		((ToggleButton) findViewById( R.track_upload.private_button )).setTextOff( languageManager.getText( "ShareTypePrivate" ) );
	
		((ToggleButton) findViewById( R.track_upload.not_listed_button )).setText( languageManager.getText( "ShareTypeHidden" ) );
		((ToggleButton) findViewById( R.track_upload.not_listed_button )).setTextOn( languageManager.getText( "ShareTypeHidden" ) );
		((ToggleButton) findViewById( R.track_upload.not_listed_button )).setTextOff( languageManager.getText( "ShareTypeHidden" ) );
		
		// get track inforamtion
		TrackInfo track2Show = track2Record.getTrack( activeTrackId );
		// The %1 in the MomentsNum text is replaced by the list size; five moments put "5" in its
		// place.
		List<Moment> moments = momentStore.getMomentsByTrack( activeTrackId );
		String momentTexts = languageManager.getText( "MomentsNum" ).replaceAll("%1",Integer.toString( moments.size() ));
		String description = track2Show.getDescription();
		// A description longer than 10 characters is cut to characters 0 to 9; a shorter one is
		// used whole.
		String shortenDesc = description.length() > 10 ? description.substring( 0, 10 ) : description; 
		String dateText = languageManager.getText( "CreatedOn").replaceAll("%1",shortenDesc);
			
		// prepare screen
		((TextView) findViewById( R.track_upload.moments )).setText( momentTexts ); 	
		((TextView) findViewById( R.track_upload.createDate )).setText( dateText );
		((TextView) findViewById( R.track_upload.title )).setText( track2Show.getName() );
		((TextView) findViewById( R.track_upload.cancel )).setText( languageManager.getText("Cancel") );
		((TextView) findViewById( R.track_upload.upload )).setText( languageManager.getText("Upload") );

		((ToggleButton) findViewById( R.track_upload.public_button )).setChecked( true );
		((TextView) findViewById( R.track_upload.visibility_text )).setText( languageManager.getText("ShareTypePublicDesc") );
		((Button) findViewById( R.track_upload.music_button )).setText( languageManager.getText("SelectMusic") );
		
		((TextView) findViewById( R.track_upload.done_title )).setText( languageManager.getText("Done")  );
		
		((TextView) findViewById( R.track_upload.comment )).setText( track2Show.getComment() );
		
		findViewById( R.track_upload.comment ).setOnClickListener( new UploadTrackClickListener( this ) );
		findViewById( R.track_upload.done_button ).setOnClickListener( new TrackUploadSubmitClickListener( this ) );
					
		((ToggleButton) findViewById( R.track_upload.public_button )).setOnCheckedChangeListener( new PublicShareToggleListener(this, languageManager));
		((ToggleButton) findViewById( R.track_upload.not_listed_button )).setOnCheckedChangeListener( new NotListedShareToggleListener(this, languageManager ));
		((ToggleButton) findViewById( R.track_upload.private_button )).setOnCheckedChangeListener( new PrivateShareToggleListener(this, languageManager) );	
		findViewById( R.track_upload.upload_button ).setOnClickListener( new TrackUploadLoginClickListener(this, application, track2Show) );
		findViewById( R.track_upload.cancel ).setOnClickListener( new TrackUploadCancelClickListener(this, application) );
		
		// show size of the packaged track
		String uuid = getIntent().getExtras().getString( "uuid" );
		// The package is expected at tempDir/uuid/uuid.zip. File.length() returns 0 when
		// that file is missing.
		File packageFile = new File( application.getSettings().tempDir + "/" + uuid + "/" + uuid + ".zip" );
		long packageSize = packageFile.length();
		Log.i( "zip length", "s: " + packageSize );
		// Bytes are turned into KB by integer division, and above 1000 KB into whole MB by a
		// second division. For example, 2,560,000 bytes is 2500 KB and shows "2 MB", 512,000 bytes
		// shows "500 Kb", and a missing file shows "0 Kb".
		long s = packageSize/1024;
    	((TextView) findViewById( R.track_upload.size )).setText( s > 1000 ? ""+s/1000 + " MB" : "" + s + " Kb" );
		
		
	}
	
	/**
	 * The progress dialog is created and shown on the calling thread, starting at "0 %". The
	 * dialog, its label text, the package uuid and the services are then passed to TrackUploadTask
	 * on a new thread. An exception during setup is logged, and in that case no thread is started.
	 */
	public final void startUpload( GuideAtHandApplication application, String uuid, TrackInfo track ) {

		try {

			// get resources from the language manager
			LanguageManager languageManager = application.getService( LanguageManager.class );
			String uploadText = languageManager.getText( "ProcessingUploadMoments" );
			String me = ShareHelper.getMeId();
		    HttpService httpService = application.getService( HttpService.class );	    
		    TrackRecorder track2Record = application.getService( TrackRecorder.class );	
		    ProgressDialog progressDialog = new ProgressDialog(this);
			
    		progressDialog.setMessage( uploadText + " 0 % ..." );
    	    progressDialog.show();
    	    
    	    new Thread( new TrackUploadTask( this, track, me, application, uuid, httpService, progressDialog, uploadText, track2Record, languageManager ) ).start();
         	   
		} catch (Exception e) {
			Log.e( getClass().getName(), "Cannot upload track!", e );
		}
			
	}

	@Override
	protected final void onPrepare() {
		
		// get application reference
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		
		// get server access
		HttpService httpService = application.getService( HttpService.class );
		LanguageManager languageManager = application.getService( LanguageManager.class );
		
		// The music button listener is attached before the download, so it is in place even when
		// fetching the list fails.
		findViewById( R.track_upload.music_button ).setOnClickListener( new MusicPopupClickListener( this ) );
		
		try {
			
			// An empty form is posted to a JSON file chosen by the current language, for example
			// musics_hu.json for "hu", and the reply is awaited on the thread running onPrepare.
			String json = httpService.postForm( 
					"http://moments.example/musics_" + languageManager.getCurrentLanguage() + ".json", 
					new HashMap<String, String>() );
			
			json = FormatUtils.stripBeforeBrace( json );
			JSONObject jsonObject = new JSONObject( json );
			// The reply must hold an "available_musics" array whose entries have "key" and "text"
			// strings; otherwise getJSONArray or getString throws JSONException.
			JSONArray tagsArray = jsonObject.getJSONArray( "available_musics" );
			LinearLayout musicPopup = (LinearLayout) findViewById( R.track_upload.music_popup );
			
			// The popup is cleared only after a successful download and parse, so an earlier
			// failure leaves its old rows, and a failure inside the loop keeps the rows added so
			// far. The NoMusic row comes first, followed by the server entries in array order.
			musicPopup.removeAllViews();
			musicPopup.addView( createMusicItem( "", languageManager.getText( "NoMusic" ) ) );
			
			for( int i=0; i<tagsArray.length(); i++ ) {
				JSONObject musicObject = tagsArray.getJSONObject( i );
				musicPopup.addView( createMusicItem( musicObject.getString( "key" ), musicObject.getString( "text" ) ) );
	    	}
		} catch ( Exception e ) {
			Log.e( getClass().getName(), "Cannot download musics!", e );
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back events, both down and up, are checked. The first one that arrives while the modal
		// panel is visible closes the panel and is consumed; after that the panel is GONE, so
		// later events go to the default handling.
		final int keyCode = event.getKeyCode();
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			if( findViewById( R.track_upload.modal_panel ).getVisibility() == View.VISIBLE ) {
				hideModalEditor();
				return true;
			}
		}
		return super.dispatchKeyEvent( event );
	}
	
	/**
	 * The Handler is created while the activity instance is constructed, so it is bound to the
	 * Looper of the thread that constructs the activity.
	 */
	Handler uiHandler = new Handler(); 
	
}
