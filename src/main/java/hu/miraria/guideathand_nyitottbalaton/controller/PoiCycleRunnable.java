/*
 * Advances the POI picture cycle one step, wrapping to the first picture, and re-posts itself
 * after intervalMs; an empty list, or an exception reaching this catch, ends the cycle.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

final class PoiCycleRunnable implements Runnable {
	final PictureBoxController pbc;
	PoiCycleRunnable(PictureBoxController pbc) {
		this.pbc = pbc;
	}
	
	@Override
	public final void run() {
		try {
			if (pbc.poiPictures.size() > 0) {
				pbc.poiIndex++;
				// e.g. with 4 pictures, index 3 becomes 4 and wraps to 0.
				pbc.poiIndex = pbc.poiIndex % pbc.poiPictures.size();
				pbc.showPoiPicture();

				pbc.handler.postDelayed(pbc.poiPictureUpdate, pbc.intervalMs);
			}
		} catch (Exception e) {
			pbc.logger.error("Error in pictureBoxUpdate!", e);
		}	
	}
}
