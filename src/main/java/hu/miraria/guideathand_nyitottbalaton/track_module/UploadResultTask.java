/*
 * Runs on the UI thread with the server's reply to an upload and acts on its prefix. A reply
 * starting with "SUCCESS: " records the returned URL and the comment against the track, clears
 * temporary data and closes the activity. Any other reply shows one of two translated alerts whose
 * OK buttons close the activity. The progress dialog is dismissed before any branch, and
 * exceptions are only logged.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;

final class UploadResultTask implements Runnable {
	final TrackUploadTask uploadTask;
	private final TrackRecorder trackStore;
	private final ProgressDialog progressDialog;
	private final String result;
	private final TrackInfo trackInfo;
	private final GuideAtHandApplication application;
	private final String trackName;
	private final String comment;
	private final LanguageManager translator;

	UploadResultTask(final TrackUploadTask uploadTask,
			final ProgressDialog progressDialog, final String result,
			final TrackRecorder trackStore, final TrackInfo trackInfo,
			final String trackName, final String comment, final GuideAtHandApplication application,
			final LanguageManager translator) {
		this.uploadTask = uploadTask;
		this.progressDialog = progressDialog;
		this.result = result;
		this.trackStore = trackStore;
		this.trackInfo = trackInfo;
		this.trackName = trackName;
		this.comment = comment;
		this.application = application;
		this.translator = translator;
	}

	@Override
	public final void run() {
		try {
			this.progressDialog.dismiss();
			if (this.result.startsWith("SUCCESS: ")) {
				// 9 is the length of "SUCCESS: ", so the reply "SUCCESS: abc" yields "abc" as the
				// movie URL.
				String movieUrl = this.result.substring(9);				
				this.trackStore.setTrackFiles(trackInfo.getTrackId(), movieUrl, this.trackName);				
				this.trackStore.setTrackComment(trackInfo.getTrackId(), this.comment);
				// Temporary data is cleared only after the URL and comment are saved.
				this.application.clearTemp();
				this.uploadTask.activity.finish();								
			} else { 
				// Drops the first 6 characters and trims the rest. A reply shorter than 6
				// characters throws here and lands in the catch below.
				String errMsg = this.result.substring(6).trim();
									
				// An error beginning "UID not valid" gets its own title; every other error uses
				// the general not-completed title.
				if (errMsg.startsWith("UID not valid")) { 
					new AlertDialog.Builder(this.uploadTask.activity)
		            	.setTitle(this.translator.getText("UploadNotCompletedInvalidUid"))
		         		.setPositiveButton("OK", new InvalidUidDialogListener(this))
		         		.show();
					
				} else {
					new AlertDialog.Builder(this.uploadTask.activity)
		            	.setTitle(this.translator.getText("UploadNotCompletedTitle"))
		         		.setPositiveButton("OK", new UploadResultDialogListener(this))
		         		.show();
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Cannot upload track!", e);
		}
	}

}
