/*
 * Full-screen camera screen that takes a series of pictures and returns them to its caller. The
 * camera is opened when the preview surface is created and set up when the surface changes:
 * preview size, a picture size from the supported list, and auto flash. It is released on pause,
 * on surface destruction, or when finishing. Taking a picture runs TakePhotoClickListener, then
 * AutoFocusListener, PictureSaver and PreviewReadyRunnable, and then a save or cancel listener.
 * These listeners share camera, previewing, focusing and rotated with this activity. An
 * orientation sensor keeps rotated up to date. Each saved picture is added to pictures, which
 * finishWithResult returns as the "addedPictures" extra.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GHCameraActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback {
	
	/**
	 * Opened in surfaceCreated and set back to null by releaseCamera, so null means no camera is
	 * held.
	 */
	Camera camera;
	boolean previewing;
	GuideAtHandApplication app;
	
	/**
	 * Filled by SaveClickListener and sent back as the result extra.
	 */
	ArrayList<MomentPicture> pictures = new ArrayList<MomentPicture>();
	
	protected int picturesTaken = 0;
	Handler handler = new Handler();
	
	/**
	 * Set while an autofocus-and-capture cycle is running so that repeated taps start no second
	 * cycle.
	 */
	protected boolean focusing= false;
	
	private SensorManager sensorManager;
	
	/**
	 * Zero means no reading has been taken yet; the first nonzero third sensor value becomes the
	 * reference.
	 */
	private float initialOrientation = 0;
	/**
	 * True when the device has turned more than 45 degrees either way from the reference;
	 * PictureSaver and SaveClickListener read it.
	 */
	boolean rotated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera);
		
		app = (GuideAtHandApplication) getApplication();
		
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		SurfaceView surfaceCamera= (SurfaceView)findViewById(R.camera.surface_camera);
		
		SurfaceHolder holder = surfaceCamera.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera is opened and configured from the surface callbacks, not from onCreate.
		holder.addCallback(this);
		
				
		findViewById(R.camera.camera_exit).setOnClickListener(new ExitClickListener(this));
		findViewById(R.camera.camera_take_photo).setOnClickListener(new TakePhotoClickListener(this));
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Unregistered in finishWithResult, so leaving by any other path keeps the listener
		// registered.
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	
	
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent msg) {
	    
		boolean ret= false;
		
		
		// Back is handled like the exit button, so the pictures taken so far are returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			finish();
			ret = true;
	    }
	    else {
	           ret= super.onKeyDown(keyCode, msg);
	    }
	    return ret;    
	}

	
	
	

	@Override
	protected void onPause() {
		
		Log.i("", "camera paused");
		super.onPause();
		// Releasing on pause frees the camera for other apps; surfaceCreated opens it again.
		releaseCamera();
		
	}

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}



	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// A true first reading of 0 is not kept, so the reference is taken from a later,
			// nonzero value.
			if(initialOrientation==0) {
				initialOrientation = event.values[2];
			}
			
			float degree = event.values[2] - initialOrientation;
			// Java's % keeps the sign, so 400 gives 40 and -400 gives -40. A raw difference of
			// 300, though, stays 300 and counts as rotated.
			degree = degree % 360;
			// Example: reference 10, reading 70 gives a degree of 60, so rotated is true; a
			// reading of 40 gives 30, so rotated is false.
			if(degree <= 45 && degree >= -45) {
				rotated = false;
			} else if(degree < -45) {
				rotated = true;
			} else if(degree > 45) {
				rotated = true;
			}
		}
	}



	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		// Parameters are changed only after any running preview is stopped; startPreview at the
		// end restarts it.
		if(previewing) {
			camera.stopPreview();
		}
		
		
		Camera.Parameters parameters = camera.getParameters();
		
		try {
			// The surface size may not be a supported preview size; the failure is logged and
			// setup goes on.
			parameters.setPreviewSize(width, height);
			camera.setParameters(parameters);
		} catch(Exception e) {
			Log.e(this.getClass().getName(), "camera setPreviewSize", e);
		}
		
		
		try {
			
			List<Size> supportedSizes = parameters.getSupportedPictureSizes();
			
			// Sorts supported picture sizes by width, smallest first.
			Collections.sort(supportedSizes, new SizeComparator(this));
			
			// Example: a 1280x720 surface has an aspect of about 1.78. A 1600x1200 size (1.33) is
			// dropped and 1920x1080 (1.78) is kept, because the limit is 0.1.
			double aspect = (double) width / height;
			
			List<Size> supportedOptSizes = new ArrayList<Size>();
		
			for(Size s:supportedSizes) {
				double aspectSupported = (double) s.width / s.height;
				if(Math.abs(aspectSupported - aspect) <0.1) {
					supportedOptSizes.add(s);
				}
			}
			
			for(Size s:supportedOptSizes) {
				Log.e("Preview","COMPUTED::: "+s.width+"x"+s.height);
			}
			
			// If no size matches the aspect, every supported size is used.
			List<Size> referencedList = supportedOptSizes.size()==0? supportedSizes:supportedOptSizes;
						
			// Because the list is sorted, the first size wider than 960 is the smallest one. If
			// none is wider, the picture size is left unchanged.
			for(Size s:referencedList) {
				if(s.width > 960) {
					Log.i("PICTURE SIZE", s.width + " - " + s.height);
					parameters.setPictureSize(s.width, s.height);
					camera.setParameters(parameters);
					break;
				}
			}
		
		} catch(Exception e) {
			Log.e(this.getClass().getName(), "camera setPictureSize", e);
		}
		
		try {
			parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
			camera.setParameters(parameters);
		} catch(Exception e) {
			Log.e(this.getClass().getName(), "camera setFlashMode", e);
		}
		
		try {
			camera.setPreviewDisplay(holder);
		} catch(IOException e) {
			e.printStackTrace();
		}
	
		// Also shows the capture controls and sets previewing.
		startPreview();
	}
	
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("", "surfaceCreated");
		camera = Camera.open();
		
	}
	
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("", "surfaceDestroyed");
		releaseCamera();
	}
	
	
	/**
	 * Package-level so the cancel and save listeners can return to live preview.
	 */
	final void startPreview() {
		setControlsVisible(true);
		camera.startPreview();
		previewing = true;
	}
	
	/**
	 * true shows the capture controls (take panel, exit, take photo); false shows the review
	 * controls (use panel, cancel, save).
	 */
	final void setControlsVisible(boolean preview) {
		if(preview) {
			findViewById(R.camera.take_panel).setVisibility(View.VISIBLE);
			findViewById(R.camera.camera_exit).setVisibility(View.VISIBLE);
			findViewById(R.camera.camera_take_photo).setVisibility(View.VISIBLE);
			
			findViewById(R.camera.use_panel).setVisibility(View.GONE);
			findViewById(R.camera.camera_cancel).setVisibility(View.GONE);
			findViewById(R.camera.camera_save).setVisibility(View.GONE);
			
			
		} else {
			findViewById(R.camera.take_panel).setVisibility(View.GONE);
			findViewById(R.camera.camera_exit).setVisibility(View.GONE);
			findViewById(R.camera.camera_take_photo).setVisibility(View.GONE);
			
			findViewById(R.camera.use_panel).setVisibility(View.VISIBLE);
			findViewById(R.camera.camera_cancel).setVisibility(View.VISIBLE);
			findViewById(R.camera.camera_save).setVisibility(View.VISIBLE);
			
		}
		
	}
	
	
	
	/**
	 * Safe to call more than once: camera is null after the first call, so later calls do nothing.
	 */
	private void releaseCamera() {
		try {
			if (camera != null) {
	            if (previewing) {
	            	camera.stopPreview();
	            	previewing = false;
	            }
	            camera.release();
	            camera = null;
	           

	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	final void finishWithResult() {
		
		Intent intent = new Intent();
        intent.putExtra("addedPictures", pictures);
        // RESULT_FIRST_USER is used rather than RESULT_OK, so the caller must check for that code.
        setResult(RESULT_FIRST_USER, intent);
        
        releaseCamera();
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
		System.gc();
		
	}
}
