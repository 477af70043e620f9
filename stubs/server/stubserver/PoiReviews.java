// Content server stand-in: the POI portal's rating answer, review page and review form, with the reviews kept in memory.
package stubserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PoiReviews {
	static final class Review {
		final int poi;
		final int rating;
		final String text;

		Review(int poi, int rating, String text) {
			this.poi = poi;
			this.rating = rating;
			this.text = text;
		}
	}

	/** Reviews by row id (from 1). */
	final Map<Integer, Review> reviews = new ConcurrentHashMap<Integer, Review>();
	/** POI views reported in the "stat" field: "<poi id> <QV|DV|OE|OW|OP>" to count. */
	final Map<String, Integer> views = new ConcurrentHashMap<String, Integer>();

	/**
	 * POST get_poi_review: id, lang, stat (the app's usage statistics, a JSON array of day and
	 * counter objects). Answers "<rounded average rating>,<number of reviews>" for the POI.
	 */
	void rating(Request r) throws IOException {
		String id = r.required("id");
		if (id == null) {
			return;
		}
		if (!id.matches("\\d+")) {
			r.text(400, "id is not a number: " + id);
			return;
		}
		String stat = r.field("stat");
		if (stat != null && !stat.isEmpty()) {
			try {
				countViews(Json.parse(stat));
			} catch (IllegalArgumentException e) {
				r.text(400, "stat: " + e.getMessage());
				return;
			}
		}
		int poi = Integer.parseInt(id);
		int count = 0;
		int sum = 0;
		for (Review review : reviews.values()) {
			if (review.poi == poi) {
				count++;
				sum += review.rating;
			}
		}
		r.text(200, (count == 0 ? 0 : Math.round((float) sum / count)) + "," + count);
	}

	private void countViews(Object stat) {
		for (Object o : Json.array(stat)) {
			Map<String, Object> item = Json.object(o);
			if (item != null && item.containsKey("id")) {
				Object id = item.get("id");
				String poi = id instanceof Number ? String.valueOf(Json.integer(id)) : String.valueOf(id);
				for (String counter : new String[] {"QV", "DV", "OE", "OW", "OP"}) {
					Object n = item.get(counter);
					if (n instanceof Number) {
						views.merge(poi + " " + counter, Json.integer(n), Integer::sum);
					}
				}
			}
		}
	}

	/** GET write_review.html?id&lang&rowid&scheme: the review form, filled with review rowid when there is one. */
	void page(Request r) throws IOException {
		String id = r.required("id");
		String scheme = id == null ? null : r.required("scheme");
		if (scheme == null) {
			return;
		}
		boolean hu = "hu".equals(r.field("lang"));
		String rowid = r.field("rowid") == null ? "0" : r.field("rowid");
		Review old = rowid.matches("\\d+") ? reviews.get(Integer.parseInt(rowid)) : null;
		StringBuilder stars = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			stars.append("<option value=\"").append(i).append('"')
					.append(old != null && old.rating == i || old == null && i == 5 ? " selected" : "")
					.append('>').append(i).append("</option>");
		}
		r.html(200, "<html><head><meta charset=\"utf-8\"><title>" + (hu ? "Értékelés" : "Review") + "</title></head><body>"
				+ "<form action=\"submit_review\" method=\"get\">"
				+ "<input type=\"hidden\" name=\"id\" value=\"" + escape(id) + "\">"
				+ "<input type=\"hidden\" name=\"lang\" value=\"" + escape(hu ? "hu" : "en") + "\">"
				+ "<input type=\"hidden\" name=\"rowid\" value=\"" + escape(rowid) + "\">"
				+ "<input type=\"hidden\" name=\"scheme\" value=\"" + escape(scheme) + "\">"
				+ "<p>" + (hu ? "Az Ön értékelése" : "Your rating") + ": <select name=\"rating\">" + stars + "</select></p>"
				+ "<p><textarea name=\"text\">" + (old == null ? "" : escape(old.text)) + "</textarea></p>"
				+ "<p><input type=\"submit\" value=\"" + (hu ? "Küldés" : "Send") + "\"></p>"
				+ "</form></body></html>");
	}

	/**
	 * GET submit_review?id&lang&rowid&scheme&rating&text: sends the page back to the app,
	 * "<scheme>://empty_review?message=..." for an empty text, else stores (or replaces review
	 * rowid) and "<scheme>://close_review?rowid=N".
	 */
	void submit(Request r) throws IOException {
		String id = r.required("id");
		String scheme = id == null ? null : r.required("scheme");
		if (scheme == null) {
			return;
		}
		String rating = r.field("rating") == null ? "" : r.field("rating");
		if (!id.matches("\\d+") || !rating.matches("[1-5]")) {
			r.text(400, "id must be a number and rating 1 to 5");
			return;
		}
		String text = r.field("text") == null ? "" : r.field("text").trim();
		if (text.isEmpty()) {
			String message = "hu".equals(r.field("lang")) ? "Kérjük, írja meg a véleményét." : "Please write your review.";
			r.redirect(scheme + "://empty_review?message=" + URLEncoder.encode(message, StandardCharsets.UTF_8));
			return;
		}
		String rowid = r.field("rowid") == null ? "0" : r.field("rowid");
		int row = rowid.matches("\\d+") && reviews.containsKey(Integer.parseInt(rowid)) ? Integer.parseInt(rowid) : 0;
		synchronized (reviews) {
			if (row == 0) {
				row = reviews.size() + 1;
			}
			reviews.put(row, new Review(Integer.parseInt(id), Integer.parseInt(rating), text));
		}
		r.redirect(scheme + "://close_review?rowid=" + row);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
