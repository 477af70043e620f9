/*
 * Button handler for SplashFinishRunnable's missing-storage alert; any click ends the whole
 * process with System.exit(0).
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener {
        
        final SplashFinishRunnable parent;

        ExitAppListener(SplashFinishRunnable parent) {
            super();
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            System.exit(0);
        }
      }
