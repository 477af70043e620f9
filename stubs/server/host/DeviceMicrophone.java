// The device's microphone for the host (a Robolectric shadow over its MediaRecorder shadow): a recording writes
// its output file when it stops, as silence of the length recorded (a WAV, which the host's media player reads).
package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Use with {@code @Config(shadows = DeviceMicrophone.class)}. */
@Implements(MediaRecorder.class)
public class DeviceMicrophone extends ShadowMediaRecorder {
	private long started;

	@Implementation
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
	}

	@Implementation
	protected void stop() {
		super.stop();
		// Whatever format and encoder were set, the file is silent 16-bit mono WAV at 8 kHz,
		// written only on stop.
		int rate = 8000;
		int bytes = (int) ((SystemClock.uptimeMillis() - started) * rate * 2 / 1000);
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(bytes);
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(header.array());
			out.write(new byte[bytes]);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
