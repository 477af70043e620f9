/*
 * Runs on the Handler's thread after a file finishes and sets the status label back to the
 * localized DownloadInProgress text, using the screen's language field.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;

final class ShowDownloadingText implements Runnable {
    final DownloadHandler callback;

    ShowDownloadingText( final DownloadHandler callback  ) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((TextView) callback.task.owner.findViewById(R.download.download_text))
                .setText(callback.task.owner.language
                        .getText("DownloadInProgress"));
    }
}
