/*
 * Configures the tab bar shared by several activities. It sets localized labels from
 * LanguageManager and lets string settings hide the bar, rename the walks tab or hide the moments
 * tab. It attaches listeners that open the other sections and highlights the tab of the calling
 * activity. The listeners call back into refreshBase after starting their target so the
 * originating screen reloads.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;

import java.util.Map;

public final class MenuBarHelper {

    /**
     * Asks the given activity to reload its content; OpenMainActivityListener calls it right after
     * starting MainActivity.
     */
    protected static void refreshBase(Activity activity) {
        if (activity instanceof GAHActivity) {
            ((GAHActivity) activity).onReload();
        }
        if (activity instanceof GAHMapActivity) {
            ((GAHActivity) activity).onReload();
        }
    }

	/**
	 * activity_id names the current tab: 1 foretaste, 2 tours, 3 explore, 4 moments, 5 more. Any
	 * other value leaves every tab clickable and none highlighted.
	 */
	public static void setupTabBar(final Activity activity,int activity_id) {
	
		LanguageManager lm = ((GuideAtHandApplication)activity.getApplication()).getService(LanguageManager.class);
		
		((TextView)activity.findViewById(R.menu.foretaste_text)).setText(lm.getText("Foretaste")); 
		
		// Only the presence of these keys matters here; the value of disable_tabbar is ignored.
		Map<String,String> ad = GuideAtHandApplication.getInstance().getSettings().stringSettings;
		if(ad.containsKey("disable_tabbar"))
		{
			activity.findViewById(R.menu.panel).setVisibility(View.GONE);
		}
		
		// A configured walks_title replaces the localized "Walks" label.
		if(ad.containsKey("walks_title"))
		{
            ((TextView)activity.findViewById(R.menu.tours_text)).setText(ad.get("walks_title"));
		}
		else
        {
            ((TextView)activity.findViewById(R.menu.tours_text)).setText(lm.getText("Walks"));
        }
			
		((TextView)activity.findViewById(R.menu.explore_text)).setText(lm.getText("Explore")); 
		((TextView)activity.findViewById(R.menu.moments_text)).setText(lm.getText("Moments"));
        ((TextView)activity.findViewById(R.menu.more_text)).setText(lm.getText("more")); 

        // The current tab gets no navigation listener, so tapping it does not reopen the screen
        // already shown.
        if(activity_id != 1)
		activity.findViewById(R.menu.foretaste_button).setOnClickListener(new OpenMainActivityListener(activity));

        if(activity_id != 2) {
            // When clientId is "102" the tours tab opens POI categories instead of the tour list,
            // and the moments tab below opens the event calendar instead of tracks.
            if("102".equals(MapAssets.clientId))
                activity.findViewById(R.menu.tours_button).setOnClickListener(new POICategoryClickListener(activity));
            else
                activity.findViewById(R.menu.tours_button).setOnClickListener(new TourListClickListener(activity));
        }

        if(activity_id != 4){
            if("102".equals(MapAssets.clientId))
                activity.findViewById(R.menu.moments_button).setOnClickListener(new EventCalendarClickListener(activity));
            else
                activity.findViewById(R.menu.moments_button).setOnClickListener(new TracksClickListener(activity));
        }


        if(activity_id != 3)
		activity.findViewById(R.menu.explore_button).setOnClickListener(new ExploreClickListener(activity));

        if(activity_id != 5)
		activity.findViewById(R.menu.more_button).setOnClickListener(new MoreClickListener(activity));

		// The current tab gets its image and the menu_bg background, and its listener is cleared.
		if(activity_id == 1) {
			((ImageView) activity.findViewById(R.menu.foretaste_image)).setImageResource(R.drawable.menu_foretaste);
			activity.findViewById(R.menu.foretaste_image).setOnClickListener(null);
			activity.findViewById(R.menu.foretaste_button).setBackgroundResource(R.drawable.menu_bg);

		}
        if(activity_id == 2) {
            ((ImageView)activity.findViewById(R.menu.tours_image)).setImageResource(R.drawable.menu_tours);
            activity.findViewById(R.menu.tours_button).setOnClickListener(null);
            activity.findViewById(R.menu.tours_button).setBackgroundResource(R.drawable.menu_bg);
        }
        if(activity_id == 4) {
            ((ImageView)activity.findViewById(R.menu.moments_image)).setImageResource(R.drawable.menu_moments);
            activity.findViewById(R.menu.moments_button).setOnClickListener(null);
            activity.findViewById(R.menu.moments_button).setBackgroundResource(R.drawable.menu_bg);
        }
        if(activity_id == 3) {
            ((ImageView)activity.findViewById(R.menu.explore_image)).setImageResource(R.drawable.menu_explore);
            activity.findViewById(R.menu.explore_button).setOnClickListener(null);
            activity.findViewById(R.menu.explore_button).setBackgroundResource(R.drawable.menu_bg);
        }
        if(activity_id == 5) {
            ((ImageView)activity.findViewById(R.menu.more_image)).setImageResource(R.drawable.menu_more);
            activity.findViewById(R.menu.more_button).setOnClickListener(null);
            activity.findViewById(R.menu.more_button).setBackgroundResource(R.drawable.menu_bg);
        }

        // Runs after the highlighting, so tracking_disabled hides the moments button even when
        // moments is the current tab.
        Map<String,String> ads = GuideAtHandApplication.getInstance().getSettings().stringSettings;
        if(ads.containsKey("tracking_disabled"))
		{
            activity.findViewById(R.menu.moments_button).setVisibility(View.GONE);
		}
			
			
	}

}
