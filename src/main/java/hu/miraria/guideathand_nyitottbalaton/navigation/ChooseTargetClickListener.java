package hu.miraria.guideathand_nyitottbalaton.navigation;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourNode;

/**
 * Same as ChooseLinkClickListener: sets the chosen destination as the target's parent and plays
 * the tour chain from it.
 */
final class ChooseTargetClickListener implements DialogInterface.OnClickListener {
	final TourNavigator owner;
	private final String [] keys;
	private final TourNode target;
	ChooseTargetClickListener(TourNavigator o, String[] k, TourNode t) {
		owner=o; keys = k;target=t;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String k = keys[1];
		TourNode dest;
		// A key with ':' past the first character maps to naviByKey using '#'; any other key goes
		// to firstNaviByKey.
		if(k.indexOf(":")>0)
			dest=owner.naviByKey.get(k.replace(':','#'));
		else
			dest=owner.firstNaviByKey.get(k);
		target.setParent(dest);
		owner.playNavi(dest);
	}
}
