/*
 * Bridges progress reports from the HTTP service's worker thread to the UI. Each onProgress call
 * posts a new ProgressUpdateTask to the activity's handler, carrying the byte count together with
 * the file, dialog and message this callback was built with.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;

import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.ProgressListener;

import java.io.File;

final class UploadProgressCallback implements ProgressListener {
	private final ProgressDialog dialog;
	private final String message;
	private final File file;
	final TrackUploadTask task;

	UploadProgressCallback(final TrackUploadTask task, final File f, final ProgressDialog dialog, final String message) {
		this.task = task;
		this.file = f;
		this.dialog = dialog;
		this.message = message;
	}
	
	@Override
	public final void onProgress(final long progress) {
		this.task.activity.uiHandler.post(
				new ProgressUpdateTask(this, progress, this.file, this.dialog, this.message));
	}
	
}
