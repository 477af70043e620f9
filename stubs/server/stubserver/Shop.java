// Content server stand-in: the walk shop and the licence servers. The shop answers unpaid; unlock, restore and licence downloads always refuse.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

final class Shop {
	private final ContentStore store;

	Shop(ContentStore store) {
		this.store = store;
	}

	/** Walk prices of a content set from site/prices_<set>.txt, lines "<walk id>,<price>". */
	private Map<String, String> prices(String set) throws IOException {
		Map<String, String> prices = new LinkedHashMap<String, String>();
		File f = new File(new File(store.root, "site"), "prices_" + set + ".txt");
		if (set.matches("[0-9A-Za-z_]+") && f.isFile()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				line = line.replaceFirst("#.*", "").trim();
				int comma = line.indexOf(',');
				if (comma > 0) {
					prices.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
				}
			}
		}
		return prices;
	}

	/** POST get_prices.php: set. Answers "<walk id>,<price><br/>\n" for each walk that is sold. */
	void priceList(Request r) throws IOException {
		String set = r.required("set");
		if (set != null) {
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, String> e : prices(set).entrySet()) {
				b.append(e.getKey()).append(',').append(e.getValue()).append("<br/>\n");
			}
			r.text(200, b.toString());
		}
	}

	/** GET gen.php?phone_id&walk_id&lang&set&device_type&global: the shop page, which tells that the walk is not paid (it offers no payment). */
	void page(Request r) throws IOException {
		String walk = r.required("walk_id");
		String set = walk == null ? null : r.required("set");
		if (set == null || r.required("phone_id") == null) {
			return;
		}
		boolean hu = "hu".equals(r.field("lang"));
		String price = prices(set).get(walk);
		String body = price == null
				? (hu ? "Ez a séta nem vásárolható meg." : "This walk is not for sale.")
				: (hu ? "Ár: " : "Price: ") + PoiReviews.escape(price) + "<br/>"
						+ (hu ? "A séta nincs kifizetve; fizetni itt nem lehet." : "This walk is not paid; payment is not available here.");
		r.html(200, "<html><head><meta charset=\"utf-8\"></head><body><p>" + (hu ? "Séta " : "Walk ")
				+ PoiReviews.escape(walk) + "</p><p>" + body + "</p></body></html>");
	}

	/** GET get.php?phone_id&walk_id (store, unlock and restore hosts): no licence is ever issued. */
	void licence(Request r) throws IOException {
		if (r.required("phone_id") != null) {
			r.reply(403, "application/octet-stream", new byte[0]);
		}
	}

	/** POST unlock.php: phone_id, unlock_code. Answers the walks the code unlocks: none, as an empty list. */
	void unlock(Request r) throws IOException {
		if (r.required("phone_id") != null && r.required("unlock_code") != null) {
			r.text(200, "");
		}
	}

	/** POST restore_purchases.php: device_type, phone_id. Answers the bought walks: none, as an empty list. */
	void restore(Request r) throws IOException {
		if (r.required("phone_id") != null) {
			r.text(200, "");
		}
	}
}
