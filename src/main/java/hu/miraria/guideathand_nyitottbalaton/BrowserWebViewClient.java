/*
 * Routes each link the browser WebView tries to open: a link with the activity's schema hands its
 * remainder back to the caller and closes the activity, "app" and "market" links start other
 * activities, and any other link drops the "ghLocalStore" interface unless it is a file URL and
 * loads in place when catchUrls is set.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient. Defines the behaviour of the WebView in the BrowserActivity.
 */
final class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity activity;

    BrowserWebViewClient(final BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // True stops the WebView from loading the URL itself, which holds for the three branches
        // that hand the link to an activity.
        boolean result = true;

        if (activity.schema != null && url.startsWith(activity.schema + "://")) {
            // we have hit the callback url from the browser
            final Intent intent = new Intent();
            intent.putExtra("url", url.substring(activity.schema.length() + 3));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (url.startsWith("app")) {
            final Intent intent = new Intent(activity, TwitterCallbackActivity.class);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.startsWith("market")) {
            // redirect to market
            final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            in.setData(Uri.parse(url));
            activity.startActivity(in);
        } else {
            if (!url.startsWith("file://")) view.removeJavascriptInterface("ghLocalStore");
            if (activity.catchUrls) {
                view.loadUrl(url);
                result = false;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
        }
        return result;
    }
}
