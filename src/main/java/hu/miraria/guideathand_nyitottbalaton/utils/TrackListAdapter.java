/*
 * Feeds a list of ListItem rows to an Android list view and leaves the data and row views to each
 * item. View types are assigned per concrete item class at construction, so rows of the same class
 * share recycled views.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrackListAdapter extends BaseAdapter {

    private List<? extends ListItem> items;
    private Map<Class, Integer> viewTypes = new HashMap<Class, Integer>();
    private int viewTypeCount;

    public TrackListAdapter(final List<? extends ListItem> data) {
        this.items = data;        
        this.viewTypeCount = 0;
        // Numbers each distinct class in order of first appearance: classes A, B, A give types 0
        // and 1 and a count of 2.
        for (ListItem i : data) {
            Class c = i.getClass();
            if (!this.viewTypes.containsKey(c)) {
                this.viewTypes.put(c, this.viewTypeCount);
                this.viewTypeCount++;
            }
        }
        
        // An empty list still reports one view type, because the adapter contract requires at
        // least one.
        if (this.viewTypeCount <= 0) {
            this.viewTypeCount = 1;
        }
    }    

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position).getData();
    }

    @Override
    public final long getItemId(final int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        return this.items.get(position).getRowView(convertView);        
    }

    @Override
    public final int getViewTypeCount() {
        return this.viewTypeCount;
    }

    @Override
    public final int getItemViewType(final int position) {
        // Each item's class must have been seen by the constructor, because the type comes from
        // that map.
        return this.viewTypes.get(this.items.get(position).getClass());
    }
}
