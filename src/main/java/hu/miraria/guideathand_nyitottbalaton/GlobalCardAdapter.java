/*
 * Feeds a gallery of cards from a JSON array, one card per element. Each card shows the element's
 * translated name and lists its objectsets through a GlobalItemAdapter. Row clicks are handled by
 * a GlobalItemClickListener bound to the same card object.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GlobalCardAdapter extends BaseAdapter {	
	final GlobalActivity activity;
	private JSONArray array;

	public GlobalCardAdapter(final GlobalActivity activity, final JSONArray array) {
		super();
		this.activity = activity;
		this.array = array;
	}

	@Override
	public final int getCount() {
		return this.array.length();
	}

	@Override
	public final Object getItem(final int position) {
		return this.array.opt(position);
	}

	@Override
    public final long getItemId(final int position) {
		JSONObject result = this.array.optJSONObject(position);
        // An element with no id reports 0.
        return result.optLong("id");
    }

	@Override
	public final View getView(final int position, final View oldView, final ViewGroup parent) { 
        View newView;
    	// A recycled view is reused as it is; the title, list adapter and click listener are set
    	// again below on every call, so nothing from its previous card stays.
    	if (oldView == null) {
            final LayoutInflater inflater = this.activity.getLayoutInflater();
            
            newView = (View)inflater.inflate(R.layout.global_card, null);
            // The card fills the gallery in both width and height.
            newView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        } else {
        	newView = oldView;
        }

    	// The same element feeds the title, the row list and the click listener, so the rows and
    	// their clicks always refer to one card.
    	final JSONObject result = this.array.optJSONObject(position);
        final String title = GlobalActivity.getTranslation(result, "name");

        ((TextView) newView.findViewById(R.global_card.title)).setText(title);

        ((ListView) newView.findViewById(R.global_card.list)).setAdapter(new GlobalItemAdapter(this.activity, result.optJSONArray("objectsets")));
        ((ListView) newView.findViewById(R.global_card.list)).setOnItemClickListener(new GlobalItemClickListener(this, result));
        
        return newView;
    }
}
