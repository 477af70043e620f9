/*
 * Shows the licence text for the current language, read from a content file, and wires an accept
 * button whose listener is given the language manager.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.util.Log;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class EulaActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.eula);
		LanguageManager langMgr = ((GuideAtHandApplication)getApplication()).getService(LanguageManager.class);
		HeaderButtons.showBackButton(this);
		
		try {
			// The file name carries the language code, so "en" gives eula_en.txt.
			String filename = MapAssets.resolveContentPath("eula_" + langMgr.getCurrentLanguage() + ".txt");
			File eulaFile = new File(filename);
			InputStream is = new FileInputStream(eulaFile);
			byte[] buffer = DesStreams.readStream(is);
			// The bytes are decoded with the platform's default charset.
			String eulaText = new String(buffer);
			((TextView)findViewById(R.eula.text)).setText(eulaText);
		} catch (Exception e) {
			// A read failure is only logged: the text view keeps its layout text, and the accept
			// button is still wired below.
			Log.e(getClass().getName(), "Cannot read eula!", e);
		}
		
		findViewById(R.eula.accept_button).setOnClickListener(new EulaAcceptListener(this, langMgr));
	}

}
