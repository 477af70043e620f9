/*
 * Screen for entering an activation code. onSetup shows the unlock layout and fills the button and
 * title labels from the LanguageManager. It wires Cancel to UnlockCancelListener and OK to
 * UnlockSubmitListener, passing each the services it needs. The logger and handler are
 * package-visible so the listeners and the background UnlockTask can log errors and post results
 * back.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

public class UnlockActivity extends GAHActivity {

    /** The logger. */
    AppLogger logger;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity. UnlockTask posts its success and error runnables here to leave its worker thread.
     */
    Handler handler;

    /**
     * Instantiates a new unlock activity.
     */
    public UnlockActivity() {
        super();
        logger = new AppLogger(UnlockActivity.class.getName());
        handler = new Handler();
    }

    /* (non-Javadoc)
     * @see hu.miraria.guideathand_nyitottbalaton.GAHActivity#onSetup()
     */
    @Override
    protected final void onSetup(){
        setContentView(R.layout.unlock);

        // Objects
        GuideAtHandApplication application= (GuideAtHandApplication)getApplication();

        LanguageManager languageService= application.getService(LanguageManager.class);
        HttpService downloadService= application.getService(HttpService.class);
        PersistentStore preferences= application.getService(PersistentStore.class);

        ((Button)findViewById(R.unlock.ok)).setText(languageService.getText("Unlock"));
        ((Button)findViewById(R.unlock.cancel)).setText(languageService.getText("Cancel"));
        ((TextView)findViewById(R.unlock.title)).setText(languageService.getText("ActivationCode"));

        // Cancel also gets the PersistentStore and the application, because it checks the entered
        // code for service codes.
        findViewById(R.unlock.cancel).setOnClickListener(new UnlockCancelListener(this, preferences, application));

        LicenseManager deviceInfo= application.getService(LicenseManager.class);
        // OK gets the LicenseManager for the device id and the HttpService for the unlock request,
        // both of which UnlockTask uses.
        findViewById(R.unlock.ok).setOnClickListener(new UnlockSubmitListener(this, languageService, deviceInfo, downloadService, application));
    }
}
