/*
 * Advances the moment slideshow one picture, wrapping to the start, and re-posts itself after
 * intervalMs; an empty list or any exception ends the cycle.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

final class MomentCycleRunnable implements Runnable {
	final PictureBoxController pbc;
	MomentCycleRunnable(PictureBoxController pbc) {
		this.pbc = pbc;
	}
	
	@Override
	public final void run() {
		try {
			if (pbc.momentPictures.size() > 0) {
				pbc.momentIndex++;
				// e.g. with 3 pictures, index 2 becomes 3 and wraps to 0.
				pbc.momentIndex = pbc.momentIndex % pbc.momentPictures.size();
				pbc.showMomentPicture();

				pbc.handler.postDelayed(pbc.momentPictureUpdate, pbc.intervalMs);
			}
		} catch (Exception e) {
			pbc.logger.error("Error in momentBoxUpdate!",e);
		}	
	}
}
