/*
 * Grid counterpart of PictureClickListener. A tapped cell's position selects a POIPicture from the
 * stored list, and the activity plays the picture's video if it has one.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;

import java.util.List;

final class PictureGridClickListener implements AdapterView.OnItemClickListener {

    final POIViewActivity activity;

    PictureGridClickListener(final POIViewActivity activity1, final List pictures1) {
        this.activity = activity1;
        this.pictures = pictures1;
    }

    @Override
    public void onItemClick(final AdapterView<?> grid, final View view, int position, final long id) {
        // The position must index the same list that the grid adapter shows, in the same order.
        final POIPicture picture = (POIPicture)pictures.get(position);
        if (picture.getVideo() != null)
        {
            activity.playVideo(picture.getVideo());
        }
    }

    private final List pictures;

}
