package hu.miraria.guideathand_nyitottbalaton.tour_module.model;

import java.io.Serializable;

/**
 * 
 * Model class of the tour picture.
 *
 */
public class TourPicture implements Serializable {
	
	
	/**
	 * Changing this id breaks reading pictures serialized inside an earlier Tour.
	 */
	private static final long serialVersionUID = 5220346208496839945L;
	
	/** The identifier of the picture. */
	private String id;
	
	
	/** A caption for the picture. */
	@SuppressWarnings("unused")
	private String caption;

	/** Access to picture ID. */
	public final String getId() {
		return id;
	}

	/** Set the ID of the picture. */
	public final void setId(String id) {
		this.id = id;
	}

	/** Set the caption of the picture. */
	public final void setCaption(String s) {
		caption = s;		
	}
	
}
