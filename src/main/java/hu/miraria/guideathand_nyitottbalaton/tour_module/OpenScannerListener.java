/*
 * Starts the QR code CaptureActivity when clicked, closing any activities above a scanner already
 * in the task because of FLAG_ACTIVITY_CLEAR_TOP.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.Intent;
import android.view.View;

import com.zenbetra.quick_response_code.CaptureActivity;

final class OpenScannerListener implements View.OnClickListener {

	final TourViewActivity activity;
	
	OpenScannerListener(TourViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	 
		// System.gc() is only a hint to the VM and may not run a collection.
		System.gc();
			// Open the QR code scanner
			Intent zxingIntent = new Intent(activity,
					CaptureActivity.class);
			zxingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(zxingIntent);
	}
}
