/*
 * Requests a garbage collection, then starts the QR code CaptureActivity. With
 * FLAG_ACTIVITY_CLEAR_TOP, activities above a scanner already in the task are closed instead of a
 * second scanner being stacked.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.Intent;
import android.view.View;

import com.zenbetra.quick_response_code.CaptureActivity;

final class OpenScannerAltListener implements View.OnClickListener {

	final TourViewActivity activity;
	
	OpenScannerAltListener(TourViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	 
		System.gc();
			// Open the QR code scanner
			Intent zxingIntent = new Intent(activity,
					CaptureActivity.class);
			zxingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(zxingIntent);
	}
}
