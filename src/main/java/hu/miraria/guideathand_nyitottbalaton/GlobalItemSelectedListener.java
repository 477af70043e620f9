/*
 * Tracks which card the gallery shows: the left arrow is hidden on the first card and the right
 * arrow on the last. The position is saved in the static GlobalActivity.selectedPosition.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;
import android.widget.AdapterView;

final class GlobalItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final GlobalActivity activity;
    private final GlobalCardAdapter adapter;

    GlobalItemSelectedListener(final GlobalActivity activity, final GlobalCardAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
    public final void onItemSelected (final AdapterView<?> parentView, final View selectedView, final int position, final long id) {

        if (position > 0) {
        	this.activity.findViewById(R.global.arrowLeft).setVisibility(View.VISIBLE);
        } else {
        	this.activity.findViewById(R.global.arrowLeft).setVisibility(View.GONE);
        }
        // With a single card both arrows are hidden, since position 0 is both first and last.
        if (position == this.adapter.getCount() - 1) {
        	this.activity.findViewById(R.global.arrowRight).setVisibility(View.GONE);
        } else {
        	this.activity.findViewById(R.global.arrowRight).setVisibility(View.VISIBLE);
        }

        GlobalActivity.selectedPosition = position;
    }

    /**
     * Arrows and the saved position stay unchanged when nothing is selected.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
