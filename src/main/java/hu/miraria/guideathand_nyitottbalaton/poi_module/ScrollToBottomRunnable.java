/*
 * Scrolls the POI view's ScrollView to its end. The value 130 is View.FOCUS_DOWN, so fullScroll
 * jumps to the bottom edge instead of moving one page.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable {

    final POIViewActivity activity;

    ScrollToBottomRunnable(final POIViewActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public final void run() {
        ((ScrollView)activity.findViewById(hu.miraria.guideathand_nyitottbalaton.R.poiview.scroll)).fullScroll(130);
    }
}
