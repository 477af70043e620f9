/*
 * Runs on the UI thread to turn a sent byte count into a whole percentage of the upload file's
 * size and write it into the progress dialog's message.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.File;

final class ProgressUpdateTask implements Runnable {
	final UploadProgressCallback listener;
	private final ProgressDialog dialog;
	private final String message;
	private final File file;
	private final long bytesSent;

	ProgressUpdateTask(final UploadProgressCallback uploadProgressCallback,
			final long bytesSent, final File f, final ProgressDialog dialog, final String message) {
		this.listener = uploadProgressCallback;
		this.bytesSent = bytesSent;
		this.file = f;
		this.dialog = dialog;
		this.message = message;				
	}

	@Override
	public final void run() {
		// Float division then truncation: 512 of 2048 bytes gives 25. If the file length is 0, the
		// ratio is not finite and the int cast yields 0 or Integer.MAX_VALUE.
		int percentDone = (int) (((float) this.bytesSent / (float) this.file.length()) * 100.0f);
		this.dialog.setMessage(this.message + " " + percentDone + " % ...");
		Log.i("progress", this.bytesSent + " " + percentDone);
	}
	
}
