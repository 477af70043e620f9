/*
 * Click handler for a tool tip's dismiss control. It stores false under the tip type's string key,
 * hides the tip, then runs the callbacks.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

final class ToolTipDismissListener implements View.OnClickListener {
	private final PersistentStore			settings;
	private final ToolTipUtil.ToolTipType	tipType;
	private final Activity					activity;
	private final Callback					okAction;
	private final Callback					cancelAction;

	ToolTipDismissListener(final PersistentStore settings, final ToolTipUtil.ToolTipType tipType,
			final Activity activity, final Callback okAction, final Callback cancelAction) {
		this.settings = settings;
		this.tipType = tipType;
		this.activity = activity;
		this.okAction = okAction;
		this.cancelAction = cancelAction;
	}

	@Override
	public final void onClick(final View v) {
		// The setting is written before the tip is hidden and before any callback runs, so it is
		// saved even if a callback throws.
		settings.put(tipType.toString(), false);
		ToolTipUtil.hide(activity);
		// The ok callback is skipped for the track tip. The cancel callback, when given, runs
		// after it in every case.
		if (okAction != null && tipType != ToolTipUtil.ToolTipType.TOOL_TIP_TRACK) {
			okAction.run();
		}
		if (cancelAction != null) {
			cancelAction.run();
		}
	}
}
