/*
 * Opens a URL in BrowserActivity with a "schema" extra of "guideathand". Because it uses
 * startActivityForResult with request code 1, the browser's result is returned to the POI view's
 * onActivityResult with that code.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;

final class OpenUrlForResultClickListener implements View.OnClickListener {

    private final String url;

    final POIViewActivity activity;

    OpenUrlForResultClickListener(final POIViewActivity activity1, final String url1) {
        this.activity = activity1;
        this.url = url1;
    }

    @Override
    public void onClick(final View arg0) {
        final Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("schema", "guideathand");
        activity.startActivityForResult(intent, 1);
    }
}
