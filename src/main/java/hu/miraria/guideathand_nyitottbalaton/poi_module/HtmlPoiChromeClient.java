/*
 * Replaces the WebView's JavaScript alert and confirm boxes with Android dialogs on the HTML POI
 * screen. Each dialog button passes the page's JsResult to a small listener that confirms or
 * cancels it, which resumes the blocked script.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class HtmlPoiChromeClient extends WebChromeClient{

	final HTMLPoiViewActivity activity;

	HtmlPoiChromeClient(HTMLPoiViewActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The dialog cannot be dismissed with Back because of setCancelable(false), so the
		// JsResult is always resolved by a button press.
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,new JsAlertOkListener(this,result))
			.setCancelable(false)
			.create()
			.show();
		// Returning true tells the WebView that this client shows the dialog and will resolve the
		// result itself.
		return true;
	}
	
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// OK confirms and Cancel cancels, so confirm() in the page receives true or false.
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,new JsConfirmOkListener(this,result))
			.setNegativeButton(android.R.string.cancel,new JsConfirmCancelListener(this,result))
			.setCancelable(false)
			.create()
			.show();
		return true;
	}
}
