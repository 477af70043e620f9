/*
 * Opens a fixed URL, passed as the "url" extra, in the app's own BrowserActivity. Unlike
 * OpenWebPageClickListener, it records no statistics and catches no exceptions.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;

final class OpenUrlClickListener implements View.OnClickListener {

    private final String url;

    final POIViewActivity activity;

    OpenUrlClickListener(final POIViewActivity activity1,
                         final String url)
    {
        this.activity = activity1;
        this.url = url;
    }

    @Override
    public final void onClick(final View view)
    {
        final Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
