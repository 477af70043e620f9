/*
 * Closes a JavaScript alert dialog by confirming its JsResult when OK is pressed, which lets the
 * waiting script continue.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	final HtmlPoiChromeClient owner;
	private final JsResult result;

	JsAlertOkListener(HtmlPoiChromeClient owner,JsResult result){
		super();
		this.owner = owner;
		this.result = result;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An alert has no cancel path, so confirm is the only resolution it needs.
		result.confirm();
	}
}
