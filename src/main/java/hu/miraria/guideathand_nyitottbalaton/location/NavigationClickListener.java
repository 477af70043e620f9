/*
 * Dialog button handler that opens a Google Maps directions URL from the provider's current
 * location to a fixed destination.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class NavigationClickListener implements DialogInterface.OnClickListener {
	
	private final double destLatitude;
	private final double destLongitude;
	private final Context context;
	private final LocationProvider provider;
	
	NavigationClickListener(LocationProvider provider, double destLatitude, 
			double destLongitude, Context context) {
		super();
		this.provider = provider;
		this.destLatitude = destLatitude;
		this.destLongitude = destLongitude;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The source is read when the button is pressed, not when the dialog was built. The
		// coordinates go in as daddr and saddr, and the ACTION_VIEW intent lets whichever app
		// handles the URL show the route.
		final double sourceLatitude = provider.getLocation().getLatitude();
		final double sourceLongitude = provider.getLocation().getLongitude();

		String src = "http://maps.google.com/maps?dirflg=w&daddr=" + this.destLatitude + "," + this.destLongitude+
				"&saddr=" + sourceLatitude + "," + sourceLongitude;

		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(src) );
		context.startActivity(in);
	}
	
};
