/*
 * Fills a list with one row per top-level POI category (parent id 0). Each row shows the name
 * shortened to 20 characters, the category icon from MapAssets and an on/off switch that reflects
 * isChecked. A CategorySwitchClickListener gets the row view and its category. Rows are built in
 * onPrepare, after onSetup has set the layout.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

import android.app.Activity;

public class POICategoryActivity extends GAHActivity {
	public POICategoryActivity() {
		super();
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.poicategories);
	}

	@Override
	protected final void onPrepare() {
		HeaderButtons.showBackButton((Activity) this);

		PoiManager pm = ((GuideAtHandApplication) getApplication()).getService(PoiManager.class);

		MapAssets settings = ((GuideAtHandApplication) getApplication()).getSettings();

		ViewGroup categoriesContainer = (ViewGroup) findViewById(R.poicategories.category_list);

		for (PoiCategory category : pm.getCategories()) {
			// Only categories with parent id 0 get a row; subcategories are not listed.
			if (category.getParentId() == 0) {
				View categoryItemView = getLayoutInflater().inflate(R.layout.poicategory_item, null);

				((TextView) categoryItemView.findViewById(R.poicategory_item.name)).setText(FormatUtils.ellipsize(category.getName(), 20));

				// A failed icon load is logged and the row is still added without the icon.
				try {
					((ManagedImageView) categoryItemView.findViewById(R.poicategory_item.icon)).setImage(settings.getCategoryIcon(category.getId()));
				} catch (Exception ex) {
					Log.e(getClass().getName(), "Cannot setpoi category icon!", ex);
				}

				// The switch image only mirrors the current checked state; changing it is left to
				// the click listener.
				if (category.isChecked()) {
					((ImageView) categoryItemView.findViewById(R.poicategory_item.switch_button)).setImageResource(R.drawable.on);
				} else {
					((ImageView) categoryItemView.findViewById(R.poicategory_item.switch_button)).setImageResource(R.drawable.off);
				}

				// The listener receives the row view as well as the category, so it has the row it
				// belongs to.
				categoryItemView.findViewById(R.poicategory_item.switch_button).setOnClickListener(
						new CategorySwitchClickListener(this, categoryItemView, category));

				categoriesContainer.addView(categoryItemView);
			}
		}
	}
}
