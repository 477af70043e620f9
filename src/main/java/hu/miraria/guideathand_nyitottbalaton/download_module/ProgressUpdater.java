/*
 * Redraws the three-digit percentage on the download screen from downloadedBytes and totalBytes,
 * using blank images for leading zeros.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;

final class ProgressUpdater implements Runnable {
    final DownloadProgressListener progressListener;

    ProgressUpdater( final DownloadProgressListener progressListener  ) {
        this.progressListener = progressListener;
    }

    @Override
    public final void run() {
        // Take 45%: its digits are 0, 4, 5 and it shows blank, 4, 5. 7% shows blank, blank, 7, and
        // 100% shows 1, 0, 0, because zeros stay visible once digit1 is not 0.
        final long percents = (progressListener.task.owner.downloadedBytes * 100)
                / progressListener.task.owner.totalBytes;
        final long digit1 = percents / 100;
        final long digit2 = (percents % 100) / 10;
        final long digit3 = percents % 10;

        ((ImageView) progressListener.task.owner
                .findViewById(R.download.digit1))
                .setImageResource(DownloadActivity.digitImage(digit1, true));

        ((ImageView) progressListener.task.owner
                .findViewById(R.download.digit2))
                .setImageResource(DownloadActivity.digitImage(digit2, digit1 == 0));

        ((ImageView) progressListener.task.owner
                .findViewById(R.download.digit3))
                .setImageResource(DownloadActivity.digitImage(digit3, false));
    }
}
