package hu.miraria.guideathand_nyitottbalaton.core;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

/** The core screens' tests: links on the app's pages, the page on the screen, the store. */
abstract class CoreTestCase extends AppTestCase {

	private static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The page on the top screen, as its WebView was last told to load it. */
	protected String page() {
		return shadowOf(webView(device.top().getWindow().getDecorView())).getLastLoadedUrl();
	}

	/** A tap on a link of the page on the top screen: the WebView hands its URL to the page's client. */
	protected boolean link(String url) {
		WebView view = webView(device.top().getWindow().getDecorView());
		boolean consumed = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		device.settle();
		return consumed;
	}

	protected static PersistentStore store() {
		return GuideAtHandApplication.getInstance().getService(PersistentStore.class);
	}

	/** The drawable resource that an image view shows. */
	protected int imageOf(int id) {
		return shadowOf(((ImageView) device.top().findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
