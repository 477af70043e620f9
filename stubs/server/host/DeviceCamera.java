// The device's camera for the host (a Robolectric shadow over its camera shadow): the preview surface is shown
// as a device shows it, autofocus succeeds at once, and a shot hands back a real JPEG frame of the picture size.
package host;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/** Use with {@code @Config(shadows = DeviceCamera.class)}. */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		// Focus always succeeds at once on the caller's thread; a device reports later and may
		// report failure.
		callback.onAutoFocus(true, camera);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		// The raw callback is never called here, though a device calls it, with null data if it
		// has no raw buffer.
		if (jpeg != null) {
			Camera.Size size = camera.getParameters().getPictureSize();
			jpeg.onPictureTaken(frame(size.width, size.height), camera);
		}
	}

	/** A JPEG frame: a plain picture with a bar across it. */
	static byte[] frame(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(90, 140, 200));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.fillRect(0, height / 3, width, height / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/** Shows the screen's surfaces as the device does: each is created, then gets its size. */
	public static void showSurfaces(Activity activity) {
		showSurfaces(activity.getWindow().getDecorView());
	}

	private static void showSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new java.util.ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
				callback.surfaceCreated(holder);
			// Every surface gets 640 by 480, not its view's size as on a device.
			holder.emitSurfaceChanged(PixelFormat.RGB_565, 640, 480);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				showSurfaces(((ViewGroup) view).getChildAt(i));
		}
	}
}
