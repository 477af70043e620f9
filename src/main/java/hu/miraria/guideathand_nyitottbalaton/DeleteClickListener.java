/*
 * Asks the user to confirm deleting one downloaded item from the global list. A click on the
 * item's delete button builds an alert from localized texts. Only the OK button passes the file,
 * the store and the item id to DeleteConfirmListener, which does the removal.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

import java.io.File;

final class DeleteClickListener implements View.OnClickListener {

	final GlobalItemAdapter adapter;
	private final String title;
	private final File file;
	private final long id;

	DeleteClickListener(final GlobalItemAdapter adapter, final String title, final File file, final long id) {
		this.adapter = adapter;
		this.title = title;
		this.file = file;
		this.id = id;
	}

	@Override
    public final void onClick(final View v) {
		// Both services are looked up from the application on every click rather than held by the
		// listener.
		final LanguageManager languageService = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
		final PersistentStore preferences = GuideAtHandApplication.getInstance().getService(PersistentStore.class);

		// The DestinationDeleteConfirmTitle text, with %1 replaced by the item name, becomes the
		// dialog title and the Desc text becomes its body, whatever the local variable names
		// suggest.
		final String message = languageService.getText("DestinationDeleteConfirmTitle").replace("%1", this.title);
		final String title = languageService.getText("DestinationDeleteConfirmDesc");
		
		new AlertDialog.Builder(this.adapter.activity)
		.setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(message)
        .setMessage(title)
        .setPositiveButton(languageService.getText("OK"), new DeleteConfirmListener(this, this.file, preferences, this.id))
        .setNegativeButton(languageService.getText("Cancel"), null)
        .show();
    }
}
