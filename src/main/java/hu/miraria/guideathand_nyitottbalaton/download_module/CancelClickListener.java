/*
 * Click handler for the download screen's cancel text and image; a click only calls refresh() on
 * the owning DownloadActivity.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DownloadActivity owner;

    CancelClickListener( final DownloadActivity owner ) {
        this.owner = owner;
    }

    @Override
    public final void onClick( final View v ) {
        owner.refresh();
    }
}
