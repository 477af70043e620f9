/*
 * Holds one timetable entry: title, start and end given as hour and minute, an image, and a click
 * listener. The times are compared as minutes of the day.
 */
package hu.miraria.guideathand_nyitottbalaton.views;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;

public final class ScheduleEntry {
	private String title;
	private int startHour;
	private int endHour;
	private int startMinute;
	private int endMinute;
	private View.OnClickListener clickListener;
	private PixelBuffer image;
	
	public ScheduleEntry(String title, int startHour, int startMinute, int endHour, int endMinute, PixelBuffer image, View.OnClickListener clickListener) {
		this.title = title;
		this.startHour = startHour;
		this.endHour = endHour;
		this.startMinute = startMinute;
		this.endMinute = endMinute;
		this.clickListener = clickListener;
		this.image = image;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * For entries whose end is not before their start, this is true only when the intervals share
	 * some time, with strict comparisons. So 10:00-11:00 and 11:00-11:30 do not overlap, while
	 * 10:00-11:00 and 10:59-12:00 do.
	 */
	public final boolean overlaps(ScheduleEntry entry) {
		int myStart = startHour * 60 + startMinute;
		int myEnd = endHour * 60 + endMinute;
		int theirStart = entry.startHour * 60 + entry.startMinute;
		int theirEnd = entry.endHour * 60 + entry.endMinute;
		return (theirStart > myStart || theirEnd > myStart)
				&& (theirStart < myEnd || theirEnd < myEnd);
	}
	
	public final int getStartHour() {
		return startHour;
	}

	public final int getStartMinute() {
		return startMinute;
	}
	
	public final int getEndHour() {
		return endHour;
	}
	
	public final int getEndMinute() {
		return endMinute;
	}
	
	public final View.OnClickListener getClickListener() {
		return clickListener;
	}
	
	public final PixelBuffer getImage() {
		return image;
	}
}
