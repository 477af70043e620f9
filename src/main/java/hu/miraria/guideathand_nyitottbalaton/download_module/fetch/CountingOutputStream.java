/*
 * Tallies every byte of an upload in the owning UploadFileBody and reports the running total each
 * 1024 bytes. For example, 2500 bytes give reports of 1024 and 2048, and the remaining bytes are
 * not reported.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class CountingOutputStream extends FilterOutputStream {

	final UploadFileBody owner;

	CountingOutputStream(UploadFileBody owner, OutputStream out) {
		super(out);
		this.owner = owner;
	}

	/**
	 * FilterOutputStream's array writes call this method once per byte, so every byte is counted
	 * here.
	 */
	@Override
        public final void write(int b) throws IOException {
            owner.bytesWritten++;
            super.write(b);
            if (owner.bytesWritten % 1024 == 0 && owner.listener != null) {
                owner.listener.onProgress(owner.bytesWritten);
            }
        }

}
