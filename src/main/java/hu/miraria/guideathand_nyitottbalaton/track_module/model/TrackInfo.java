/*
 * Carries one track's id, texts, walk id, visibility, published flag and comment. The upload reads
 * the walk id for its parameters and uses the track id as the key when storing the results.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module.model;

/**
 * Plain holder for one track's metadata. Text fields start as empty strings, not null; comment
 * starts as null until it is set.
 */
public final class TrackInfo {

	/**
	 * A plain int, so it stays 0 until setTrackId is called.
	 */
	private int trackId;
	private String name = "";
	private String description = "";
	private String date = "";
	private String note = "";
	private String walkId = "";
	/**
	 * Stored without any range check; any int passes through unchanged.
	 */
	private int visibility;
	/**
	 * Defaults to false until setPublished is called.
	 */
	private boolean published;
	private String comment;
	
	public final String getName() {
		return this.name;
	}

	public final void setTrackId(final int id) {
		this.trackId = id;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final void setPublished(final boolean published) {
		this.published = published;
	}

	public final int getTrackId() {		
		return this.trackId;
	}

	public final void setVisibility(final int visibility) {
		this.visibility = visibility;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDate(final String date) {
		this.date = date;
	}

	public final String getDate() {
		return date;
	}

	public final void setNote(final String note) {
		this.note = note;
	}

	public final String getNote() {
		return note;
	}

	public final void setWalkId(final String walkId) {
		this.walkId = walkId;
	}

	public final String getWalkId() {
		return walkId;
	}
	
	public final void setComment(final String comment) {
		this.comment = comment;
	}
	
	public final int getVisibility() {
		return visibility;
	}
	
	public final boolean getPublished() {
		return this.published;
	}
	
	public final String getComment() {				
		return this.comment;
	}	
}
