// Stand-in for the QR scanner library's CaptureActivity (com.zenbetra.quick_response_code), which no registry serves: it opens the camera, decodes its preview frames with zxing core and hands each code to the app's ResultHandlerFactory.
package com.zenbetra.quick_response_code;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenbetra.quick_response_code.result.ResultHandler;
import com.zenbetra.quick_response_code.result.ResultHandlerFactory;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans QR codes from the camera preview. A frame without a code is dropped and scanning goes on;
 * a decoded code goes to the app's result handler, and the scanner closes once the handler has
 * acted on it. Otherwise the code's text is shown and scanning goes on.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceView preview;
	private Camera camera;
	private String lastText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		preview = new SurfaceView(this);
		setContentView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(preview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// no camera: nothing to scan
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Result rawResult;
		try {
			Camera.Size size = cam.getParameters().getPreviewSize();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} catch (IllegalArgumentException e) {
			// a frame that does not match the preview size
			return;
		} finally {
			reader.reset();
		}
		ResultHandler handler = ResultHandlerFactory.create(this, rawResult);
		if (handler.handle()) {
			finish();
		} else if (!rawResult.getText().equals(lastText)) {
			lastText = rawResult.getText();
			Toast.makeText(this, handler.getResult().getDisplayResult(), Toast.LENGTH_LONG).show();
		}
	}
}
