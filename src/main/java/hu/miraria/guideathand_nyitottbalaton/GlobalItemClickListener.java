/*
 * Opens GlobalDescriptionActivity for a tapped row of a card's list, passing the chosen objectset
 * as a JSON string extra named item.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONObject;

final class GlobalItemClickListener implements AdapterView.OnItemClickListener {

	final GlobalCardAdapter adapter;
	private final JSONObject card;
	GlobalItemClickListener(final GlobalCardAdapter adapter, final JSONObject card) {
		this.adapter = adapter;
		this.card = card;
	}

	@Override
	public final void onItemClick(final AdapterView<?> p, final View v, final int position, final long id) {
        // open the description of the selected item
		final JSONArray list = this.card.optJSONArray("objectsets");
        final JSONObject listitem = list.optJSONObject(position);
        // Padding rows from GlobalItemAdapter have no name, so tapping them, or any position past
        // the card's objectsets, does nothing.
        if (listitem != null && listitem.optString("name", null) != null) {
            Intent intent = new Intent(this.adapter.activity, GlobalDescriptionActivity.class);
            intent.putExtra("item", listitem.toString());
            this.adapter.activity.startActivity(intent);
        }
    }			

}
