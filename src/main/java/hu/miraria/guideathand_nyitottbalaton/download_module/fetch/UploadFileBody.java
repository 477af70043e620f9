/*
 * File part of a multipart upload. It wraps the output stream in a CountingOutputStream, so the
 * bytes sent are tallied in bytesWritten and reported to listener, which may be null.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

final class UploadFileBody extends FileBody {

	final HttpService outer;
	ProgressListener listener;

	volatile long bytesWritten;

	public UploadFileBody(HttpService outer, File file, ProgressListener listener) {
		super(file);
		this.outer = outer;
		this.listener = listener;
	}

	@Override
        public final void writeTo(OutputStream out) {
            try {
                super.writeTo(new CountingOutputStream(this, out));
            } catch (IOException e) {
                Log.e("FileBodyCounter", "error in upload", e);
            }
        }

}
