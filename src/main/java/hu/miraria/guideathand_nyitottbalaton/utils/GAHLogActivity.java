/*
 * Shows the text from the launching intent's "error" extra in the text view of the gah_log layout.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;

public class GAHLogActivity extends Activity {
	public static Context appContext = null;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gah_log);
        
        Intent i = getIntent();
        
        TextView tv = (TextView) this.findViewById(R.gah_log.log_text);        
        // If the extra is absent, getStringExtra returns null and the text view shows nothing.
        tv.setText(i.getStringExtra("error"));
    }
	
}
