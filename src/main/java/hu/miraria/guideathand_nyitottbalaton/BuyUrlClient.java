package hu.miraria.guideathand_nyitottbalaton;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.io.File;

/**
 * WebViewClient that downloads the walk license when a {@code myapp://} link is opened
 */
final class BuyUrlClient extends WebViewClient {

    /**
     * Activity to finish
     */
	final BuyActivity activity;
	/** the current walk id */
    private final String walkId;
    /** the download service to reuse */
	private final HttpService downloader;
	/** phone data fetch service */
	private final LicenseManager deviceInfo;
	/** used to fetch app setting parameters */
	private final GuideAtHandApplication application;
	/** texts for the error dialog */
	private final LanguageManager languageService;

	/**
	 * Constructor with services
	 * @param activity the activity to use
	 * @param application for settings
	 * @param deviceInfo phone data
	 * @param walkId the current walk id
	 * @param downloader the download service
	 * @param languageService for error texts
	 */
	BuyUrlClient(final BuyActivity activity, final GuideAtHandApplication application,
			final LicenseManager deviceInfo, final String walkId, 
			final HttpService downloader, final LanguageManager languageService) {
		this.activity = activity;
		this.application = application;
		this.deviceInfo = deviceInfo;
		this.walkId = walkId;
		this.downloader = downloader;
		this.languageService = languageService;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (url.startsWith("myapp://")) {
            try {
            	this.application.getSettings();
                String currentUrl = "http://store.example/";
                currentUrl += "get.php?phone_id=" + this.deviceInfo.deviceId() + "&walk_id=" + this.walkId;

                // For walk id 7 the license is saved as license_7.gh under the resolved content
                // path.
                final String filename = MapAssets.resolveContentPath("license_" + this.walkId + ".gh");
                this.downloader.download(currentUrl, new File(filename), null);
                // Reached only when download returned without throwing, so the activity closes
                // only after a successful call.
                this.activity.finish();
            } catch (Exception e) {
            	this.activity.logger.error("Cannot downloadlicense file!", e);
                new AlertDialog.Builder(this.activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
     			.setMessage("Buy error!")
                 .setNeutralButton(this.languageService.getText("OK"), new BuyErrorDismissListener(this))
                 .show();
            }
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
	}
}
