/*
 * Feeds the tracks list view: each row shows a thumbnail, a moments line, a created-on line and
 * the track name, with a delete layer shown only in edit mode. The list and the edit flag are
 * replaced through setters that trigger a redraw, and thumbnails come through the shared bitmap
 * cache, with a rounded placeholder for tracks without one.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.io.File;
import java.util.List;

public final class TrackListAdapter extends BaseAdapter {
    private Activity activity;
    private List<TrackInfo> tracks;
    private BitmapCache imageLoader;

    /**
     * Built once in the constructor and reused by every row that has no thumbnail file or whose
     * image fails to load.
     */
    private Bitmap placeholderBitmap;
    private GuideAtHandApplication app;
    private boolean editMode;

    public TrackListAdapter(Activity activity, List<TrackInfo> tracks, BitmapCache imageLoader) {
        this.activity = activity;
        this.tracks = tracks;

        // The placeholder resource is decoded, passed through resizeAndRotate with 75 and then
        // roundCorners, once per adapter rather than once per row.
        this.placeholderBitmap = ImageTransforms.roundCorners(ImageTransforms.resizeAndRotate(BitmapFactory.decodeResource(activity.getResources(), R.drawable.create_poi_nopics), 75, true, 0.0F), true);
        this.app = (GuideAtHandApplication) activity.getApplication();
        this.imageLoader = imageLoader;
    }

    public void setTracks(List<TrackInfo> tracks) {
        this.tracks = tracks;
        // notifyDataSetChanged makes the list ask for its rows again; without it the view would
        // keep showing the old list.
        this.notifyDataSetChanged();
    }

    public void setEditMode(boolean is) {
        editMode = is;
        // Rows are rebuilt so every visible row's delete layer follows the new flag.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        TrackInfo poi = (TrackInfo) getItem(position);
        return poi.getTrackId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every field below is set on each call, so nothing
        // from the previous track stays.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.tracks_item, null);
        }

        convertView.findViewById(R.tracks_item.delete_layer).setVisibility(editMode ? View.VISIBLE : View.GONE);

        TrackInfo track = (TrackInfo) getItem(position);
        try {
            // Thumbnails are stored as the moments directory plus "tt_" and the track id, with no
            // extension.
            File picture = new File(app.getSettings().momentsDir + "/tt_" + track.getTrackId());
            // Example: with moments dir "/m" and track id 7 the file is "/m/tt_7"; when it exists,
            // its file URI string is the cache key.
            if (picture.exists()) {
                ((ImageView) convertView.findViewById(R.tracks_item.image)).setImageBitmap(imageLoader.getOrLoad(Uri.fromFile(picture).toString()));
            } else {
                ((ImageView) convertView.findViewById(R.tracks_item.image)).setImageBitmap(placeholderBitmap);
            }
        } catch (Exception e) {
            // Any failure while loading falls back to the placeholder, so the row does not keep a
            // recycled row's image.
            Log.e(getClass().getName(), "Cannot open moment picture!", e);
            ((ImageView) convertView.findViewById(R.tracks_item.image)).setImageBitmap(placeholderBitmap);
        }

        LanguageManager language = app.getService(LanguageManager.class);
        // The %1 in the MomentsNum text is replaced with the track's visibility value.
        String moments = language.getText("MomentsNum").replaceAll("%1", Integer.toString(track.getVisibility()));
        String desc = track.getDescription();
        // Only the first 10 characters of the description go into the created-on text: a
        // 16-character description is cut to 10, shorter ones are used whole.
        if (desc.length() > 10) desc = desc.substring(0, 10);
        String createDate = language.getText("CreatedOn").replaceAll("%1", desc);

        ((TextView) convertView.findViewById(R.tracks_item.moments)).setText(moments);
        ((TextView) convertView.findViewById(R.tracks_item.createDate)).setText(createDate);
        ((TextView) convertView.findViewById(R.tracks_item.title)).setText(track.getName());

        return convertView;
    }
}
