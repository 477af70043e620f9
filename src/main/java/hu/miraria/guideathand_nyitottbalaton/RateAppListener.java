/*
 * Dialog handler on MainActivity that marks SplashActivity.launched, opens this app's market
 * details page and then ends the process with System.exit(0).
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateAppListener implements DialogInterface.OnClickListener {
    
    final MainActivity activity;

    RateAppListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		SplashActivity.launched = true;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + "hu.miraria.guideathand_nyitottbalaton"));
		activity.startActivity(intent);
		
		System.exit(0);
    }
}
