/*
 * Negative-button handler for a JavaScript confirm dialog: cancelling the held JsResult makes the
 * page's pending confirm() call return false.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	JsConfirmCancelListener(JsDialogChromeClient parent, JsResult result) {
		super();
		this.parent = parent;
		this.result = result;
	}

	final JsDialogChromeClient parent;
	private final JsResult result;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
