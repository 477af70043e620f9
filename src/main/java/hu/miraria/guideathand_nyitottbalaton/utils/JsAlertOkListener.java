/*
 * Positive-button handler for a JavaScript alert dialog: confirming the held JsResult lets the
 * page's pending alert() call return.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	JsAlertOkListener(JsDialogChromeClient parent, JsResult result) {
		super();
		this.parent = parent;
		this.result = result;
	}

	final JsDialogChromeClient parent;
	private final JsResult result;

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		result.confirm();
	}
}
