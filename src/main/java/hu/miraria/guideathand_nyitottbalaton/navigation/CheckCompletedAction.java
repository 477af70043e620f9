package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.DrawCallback;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourStep;

/**
 * Draw callback that activates the step and plays its chain (activateWaitNavi) only while the
 * step is started or paused.
 */
final class CheckCompletedAction implements DrawCallback {
	final TourNavigator owner;
	private final TourStep step;
	CheckCompletedAction(TourNavigator o, TourStep t) {
		owner=o; step = t;
	}

	@Override
	public final void run() {
		if(step.isActive()) {
			owner.activateWaitNavi(step);
		}
	}
}
