package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom adapter for moments grouped by creation date. By default, the list is
 * loaded from the database. A filter to display only the moments of a certain
 * track can be defined in the constructor.
 *
 */
public final class MomentGroupAdapter extends BaseAdapter 
{

	/** Accessing DB item list */
	MomentStore service;

	/** A hash map containing the date as key and a list of items moments */
	private Map<String, List<Moment>> momentsByDate = new HashMap<String, List<Moment>>();

	/** True when moments are deleted on tap */
	boolean deleteMode = false;

	/**
	 * Whether to display the date as a group heading or not. Do not display for
	 * tracks.
	 */
	private boolean showDates;

	/** Only display items belonging to a track (if not 0). */
	private int trackId;

	/** List of dates with stored moments */
	private List<String> dates = new ArrayList<String>();

	/** Global state and session parameters */
	GuideAtHandApplication app;

	/** Activity to connect views when building list */
	Activity activity;

	/**
	 * Effectively cached bitmap loader to access and cache thumbnails of the
	 * moments
	 */
	private BitmapCache imageLoader;

	/** The placeholder bitmap to display when there is no real thumbnail */
	private Bitmap placeholder;

	/**
	 * Create the adapter with data filter
	 * 
	 * @param manager
	 *            the service the moments are loaded from
	 * @param trackId
	 *            if track ID is defined, list items will be filtered
	 * @param showTitles
	 *            true if dates are displayed
	 * @param bitmapCache
	 *            the cached thumbnail loader
	 * @param activity
	 *            the activity showing the list
	 */
	public MomentGroupAdapter(MomentStore manager, int trackId, boolean showTitles, BitmapCache bitmapCache, Activity activity) 
	{
		this.activity = activity;
		this.imageLoader = bitmapCache;
		app = (GuideAtHandApplication) activity.getApplication();
		this.service = manager;
		showDates = showTitles;
		this.trackId = trackId;
		this.placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.create_poi_nopics);
		loadGroups();
	}

	/**
	 * Load moment groups from DB, grouped by creation date
	 */
	final void loadGroups() 
	{
		// fill the hash map associated each date to a list of moments
		momentsByDate = new HashMap<String, List<Moment>>();
		dates = new ArrayList<String>();
		List<Moment> loadedList = trackId == 0 ? service.getAllMoments() : service.getMomentsByTrack(trackId);
		for (Moment t: loadedList) 
		{
			// Groups by the first 10 characters of the creation date; this assumes a date-first
			// string of at least 10 characters, or substring throws.
			String created = t.getCreateDate().substring(0, 10);
			List<Moment> group;
			// dates keeps each day once; its contains check is linear, which is fine for small
			// lists.
			if (!dates.contains(created)) 
			{
				dates.add(created);
				momentsByDate.put(created, new ArrayList<Moment>());
			}
			group = momentsByDate.get(created);
			group.add(t);
		}
		// Newest day first; this sorts correctly only for zero-padded year-first dates, such as
		// "2013-05-01".
		Collections.sort(dates, new DateDescComparator(this));
	}

	/**
	 * Switch delete mode
	 * 
	 * @param on
	 *            turn on or off
	 */
	public void setDeleteMode(boolean on) 
	{
		deleteMode = on;
		// Redraws the rows so their delete overlays match the new mode.
		notifyDataSetChanged();
	}

	/** @see ListAdapter#getCount() */
	public int getCount() { return dates.size(); }

	/**
	 * Get dated list of items
	 * 
	 * @param position
	 *            The position of the element
	 * @return The element itself
	 */
	public Object getItem(int position) 
	{
		return momentsByDate.get(dates.get(position));
	}

	/**
	 * Get element.
	 * 
	 * @param position
	 *            The position of the element
	 * @return The element id
	 */
	public long getItemId(int position) 
	{
		return position;
	}

	/** 
	 * Format a view item including a title and the moments of that date
	 * displayed as squares, two per row
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		// create elements
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.moment_group_item, null);
		}

		// set up date title
		((TextView) convertView.findViewById(R.moment_group_item.date)).setText(dates.get(position));

		// hide title if indicated
		if (!showDates) {
			convertView.findViewById(R.moment_group_item.date_container).setVisibility(View.GONE);
		}

		// group boxes
		List<Moment> pics = (List<Moment>) getItem(position);
		LinearLayout x = null;
		LinearLayout boxList = (LinearLayout) convertView.findViewById(R.moment_group_item.boxes);
		// A recycled row still holds the boxes of its previous day, so they are removed first.
		boxList.removeAllViews();

		// Two square boxes per line, each half the screen width.
		int boxSize = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;

		for (int i = 0; i < pics.size(); i++) {
			Moment currentMoment = (Moment) pics.get(i);
			// Even indexes start a new line; for example 5 moments make 3 lines, with the last
			// holding one box.
			if (i % 2 == 0) {
				// create new line
				x = new LinearLayout(activity);
				x.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, boxSize));
				x.setOrientation(0);
				boxList.addView(x);
			}

			View y = activity.getLayoutInflater().inflate(R.layout.moment_box, null);

			// delete pane
			y.findViewById(R.moment_box.delete_layer).setVisibility(deleteMode ? View.VISIBLE : View.GONE);

			// set properties
			y.setLayoutParams(new LinearLayout.LayoutParams(boxSize, boxSize));
			// The thumbnail file is named "mt_" followed by the moment id, inside the moments
			// directory.
			File thumbnail = new File(app.getSettings().momentsDir + "/mt_" + currentMoment.getId());

			// set picture number
			((TextView) y.findViewById(R.moment_box.pic_num)).setText(Integer.toString(currentMoment.getPictureNum()));

			// thumbnail
			if (thumbnail.exists()) {
				try {
					((ImageView) y.findViewById(R.moment_box.image)).setImageBitmap(imageLoader
							.getOrLoad(Uri.fromFile(thumbnail).toString()));
				} catch (Exception ex) {
					Log.e(this.getClass().getName(), "Cannot set up thumbnail!", ex);
					((ImageView) y.findViewById(R.moment_box.image)).setImageBitmap(placeholder);
				}
			} else {
				((ImageView) y.findViewById(R.moment_box.image)).setImageBitmap(placeholder);

			}

			// click listener
			y.setOnClickListener(new MomentClickListener(this, currentMoment));
			x.addView(y);
			y.findViewById(R.moment_box.track).setVisibility((currentMoment.getTrackId() != 0) ? View.VISIBLE : View.INVISIBLE);
			// A null note counts as present here, because only the empty string hides the icon.
			y.findViewById(R.moment_box.note).setVisibility(!"".equals(currentMoment.getDescription()) ? View.VISIBLE : View.INVISIBLE);
			y.findViewById(R.moment_box.sound).setVisibility(currentMoment.getSoundFileName() != null ? View.VISIBLE : View.INVISIBLE);

			// caption: first line of the note, at most 16 characters
			TextView caption = (TextView) y.findViewById(R.moment_box.caption);
			String text = currentMoment.getDescription();
			if (text == null)
				text = "";
			else {
				text = text.trim();
				int nlPos = text.indexOf("\n");
				boolean crop = false;
				if (nlPos >= 0) {
					crop = true;
					text = text.substring(0, nlPos);
				}

				// Keeps at most 16 characters; "..." marks any cut, either at a line break or at
				// the length limit.
				if (text.length() > 16) {
					crop = true;
					text = text.substring(0, 16);
				}

				if (crop)
					text += "...";
			}
			caption.setText(text);

		}

		return convertView;
	}

}
