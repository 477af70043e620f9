/*
 * Background body of a track upload. It gathers form values from the activity and the device into
 * POST parameters, sends the track's zip through the HTTP service with a progress callback, then
 * posts either a result task or an error task to the activity's UI handler. Progress updates, the
 * result and the error all reach the UI thread through that handler. The same progress dialog
 * travels with each posted task, so whichever follow-up runs can dismiss it. Any exception while
 * building parameters or uploading sends control to the error path.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class TrackUploadTask implements Runnable {
	private final GuideAtHandApplication application;
    private final TrackRecorder trackStore;
    private final TrackInfo trackInfo;
    private final String userId;
    private final ProgressDialog dialog;
    private final String progressMessage;
	private final HttpService uploader;
	private final String trackName;
	final TrackUploadActivity activity;
	private final LanguageManager translator;
	
	TrackUploadTask(final TrackUploadActivity activity, final TrackInfo trackInfo, String user_id,
			final GuideAtHandApplication application, final String trackName, final HttpService uploader,
			final ProgressDialog dialog, final String progressMessage,
			final TrackRecorder trackStore, final LanguageManager translator) {
		this.activity = activity;
		this.trackInfo = trackInfo;
		userId = user_id;
		this.application = application;
		this.trackName = trackName;
		this.uploader = uploader;
		this.dialog = dialog;
		this.progressMessage = progressMessage;
		this.trackStore = trackStore;
		this.translator = translator;
	}

	public final void run() {
		try  
		{
			Map<String, String> params = new HashMap<String, String>();			
			params.put("walk_id", trackInfo.getWalkId());
			params.put("visibility", Integer.toString(activity.uploadProgress));
			params.put("uid", userId);
			// A null email is replaced with an empty string, so the uemail parameter is always
			// present.
			String email = ShareHelper.getMeEmail();
			if (email == null)
				email = "";
			params.put("uemail", email);
			// The comment is read here and also handed to the result task, which stores it against
			// the track only when the upload succeeds.
			String comment = ((TextView) activity.findViewById(R.track_upload.comment)).getText().toString();
			params.put("comment", comment);
			params.put("phone_id", GuideAtHandApplication.getInstance().getService(LicenseManager.class).deviceId());
			params.put("music", activity.selectedMusicKey);
			
			// The zip is expected at tempDir/<trackName>/<trackName>.zip; a missing file
			// surfaces as an exception and the error dialog.
			File file = new File(this.application.getSettings().tempDir + "/" + this.trackName + "/" + this.trackName + ".zip");
						
			// Blocks until the upload ends and returns the server's reply text; UploadResultTask
			// later checks that text for a success prefix.
			String res = this.uploader.uploadFile("https://moments.tracks.example/uploader.php", "uploadedfile",
					file, params,
					new UploadProgressCallback(this, file, this.dialog, this.progressMessage));											
						
			Log.i(this.getClass().getName(), "params: " + params.toString());
			Log.i(this.getClass().getName(), "res: " + res);
			this.activity.uiHandler.post(new UploadResultTask(this, dialog,
					res, trackStore, trackInfo, trackName, comment, application, translator));
		} 
		catch (Exception e)
		{
			// Any failure above ends here, including a missing zip or a failed request; the error
			// task then dismisses the dialog and offers to close the activity.
			Log.e(this.getClass().getName(), "Cannot upload track!", e);
			this.activity.uiHandler.post(new UploadErrorTask(this, this.dialog, this.translator));
		}

	}

}
