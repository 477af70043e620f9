/*
 * A point of interest extended with a link to a track and a point on it, a picture count, a
 * creation date kept as a string and a sound file name, each read and written through final
 * getters and setters.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.model;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

public class Moment extends POI {
	private static final long serialVersionUID = 747519814813143464L;

	/**
	 * The track ids and the picture count start at zero and stay there until a setter runs; no
	 * setter checks the range.
	 */
	private int trackPointId = 0;
	private int trackId = 0;
	private int pictureNum = 0;
	public final int getPictureNum() {
		return pictureNum;
	}

	public final void setPictureNum(int pictureNum) {
		this.pictureNum = pictureNum;
	}

	public final int getTrackId() {
		return trackId;
	}

	private String createDate;
	private String soundFileName;

	public final String getCreateDate() {
		return createDate;
	}

	public final String getSoundFileName() {
		return soundFileName;
	}

	public final int getTrackPointId() {
		return trackPointId;
	}

	public final void setTrackPointId(final int trackPointId) {
		this.trackPointId = trackPointId;
	}

	public final void setCreateDate(final String createDate) {
		this.createDate = createDate;
	}	

	public final void setSoundFileName(final String soundFileName) {
		this.soundFileName = soundFileName;
	}
	
	public final void setTrackId(final int trackId) {
		this.trackId = trackId;
	}

}
