package hu.miraria.guideathand_nyitottbalaton.navigation;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourNode;

/**
 * Sets the chosen link's node as the target's parent and plays the tour chain from it.
 */
final class ChooseLinkClickListener implements DialogInterface.OnClickListener {
	final TourNavigator owner;
	private final String [] keys;
	private final TourNode target;
	ChooseLinkClickListener(TourNavigator o, String[] k, TourNode t) {
		owner=o;keys = k;target=t;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// keys must have at least two entries; index 1 holds the link key.
		String k = keys[1];
		TourNode dest;
		// A colon after position 0 marks a full key, stored with '#' instead; e.g. "a:b" is looked
		// up as "a#b".
		if(k.indexOf(":")>0)
			dest=owner.naviByKey.get(k.replace(':','#'));
		else
			dest=owner.firstNaviByKey.get(k);
		target.setParent(dest);
		owner.playNavi(dest);
	}
}
