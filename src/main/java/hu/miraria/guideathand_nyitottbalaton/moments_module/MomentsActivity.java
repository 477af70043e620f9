/*
 * Screen that lists the user's moments grouped by date, with header buttons that switch the list
 * into delete mode. onSetup builds the layout, the tab bar and the header listeners, and removes
 * empty moments from the store. onLoadContent attaches a MomentGroupAdapter over all moments.
 * onPrepare sets the localized texts and hides the list and the delete button when there are no
 * moments. The editMode flag is shared with the two header listeners, which flip it and pass it on
 * to the adapter.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.MenuBarHelper;

/**
 * Displays all 'moments' (point-of-interests). 
 *
 */
public class MomentsActivity extends GAHActivity {
	
	/** adapter of the moments list */
	MomentGroupAdapter momentsAdapter;
	
	/** true while moments can be deleted */
	boolean editMode;
	
	@Override
	protected void onSetup() {
		super.onSetup();
		
		setContentView(R.layout.moments);
		
		// no tabs
		if ("102".equals(MapAssets.clientId)) {
			// For this client id the menu panel is hidden and a back button is shown in its place.
			findViewById(R.menu.panel).setVisibility(View.GONE);
			HeaderButtons.showBackButton(this);
		}
	 	// Only the presence of the disable_tabbar key counts, not its value, and it only adds a
	 	// back button.
	 	if(GuideAtHandApplication.getInstance().getSettings().stringSettings.containsKey("disable_tabbar"))
	 		HeaderButtons.showBackButton(this);
	 	MenuBarHelper.setupTabBar (this, 4);

		// header button
		HeaderButtons.showDeleteButton(this);
		// Both header listeners flip the same editMode flag, so either button enters or leaves
		// delete mode.
		findViewById(R.header.delete_button).setOnClickListener(new MomentsBackListener(this));
		findViewById(R.header.context_button).setOnClickListener(new MomentsCloseListener(this));
		editMode = false;
		
		GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
		
		// Moments the store treats as empty are purged here, during setup.
		app.getService(MomentStore.class).deleteEmptyMoments();
		
	}
	
	@Override
	public void onReload() {
		// A reload closes the screen instead of rebuilding the list.
		this.finish();
	}	

	@Override
	protected void onLoadContent() {
		GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
		MomentStore momentManager = app.getService(MomentStore.class);
		
		ListView list = (ListView)findViewById(R.moments.moments_list);
		// Track id 0 means no track filter and true turns on date headings, so every moment
		// appears under its creation date.
		momentsAdapter = new MomentGroupAdapter(momentManager, 0, true, bitmapCache, this);
		list.setAdapter(momentsAdapter);
	}
	
	@Override
	protected void onPrepare() {
		super.onPrepare();
		
		GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
		
		// set listener
		findViewById(R.moments.tracks).setOnClickListener(new TracksNavigationListener(this));

		// display language
		LanguageManager lang = app.getService(LanguageManager.class);
		((TextView)findViewById(R.moments.tracks)).setText(lang.getText("Tracks"));
		((TextView)findViewById(R.moments.momets)).setText(lang.getText("AllMoments"));
		((TextView)findViewById(R.moments.moments_intro_text)).setText(lang.getText("MomentsListViewAlert"));

		// check if there are moments
		MomentStore moments = app.getService(MomentStore.class);
		// With no stored moments, the list and the delete button are both hidden.
		boolean has_moments = (moments.countMoments()==0)?false:true;
		if (!has_moments) {
			ListView list = (ListView)findViewById(R.moments.moments_list);
			list.setVisibility(View.GONE);
			HeaderButtons.hideDeleteButton(this);
		}
	}
	
	@Override
	public void refresh() {
		// A refresh also just finishes the activity.
		this.finish();
	}
}
