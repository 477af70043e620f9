/*
 * Looks up the clicked row by its position in the picture list given at construction, and hands
 * that picture's video to the activity's playVideo.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;

import java.util.List;

/**
 * In a picture list, plays the video of the clicked item if it has one.
 */
final class PictureClickListener implements AdapterView.OnItemClickListener {

    private final List pictures;

    final POIViewActivity activity;

    PictureClickListener(final POIViewActivity activity1, final List pictures1)
    {
        this.activity = activity1;
        this.pictures = pictures1;
    }

    @Override
    public void onItemClick(final AdapterView<?> list, final View view,
                            final int position, final long id) {
        // The position indexes the stored list directly, so the adapter must show that same list
        // in the same order. Otherwise the wrong picture is used or an IndexOutOfBoundsException
        // is thrown.
        final POIPicture picture = (POIPicture)pictures.get(position);
        if (picture.getVideo() != null)
        {
            activity.playVideo(picture.getVideo());
        }
    }
}
