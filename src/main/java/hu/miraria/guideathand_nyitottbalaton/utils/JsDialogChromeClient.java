/*
 * Replaces the WebView's JavaScript alert and confirm prompts with native AlertDialogs built on
 * the stored WebView's context. Each handler returns true once its dialog is shown, so the WebView
 * shows no prompt of its own. The JsResult is finished later by the button listeners or the cancel
 * callback.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsDialogChromeClient extends WebChromeClient {
	private final WebView webView;

	JsDialogChromeClient(WebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// The alert cannot be cancelled, so only OK closes it, and that ends every alert with
		// confirm().
		new AlertDialog.Builder(webView.getContext())
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsAlertOkListener(
						this, result)).setCancelable(false).create().show();

		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		// This dialog can be cancelled. Dismissing it with back cancels the result.
		new AlertDialog.Builder(webView.getContext())
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new JsConfirmOkListener(this, result))
				.setNegativeButton(android.R.string.cancel,
						new JsConfirmCancelListener(this, result))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).create()
				.show();
		return true;
	}

}
