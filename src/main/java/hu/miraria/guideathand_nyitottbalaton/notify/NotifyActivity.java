package hu.miraria.guideathand_nyitottbalaton.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;

/**
 * Shows the reminder message in a dialog, whose OK closes the screen, and drops the reminder for
 * that POI as soon as the activity starts.
 */
public class NotifyActivity extends Activity {
	@Override
	protected void onStart() {
		super.onStart();
		Bundle extras = getIntent().getExtras();
		String message = (String)extras.get("message");
		
		// A missing poiId falls back to 0, so cancelReminder is then called with 0.
		int poiId = getIntent().getIntExtra("poiId", 0);
		
		GuideAtHandApplication.getInstance().getService(PoiManager.class).cancelReminder(poiId);
		
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
		
	}

}
