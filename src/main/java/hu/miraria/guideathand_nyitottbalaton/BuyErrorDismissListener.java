/*
 * Closes the buy screen when the user presses the button of the error dialog that BuyUrlClient
 * shows after a failed license download, reaching the activity through the client's activity
 * field.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.DialogInterface;

/**
 * Finishes the buy activity when the error dialog is dismissed
 */
final class BuyErrorDismissListener implements DialogInterface.OnClickListener {

    /** the BuyUrlClient running the listener */
	final BuyUrlClient buyClient;

	/**
	 * Constructor with the owner
	 * @param buyClient the WebViewClient having the listener
	 */
	BuyErrorDismissListener(final BuyUrlClient buyClient) {
		this.buyClient = buyClient;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.buyClient.activity.finish();
	}
}
