/*
 * List row for a category that inflates a new row view or reuses a recycled one, then fills it
 * with the category's name and its icon, which is looked up by id in the application settings.
 * getData hands the category back to the click listener, which uses its id to open a nested list.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

public final class PoiCategoryItem implements ListItem {
    final POICategoryListActivity activity;
    private PoiCategory category;

    public PoiCategoryItem(POICategoryListActivity activity, PoiCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final View getRowView(View item) {
        // Only a null view causes inflation, and the icon and title are set again either way, so a
        // reused row shows no stale values.
        if(item == null) {
            item = this.activity.getLayoutInflater().inflate(R.layout.poi_category_list_item, null);
        }

        MapAssets settings = GuideAtHandApplication.getInstance().getSettings();
        ((ManagedImageView) item.findViewById(R.poi_category_list_item.icon)).setImage(settings.getCategoryIcon(this.category.getId()));
        ((TextView) item.findViewById(R.poi_category_list_item.title)).setText(this.category.getName());

        return item;
    }

    @Override
    public final Object getData() {
        return this.category;
    }
}
