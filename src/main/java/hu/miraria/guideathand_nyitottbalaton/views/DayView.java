/*
 * Draws a day timetable that scrolls in both directions: a quarter-hour time ruler across the top
 * at 200 dp per hour, a column of group labels on the left, and event boxes stacked in sub-rows.
 * Callers register groups with addRow and entries with addEvent. addEvent packs each entry into
 * the first sub-row of its group where it overlaps nothing, and updates the content height and the
 * right scroll limit. onDraw derives the other limits from the view size, centres the view on the
 * current time once, then paints events, the optional now line, labels, ruler and a centre marker,
 * each layer over the last. onTouchEvent pans by shifting scrollX and scrollY, and turns short
 * taps into clicks by walking the same sub-row geometry that drawing uses.
 */
package hu.miraria.guideathand_nyitottbalaton.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayView extends View {
	private final float density;
	private final int headerHeight;
	private final int rowHeight;
	private final int sideWidth;
	private final int minutesPerDay = 24 * 60;
	private final float pixelsPerMinute;
	/**
	 * X position of minute 0 relative to the view's left edge, so it is usually negative.
	 * Integer.MAX_VALUE marks "not yet positioned", and the first onDraw replaces it.
	 */
	private float scrollX = (float) Integer.MAX_VALUE;
	private float scrollY;
	/**
	 * Lower bound for scrollX, recomputed on every draw so that the latest event end plus 15
	 * minutes lines up with the right edge.
	 */
	private float minScrollX;
	/**
	 * Upper bound for scrollX. It starts at minus a whole day and is replaced in addEvent so that
	 * the earliest start sits just right of the label column.
	 */
	private float maxScrollX;
	/**
	 * Lower bound for scrollY, computed in onDraw and never above 0. scrollY itself is clamped to
	 * the range from minScrollY to 0.
	 */
	private float minScrollY;
	
	private float lastTouchX;
	private float lastTouchY;
	private boolean dragging;
	
	private float touchDownX;
	private float touchDownY;
	
	/**
	 * Per group id, a list of sub-rows. Entries inside one sub-row never overlap, according to
	 * ScheduleEntry.overlaps.
	 */
	private Map<Integer, List<List<ScheduleEntry>>> eventRows = new HashMap<Integer, List<List<ScheduleEntry>>>();
	/**
	 * Two labels per group. Only index 0 is drawn.
	 */
	private Map<Integer, String[]> rowLabels = new HashMap<Integer, String[]>();
	private Map<Integer, OnClickListener> rowClickListeners = new HashMap<Integer, OnClickListener>();
	
	private List<Integer> rowIds = new ArrayList<Integer>();
	
	/**
	 * Negated pixel position of the latest end time plus 15 minutes, which feeds minScrollX.
	 */
	private float minContentX;
	
	/**
	 * Starts at the end of the day (and latestMinute at 0) so that the first added entry always
	 * replaces both.
	 */
	private int earliestMinute = 24 * 60;
	private int latestMinute = 0;
	
	private boolean showNowLine = false;

	/**
	 * Negated total content height: minus the header, minus one rowHeight per sub-row. Example:
	 * header 30 plus 4 sub-rows of 50 gives -230.
	 */
	private float contentHeight;

	/**
	 * Taken once in the constructor, so the now line and its label keep the construction time
	 * until a new view is created.
	 */
	private int nowMinutes;

	private String nowLabel;

	private Paint backgroundPaint;

	private Paint headerTextPaint;

	private Paint smallTextPaint;

	private Paint nowTextPaint;

	private Paint eventFillPaint;

	private Paint eventStrokePaint;

	private Paint eventTitlePaint;

	private Paint eventTimePaint;

	private Paint rowLabelPaint;

	private Paint eventTitleMutedPaint;

	private Paint eventTimeMutedPaint;

	private Paint midLinePaint;

	private Paint nowLinePaint;

	public DayView(Context context, AttributeSet attrs) {

		super(context, attrs);
		
		density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (30 * density);
		rowHeight = (int) (50 * density);
		sideWidth = (int) (75 * density);
		// At density 2 this is 400 px per hour, which is about 6.67 px per minute.
		pixelsPerMinute = 200f * density / 60f;
		// Default right limit of minus a full day, used until addEvent sets a real earliest start.
		maxScrollX = -minutesPerDay * pixelsPerMinute;
		contentHeight = -headerHeight;
		
		
		Calendar cal = Calendar.getInstance();
		
		nowMinutes = (cal.get(Calendar.HOUR_OF_DAY)) * 60 + (cal.get(Calendar.MINUTE));
		
		nowLabel = padTwo(cal.get(Calendar.HOUR_OF_DAY))
				+ ":"
				+ padTwo(cal.get(Calendar.MINUTE));

		backgroundPaint = new Paint();
		backgroundPaint.setColor(getResources().getColor(R.color.listViewBG));
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setFilterBitmap(true);
		backgroundPaint.setDither(true);

		headerTextPaint = new Paint();
		headerTextPaint.setTextSize(20 * density);
		headerTextPaint.setColor(0xFFFFFFFF);
		headerTextPaint.setAntiAlias(true);
		headerTextPaint.setFilterBitmap(true);
		headerTextPaint.setDither(true);
		
		nowTextPaint = new Paint();
		nowTextPaint.setTextSize(20 * density);
		nowTextPaint.setColor(0xFF000000);
		nowTextPaint.setAntiAlias(true);
		nowTextPaint.setFilterBitmap(true);
		nowTextPaint.setDither(true);

		smallTextPaint = new Paint();
		smallTextPaint.setTextSize(10 * density);
		smallTextPaint.setColor(Color.GRAY);
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setFilterBitmap(true);
		smallTextPaint.setDither(true);
		
		eventFillPaint = new Paint();
		eventFillPaint.setColor(Color.WHITE);
		eventFillPaint.setAntiAlias(true);
		eventFillPaint.setFilterBitmap(true);
		eventFillPaint.setDither(true);
		
		eventStrokePaint = new Paint();
		eventStrokePaint.setColor(Color.BLACK);
		eventStrokePaint.setStyle(Paint.Style.STROKE);
		eventStrokePaint.setAntiAlias(true);
		eventStrokePaint.setFilterBitmap(true);
		eventStrokePaint.setDither(true);
		
		eventTitlePaint = new Paint();
		eventTitlePaint.setTextSize(14 * density);
		eventTitlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		eventTitlePaint.setColor(Color.BLACK);
		eventTitlePaint.setAntiAlias(true);
		eventTitlePaint.setFilterBitmap(true);
		eventTitlePaint.setDither(true);
		
		eventTitleMutedPaint = new Paint();
		eventTitleMutedPaint.setTextSize(14 * density);
		eventTitleMutedPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		eventTitleMutedPaint.setColor(Color.GRAY);
		eventTitleMutedPaint.setAntiAlias(true);
		eventTitleMutedPaint.setFilterBitmap(true);
		eventTitleMutedPaint.setDither(true);
		
		eventTimePaint = new Paint();
		eventTimePaint.setTextSize(14 * density);
		eventTimePaint.setColor(Color.BLACK);
		eventTimePaint.setAntiAlias(true);
		eventTimePaint.setFilterBitmap(true);
		eventTimePaint.setDither(true);
		
		eventTimeMutedPaint = new Paint();
		eventTimeMutedPaint.setTextSize(14 * density);
		eventTimeMutedPaint.setColor(Color.GRAY);
		eventTimeMutedPaint.setAntiAlias(true);
		eventTimeMutedPaint.setFilterBitmap(true);
		eventTimeMutedPaint.setDither(true);
		
		rowLabelPaint = new Paint();
		rowLabelPaint.setTextSize(10 * density);
		rowLabelPaint.setColor(Color.WHITE);
		rowLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		rowLabelPaint.setAntiAlias(true);
		rowLabelPaint.setFilterBitmap(true);
		rowLabelPaint.setDither(true);
		
		midLinePaint = new Paint();
		midLinePaint.setColor(Color.RED);
		midLinePaint.setStrokeWidth(2f);
		
		nowLinePaint = new Paint();
		nowLinePaint.setColor(Color.YELLOW);
		nowLinePaint.setStrokeWidth(2f);

	}
	
	/**
	 * Prefixes a single character with "0", so 7 becomes "07". Longer strings are returned
	 * unchanged.
	 */
	private static String padTwo(int num) {
		String result = String.valueOf(num);
		if (result.length() == 1) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * Draws the ruler at the current horizontal scroll. The vertical position is fixed, so the
	 * ruler stays on top while rows scroll beneath it.
	 */
	private void drawHeaderRuler(Canvas canvas) {
		canvas.drawRect(scrollX, 0, scrollX + 24 * 60f * pixelsPerMinute, headerHeight, backgroundPaint);
		// Produces 96 ticks, one every 15 minutes. Full hours get "HH:00" in the large paint; the
		// others get "15", "30" or "45" in the small paint. Example: i=4 gives "01:00", and i=5
		// gives "15" at 75 minutes.
		for (int i = 0; i < 24 * 4; i++) {
			float xPos = i * 15 * pixelsPerMinute;
			float yPos = headerHeight;
			if ((i % 4) == 0) {
				drawCenteredText(canvas,
						padTwo(i / 4) + ":"  + "00",
						xPos + scrollX,
						yPos,
						headerTextPaint);
			} else {
				drawCenteredText(canvas,
						String.valueOf(15 * (i % 4)),
						xPos + scrollX,
						yPos,
						smallTextPaint);
			}
		}
		canvas.drawLine(0 + scrollX, headerHeight, scrollX + 24 * 60f * pixelsPerMinute, headerHeight, eventStrokePaint);
	}

	/**
	 * Centres text horizontally on x and places its baseline half the text height above y. The
	 * halves use integer division.
	 */
	private static void drawCenteredText(Canvas canvas, String text, float x, float y, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text,
				x - bounds.width() / 2,
				y - bounds.height() / 2,
				paint);
	}

	/**
	 * Draws each group's label block at a fixed x, so it covers events scrolled under the label
	 * column. Only groups with events take space, matching the layout in onDraw.
	 */
	private void drawRowLabels(Canvas canvas) {
		int currentTop = headerHeight;
		int currentBottom;
		for (int rowId : rowIds) {
			currentBottom = currentTop;
			List<List<ScheduleEntry>> rows = eventRows.get(rowId);
			if (rows != null) {
				String[] labels = rowLabels.get(rowId);
				// Each sub-row adds one rowHeight, so a group with 3 sub-rows gets a block 150 dp
				// tall.
				for (@SuppressWarnings("unused") List<ScheduleEntry> row : rows) {
					currentBottom += rowHeight;
				}
				canvas.drawRect(0 + 0, currentTop + scrollY, sideWidth, currentBottom + scrollY, backgroundPaint);
				canvas.drawRect(-1 + 0, currentTop + scrollY, sideWidth, currentBottom + scrollY, eventStrokePaint);
				canvas.save();
				String label = labels[0];
				StaticLayout layout = new StaticLayout(
						label,
						new TextPaint(rowLabelPaint),
						sideWidth,
						Layout.Alignment.ALIGN_CENTER,
						1,
						1,
						false);
				// Drops trailing words while the layout is taller than the block. Each pass first
				// lays out the label as it stood before that pass's trim, so the drawn layout is
				// one word longer than the final trimmed string. A label with no space left stops
				// the loop as it is.
				while (layout.getHeight() > currentBottom - currentTop) {
					layout = new StaticLayout(
							label,
							new TextPaint(rowLabelPaint),
							sideWidth,
							Layout.Alignment.ALIGN_CENTER,
							1,
							1,
							false);
					int lastWordStart = label.lastIndexOf(" ");
					if (lastWordStart < 0) {
						break;
					}
					label = label.substring(0, lastWordStart);
				}
				// Centres the layout vertically in the block, using integer division. The save and
				// restore keep this translation from shifting the ruler that is drawn afterwards.
				canvas.translate(0, scrollY + (currentTop + currentBottom - layout.getHeight()) / 2);
				layout.draw(canvas);
				canvas.restore();
				currentTop = currentBottom;
			}
		}
	}

	/**
	 * Only sets a flag and requests a redraw. The time shown is still the one captured at
	 * construction.
	 */
	public final void showNowIndicator() {
		showNowLine = true;
		invalidate();
	}

	/**
	 * Uses first-fit packing. Example: with 10:00-11:00 already in sub-row 0, adding 10:30-12:00
	 * opens sub-row 1. A later 11:00-11:30 fits back into sub-row 0, because touching ends do not
	 * count as overlap.
	 */
	public final void addEvent(int rowId, ScheduleEntry entry) {
		if (!eventRows.containsKey(rowId)) {
			eventRows.put(rowId, new ArrayList<List<ScheduleEntry>>());
		}
		List<List<ScheduleEntry>> rowList = eventRows.get(rowId);
		List<ScheduleEntry> lastStartingBefore = null;
		for (List<ScheduleEntry> entries : rowList) {
			boolean collides = false;
			for (ScheduleEntry scheduleEntry : entries) {
				if (scheduleEntry.overlaps(entry)) {
					collides = true;
				}
			}
			if (!collides) {
				lastStartingBefore = entries;
				break;
			}
		}
		// No sub-row was free, so a new one is appended and the content grows by one row height.
		if (lastStartingBefore == null) {
			lastStartingBefore = new ArrayList<>();
			rowList.add(lastStartingBefore);
			contentHeight -= rowHeight;
		}
		lastStartingBefore.add(entry);
		int value = entry.getStartHour() * 60 + entry.getStartMinute();
		if (value < earliestMinute) {
			earliestMinute = value;
			// Example at density 1: earliest 10:00 gives 600 × 3.33 ≈ 2000, so maxScrollX ≈ -2000
			// + 75 = -1925.
			maxScrollX = (-earliestMinute) * pixelsPerMinute + sideWidth;
		}
		value = entry.getEndHour() * 60 + entry.getEndMinute();
		if (value > latestMinute) {
			latestMinute = value;
			minContentX = (-(latestMinute + 15)) * pixelsPerMinute;
		}
	}

	/**
	 * Call order sets the vertical order of groups. A group shows only if it also has events, and
	 * its events show only if it was added here.
	 */
	public final void addRow(int rowId, String rowZeroLabel, String rowOneLabel, OnClickListener listener) {
		rowIds.add(rowId);
		rowLabels.put(rowId, new String[]{rowZeroLabel, rowOneLabel});
		rowClickListeners.put(rowId, listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Scroll limits depend on the view size, so they are refreshed on every draw. onTouchEvent
		// clamps against the values from the most recent draw.
		minScrollX = minContentX + getWidth();
		
		minScrollY = getHeight() + contentHeight;
		if (minScrollY > 0) {
			minScrollY = 0;
		}
		
		// First draw only: puts the current time at the view's centre. The upper limit is applied
		// before the lower one, so the lower limit wins if they cross. Example: width 1080, 10 px
		// per minute, now 14:00 gives 540 - 8400 = -7860 before clamping.
		if (scrollX == Integer.MAX_VALUE) {
			scrollX = getWidth() / 2 - nowMinutes * pixelsPerMinute;
			if (scrollX > maxScrollX) {
				scrollX = maxScrollX;
			}
			if (scrollX < minScrollX) {
				scrollX = minScrollX;
			}
		}
		// Walks groups and sub-rows in the same order as drawRowLabels and onTouchEvent, so the
		// rows, labels and hit areas line up.
		int currentTop = headerHeight;
		for (int rowId : rowIds) {
			List<List<ScheduleEntry>> rows = eventRows.get(rowId);
			if (rows != null) {
				for (List<ScheduleEntry> row : rows) {
					for (ScheduleEntry item : row) {
						int startMinutes = item.getStartHour() * 60 + item.getStartMinute();
						int endMinutes = item.getEndHour() * 60 + item.getEndMinute();
						canvas.drawRect(scrollX + startMinutes * pixelsPerMinute, currentTop + scrollY, scrollX + endMinutes * pixelsPerMinute, currentTop + scrollY + rowHeight, eventFillPaint);
						canvas.drawRect(scrollX + startMinutes * pixelsPerMinute, currentTop + scrollY, scrollX + endMinutes * pixelsPerMinute, currentTop + scrollY + rowHeight, eventStrokePaint);
						
						Rect titleBounds = new Rect();
						eventTitlePaint.getTextBounds(item.getTitle(), 0, item.getTitle().length(), titleBounds);
						
						// Text starts 20 px inside the box. Events longer than an hour first get
						// the entry image, vertically centred and scaled by density, and the text
						// moves past the image plus 10 px.
						float left = scrollX + startMinutes * pixelsPerMinute + 20;
						if (endMinutes - startMinutes > 60) {
							PixelBuffer image = item.getImage();
							image.drawScaled(canvas, scrollX + startMinutes * pixelsPerMinute + 20, (rowHeight - image.getHeight() * density) / 2f + currentTop + scrollY, density, eventFillPaint);
							left += image.getWidth() * density + 10;
						}
						
						String timeRange = padTwo(item.getStartHour())
								+ ":"
								+ padTwo(item.getStartMinute())
								+ " - "
								+ padTwo(item.getEndHour())
								+ ":"
								+ padTwo(item.getEndMinute());
						
						Rect timeBounds = new Rect();
						eventTimePaint.getTextBounds(timeRange, 0, timeRange.length(), timeBounds);
						
						float longestTextWidth = titleBounds.width() > timeBounds.width() ? titleBounds.width() : timeBounds.width();
						boolean muted = false;
						boolean didDraw = false;
						
						// Repeats the title and time block across the box while a full block plus
						// 20 px still fits before the right edge. Copies after the first use the
						// grey paints. Example: box 600 px wide, text 150 px: copies start at 20,
						// 190 and 360, and 530 would not fit.
						while (left + longestTextWidth + 20 < scrollX + endMinutes * pixelsPerMinute) {
							didDraw = true;
							canvas.drawText(item.getTitle(),
									left,
									scrollY + currentTop + 5 + titleBounds.height(),
									muted ? eventTitleMutedPaint : eventTitlePaint);
							canvas.drawText(timeRange,
									left,
									scrollY + currentTop + 10 + titleBounds.height() * 2,
									muted ? eventTimeMutedPaint : eventTimePaint);
							muted = true;
							left += longestTextWidth + 20;
						}
						
						// If not even one block fits, the title is shortened with " ..." and the
						// time range is still drawn in full.
						if (!didDraw) {
							float shortWidth = left;
							int endPos = 0;
							String title = item.getTitle();
							// Grows the title prefix until it reaches within 10 px of the box edge
							// or covers the whole title. endPos is advanced after each
							// measurement, so the drawn prefix is one character longer than the
							// last one measured.
							while (shortWidth < scrollX + endMinutes * pixelsPerMinute - 10 && endPos < title.length()) {
								String shortTitle = title.substring(0, endPos) + " ...";
								eventTitlePaint.getTextBounds(shortTitle, 0, shortTitle.length(), titleBounds);
								shortWidth = titleBounds.width() + left;
								endPos++;
							}
							canvas.drawText(title.substring(0, endPos) + " ...",
									left,
									scrollY + currentTop + 5 + titleBounds.height(),
									eventTitlePaint);
							canvas.drawText(timeRange,
									left,
									scrollY + currentTop + 10 + titleBounds.height() * 2,
									eventTimePaint);
						}
					}
					currentTop += rowHeight;
				}
			}
		}
		// The now line is drawn before the labels and ruler so they cover it. Its time pill is
		// drawn after the ruler so it stays visible on top.
		float nowLineX = scrollX + nowMinutes * pixelsPerMinute;
		if (showNowLine) {
			canvas.drawLine(nowLineX, 2, nowLineX, getHeight(), nowLinePaint);
		}
		drawRowLabels(canvas);
		drawHeaderRuler(canvas);
		
		if (showNowLine) {
			canvas.drawRoundRect(
					new RectF(nowLineX - 30 * density,
							2,
							nowLineX + 30 * density,
							headerHeight - 2),
					2,
					2,
					nowLinePaint);
			drawCenteredText(canvas, nowLabel, nowLineX, headerHeight - 2, nowTextPaint);
		}
		// The red marker sits at the middle of the event area to the right of the label column,
		// and it does not move with scrolling.
		int halfPoint = sideWidth + (getWidth() - sideWidth) / 2;
		canvas.drawLine(halfPoint, 0, halfPoint, getHeight(), midLinePaint);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Returning true here is what makes the later MOVE and UP events of this gesture arrive.
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			touchDownX = event.getX();
			touchDownY = event.getY();
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			return true;
			
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float changeX = event.getX() - lastTouchX;
				float changeY = event.getY() - lastTouchY;
				
				// Moves of 5 px or less are ignored without updating the last position, so slow
				// drags accumulate until they pass the threshold.
				if (Math.abs(changeX) > 5 || Math.abs(changeY) > 5) {
					scrollX += changeX;
					scrollY += changeY;
					if (scrollX > maxScrollX) {
						scrollX = maxScrollX;
					}
					if (scrollX < minScrollX) {
						scrollX = minScrollX;
					}
					if (scrollY > 0) {
						scrollY = 0;
					}
					if (scrollY < minScrollY) {
						scrollY = minScrollY;
					}
					invalidate();
					lastTouchX = event.getX();
					lastTouchY = event.getY();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			dragging = false;
			float diffX = event.getX() - touchDownX;
			float diffY = event.getY() - touchDownY;
			// A tap means the finger stayed under 10 px from the down point on both axes. Hit
			// tests use the down position, not the up position.
			if (Math.abs(diffX) < 10 && Math.abs(diffY) < 10) {
				// In the label column, the first sub-row containing the tap fires its group's
				// listener and the search stops.
				if (event.getX() < sideWidth) {
					int currentTop = headerHeight;
					for (int rowId : rowIds) {
						List<List<ScheduleEntry>> rows = eventRows.get(rowId);
						if (rows != null) {
							for (@SuppressWarnings("unused") List<ScheduleEntry> row : rows) {
								if (touchDownY > currentTop + scrollY
										&& touchDownY < currentTop + scrollY + rowHeight) {
									OnClickListener listener = rowClickListeners.get(rowId);
									if (listener != null) {
										listener.onClick(DayView.this);
									}
									return true;
								}
								currentTop += rowHeight;
							}
						}
					}
				} else {
					int currentTop = headerHeight;
					for (int rowId : rowIds) {
						List<List<ScheduleEntry>> rows = eventRows.get(rowId);
						if (rows != null) {
							for (List<ScheduleEntry> row : rows) {
								if (touchDownY > currentTop + scrollY
										&& touchDownY < currentTop + scrollY + rowHeight) {
									// In the event area, every entry in the tapped sub-row whose
									// span contains the down x fires its own listener.
									for (ScheduleEntry item : row) {
										int startMinutes = item.getStartHour() * 60 + item.getStartMinute();
										int endMinutes = item.getEndHour() * 60 + item.getEndMinute();
										if (touchDownX > scrollX + startMinutes * pixelsPerMinute
												&& touchDownX < scrollX + endMinutes * pixelsPerMinute) {
											if (item.getClickListener() != null) {
												item.getClickListener().onClick(DayView.this);
											}
										}
									}
								}
								currentTop += rowHeight;
							}
						}
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
