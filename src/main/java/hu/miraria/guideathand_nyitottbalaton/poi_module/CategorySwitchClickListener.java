/*
 * Toggles a category's checked flag each time a category row is clicked, and swaps the row's
 * switch image between the on and off drawables to match.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;

final class CategorySwitchClickListener implements View.OnClickListener{
	final POICategoryActivity activity;
	private final PoiCategory category;
	private final View rowView;

	CategorySwitchClickListener(POICategoryActivity activity, View rowView, PoiCategory category) {
		super();
		this.activity = activity;
		this.rowView = rowView;
		this.category = category;
	}

	@Override
	public final void onClick(View v) {
		
		// The image is looked up in the stored row view, not in the clicked view v, so the
		// listener can be attached to any view in the row.
		ImageView imageView = (ImageView)rowView.findViewById(R.poicategory_item.switch_button);
		// The image is set from the state before it is flipped: a checked category gets the off
		// image and becomes unchecked.
		if (category.isChecked()){
			
			imageView.setImageResource(R.drawable.off);
			category.setChecked(false);
		}
		else{
			imageView.setImageResource(R.drawable.on);
			category.setChecked(true);
		}
	}
}
