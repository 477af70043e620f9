package hu.miraria.guideathand_nyitottbalaton.navigation;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourNode;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourStep;

import java.util.ArrayList;

/**
 * Dialog listener for a list choice: it stops the running navigation, marks the listed steps done,
 * activates the next step, plays the tour chain from the chosen item, then accepts location fixes.
 */
final class ListChoiceClickListener implements DialogInterface.OnClickListener {
	final TourNavigator owner;
	private final String itemKey;
	private final ArrayList itemKeys;
	private final String nextKey;
	private final String prevKey;

	ListChoiceClickListener(TourNavigator o,String c, ArrayList a, String n,String p) {
		owner=o;itemKey = c;itemKeys = a;nextKey = n; prevKey =p;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// The old navigation is stopped before switching, so only the new one blinks.
		if(owner.currentNavi!=null) {
			owner.currentNavi.setStarted(false);
		}
		owner.resetPlayback();
		TourNode next = owner.naviByKey.get(itemKey);
		if (next != null) {
			/* we visit the listed steps */
			if (itemKeys != null) {
				// Keys that are missing or that map to something other than a TourStep are skipped
				// without error.
				for (String key : (ArrayList<String>) itemKeys) {
					next = owner.naviByKey.get(key);
					if (next != null
							&& next instanceof TourStep) {
						owner.finishWaitNavi((TourStep) next);
					}
				}
			}
			TourNode nextNode = owner.naviByKey.get(nextKey);
			if (nextNode != null) {
				owner.activateNavi((TourStep) nextNode, false);
			}
			TourNode decisionNode = owner.naviByKey.get(prevKey);
			// The wait point is not refreshed when the previous and next keys resolve to the same
			// node.
			if (decisionNode != null && decisionNode != nextNode) {
				owner.refreshWaitPoint((TourStep) decisionNode);
			}
			// next was overwritten by the loop, so the chosen item is looked up again before
			// playing from it.
			next = owner.naviByKey.get(itemKey);
			owner.playNavi(next);
		}
		// Location fixes are taken from here on, even when the chosen key has no node.
		owner.ready = true;
	}
}
