/*
 * Shows or hides a shared tooltip layout inside an activity. Each tip type's toString is both its
 * key in PersistentStore and the LanguageManager key of its body text. show either skips a
 * disabled tip and runs its callbacks at once, or fills every label with localized text. It then
 * toggles the help-only and dont-show-again parts and wires the close, checkbox and
 * dont-show-again views to listeners that get the same store and callbacks.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;

import java.io.Serializable;

public final class ToolTipUtil {
	/**
	 * The help checkbox reads the first three keys as literals, so changing one here alone would
	 * make the checkbox read a different key.
	 */
	public enum ToolTipType {
		TOOL_TIP_FOLLOW {
			@Override
			public String toString() {
				return "TrackTipFollow";
			}
		},
		TOOL_TIP_CAMERA {
			@Override
			public String toString() {
				return "TrackTipCreatepoi";
			}
		},
		TOOL_TIP_TRACK {
			@Override
			public String toString() {
				return "TrackTipTrack";
			}
		},
		TOOL_TIP_HELP {
			@Override
			public String toString() {
				return "TrackHelp";
			}
		},
	}
	
	// A tip counts as enabled unless a false Boolean is stored under its key.
	private static boolean isTipEnabled(String key, PersistentStore state) {
		Serializable value = state.get(key);
		
		// A stored non-Boolean value also disables the tip: null gives true, Boolean.TRUE gives
		// true, and Boolean.FALSE or a String gives false.
		return value == null || value instanceof Boolean && (Boolean)value;
	}
    
    /**
     * Only hides the layout; no callback runs.
     */
    public static void hide(Activity activity) {
		View layout = activity.findViewById(R.tooltip.layout);
    	layout.setVisibility(View.GONE);
    }
    
    /**
     * No cancel handler is passed, so a disabled tip runs only doneHandler.
     */
    public static void show(Activity activity, ToolTipType tipType, Callback doneHandler) {
    	show(activity, tipType, doneHandler, null);
    }
    
    public static void show(
		final Activity activity,
		final ToolTipType tipType,
		final Callback doneHandler,
		final Callback cancelHandler) {
    	GuideAtHandApplication app = (GuideAtHandApplication)activity.getApplication();
    	// A fresh store is made for each call and handed to the checkbox and dont-show-again
    	// listeners.
    	PersistentStore state = new PersistentStore();
		// A disabled tip runs doneHandler and then cancelHandler, each if non-null, and never
		// shows the layout.
		if (!isTipEnabled(tipType.toString(), state)) {
			if (doneHandler != null) {
				doneHandler.run();
			}
			if (cancelHandler != null) {
				cancelHandler.run();
			}
			return;
		}
		// For the track tip, the done handler runs before the tooltip appears and is still handed
		// to the close listener.
		if (doneHandler != null && tipType == ToolTipType.TOOL_TIP_TRACK) {
			doneHandler.run();
		}
		LanguageManager language = app.getService(LanguageManager.class);
		
		View layout = activity.findViewById(R.tooltip.layout);
    	layout.setVisibility(View.VISIBLE);
    	
    	((TextView)activity.findViewById(R.tooltip.close_label)).setText(language.getText("TrackTipViewHide"));
		((TextView)activity.findViewById(R.tooltip.text_important)).setText(language.getText("ImportantSight"));
		((TextView)activity.findViewById(R.tooltip.text_recommended)).setText(language.getText("RecommendedSight"));
		((TextView)activity.findViewById(R.tooltip.text_interesting)).setText(language.getText("InterestingSight"));
		((TextView)activity.findViewById(R.tooltip.text_look_around)).setText(language.getText("LookAround"));
		((TextView)activity.findViewById(R.tooltip.text_walk_starts_here)).setText(language.getText("TourStartsFromHere"));
		((TextView)activity.findViewById(R.tooltip.text_walk_ends_here)).setText(language.getText("TourEndsHere"));
		((TextView)activity.findViewById(R.tooltip.text_services)).setText(language.getText("InfoPanelServices"));
		((TextView)activity.findViewById(R.tooltip.text_recommended_service)).setText(language.getText("InfoPanelRecomendedServices"));
		((TextView)activity.findViewById(R.tooltip.text_events_at_place)).setText(language.getText("InfoPanelEvents"));
		((TextView)activity.findViewById(R.tooltip.text_more_story)).setText(language.getText("MoreStory"));

    	View closeButton = activity.findViewById(R.tooltip.close_button);
    	closeButton.setOnClickListener(new ToolTipOkListener(
			activity,
			doneHandler,
			tipType,
			cancelHandler
		));
    	
    	// Help shows the enable-tips row and hides the dont-show-again button; every other type
    	// does the reverse. Both branches write the same dont_show_again_label view: TrackTipOnOff
    	// for help and TrackTipViewDontShowAgain otherwise.
    	boolean showEnableTooltipsLayout = tipType == ToolTipType.TOOL_TIP_HELP;
    	activity.findViewById(R.tooltip.enable_tool_tips_layout).setVisibility(
			showEnableTooltipsLayout ? View.VISIBLE : View.GONE
		);
    	if (showEnableTooltipsLayout) {
	    	((TextView)activity.findViewById(R.tooltip.dont_show_again_label)).setText(
				language.getText("TrackTipOnOff")
			);
    	}
    	
    	boolean showDontShowLayout = tipType != ToolTipType.TOOL_TIP_HELP;
    	activity.findViewById(R.tooltip.dont_show_again_button).setVisibility(
			showDontShowLayout ? View.VISIBLE : View.GONE
		);
    	if (showDontShowLayout) {
    		((TextView)activity.findViewById(R.tooltip.dont_show_again_label)).setText(
    			language.getText("TrackTipViewDontShowAgain")
    		);
    	}
    	
    	// The checkbox starts checked only when all three tip keys are enabled; e.g. a stored
    	// false under TrackTipCreatepoi leaves it unchecked. The TrackHelp key is not consulted.
    	if (tipType == ToolTipType.TOOL_TIP_HELP) {
    		CheckBox cb = ((CheckBox)activity.findViewById(R.tooltip.enable_tool_tips_checkbox));
    		cb.setChecked(
				isTipEnabled("TrackTipFollow", state) &&
				isTipEnabled("TrackTipCreatepoi", state) &&
				isTipEnabled("TrackTipTrack", state));
    		cb.setOnClickListener(new TrackTipCheckListener(state, cb));
	    	((TextView)activity.findViewById(R.tooltip.enable_tool_tips_label)).setText(
				language.getText("TrackTipOnOff")
			);
    	}
    	
    	TextView text = (TextView)activity.findViewById(R.tooltip.text);
    	// Camera and help tips get the CameraWarning text appended after a blank line; other types
    	// show only their own text.
    	if (tipType != ToolTipType.TOOL_TIP_CAMERA && tipType != ToolTipType.TOOL_TIP_HELP) {
    		text.setText(language.getText(tipType.toString()));
    	} else {
    		String tipText = language.getText(tipType.toString());
    		String warningText = language.getText("CameraWarning");
    		text.setText(FormatUtils.concat(tipText, "\n\n", warningText));
    	}
    	
    	View dontShowButton = activity.findViewById(R.tooltip.dont_show_again_button);
    	dontShowButton.setOnClickListener(new ToolTipDismissListener(
			state,
			tipType,
			activity,
			doneHandler,
			cancelHandler
		));
    }
}
