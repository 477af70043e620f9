/*
 * Dialog button handler that ends the whole process through System.exit with status 0, whichever
 * button was pressed.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {        
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // exit application
        System.exit(0);
    }
}
