/*
 * A POI picture that also records the file it is stored in and whether it is landscape; both
 * values are only set and read back, never derived here.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.model;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;

public class MomentPicture extends POIPicture {
	private static final long serialVersionUID = -7042758092935398225L;

	private String fileName;
	private boolean landscape;

	

	public final String getFileName() {
		return fileName;
	}


	public final void setFileName(final String fileName) {
		this.fileName = fileName;
	}


	

	public final void setLandscape(final boolean landscape) {
		this.landscape = landscape;
	}


	public final boolean isLandscape() {
		return landscape;
	}
}
