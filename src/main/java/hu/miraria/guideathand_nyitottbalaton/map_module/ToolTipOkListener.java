/*
 * Click handler for a tool tip's OK control. It hides the tip, runs the ok callback unless this is
 * the track tip, then runs the cancel callback if there is one. Unlike ToolTipDismissListener it
 * writes no setting.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.app.Activity;
import android.view.View;

final class ToolTipOkListener implements View.OnClickListener {
	private final Activity					activity;
	private final Callback					okAction;
	private final ToolTipUtil.ToolTipType	tipType;
	private final Callback					cancelAction;

	ToolTipOkListener(final Activity activity, final Callback okAction,
	                  final ToolTipUtil.ToolTipType tipType, final Callback cancelAction) {
		this.activity = activity;
		this.okAction = okAction;
		this.tipType = tipType;
		this.cancelAction = cancelAction;
	}

	@Override
	public final void onClick(final View v) {
		ToolTipUtil.hide(activity);
		// For TOOL_TIP_TRACK the ok callback never runs here, so that tip's only action is
		// cancelAction.
		if (okAction != null && tipType != ToolTipUtil.ToolTipType.TOOL_TIP_TRACK) {
			okAction.run();
		}
		if (cancelAction != null) {
			cancelAction.run();
		}
	}
}
