/*
 * Click handler for the follow button that does not toggle directly. It shows the follow tool tip
 * on the second activity reference and hands it a FollowToggleCallback that performs the toggle.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.app.Activity;
import android.view.View;

final class FollowToggleClickListener implements View.OnClickListener {
	final GAHMapActivity	activity;
	private final Activity	activity2;

	FollowToggleClickListener(final GAHMapActivity activity, final Activity activity2) {
		this.activity = activity;
		this.activity2 = activity2;
	}

	@Override
	public final void onClick(final View v) {
		ToolTipUtil.show(activity2, ToolTipUtil.ToolTipType.TOOL_TIP_FOLLOW, new FollowToggleCallback(this));
	}
}
