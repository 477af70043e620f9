/*
 * Handles the Cancel button of a JavaScript confirm dialog by cancelling its JsResult, so
 * confirm() in the page returns false.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final HtmlPoiChromeClient owner;
	private final JsResult result;

	JsConfirmCancelListener(HtmlPoiChromeClient owner, JsResult result){
		super();
		this.owner = owner;
		this.result = result;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The result must be resolved here, because the script stays blocked until it is.
		result.cancel();
	}
}
