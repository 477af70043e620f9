/*
 * List row for one POI in the category list, built by getRowView. It either shows the POI
 * thumbnail with a favourite marker or, in toggle mode, turns the thumbnail into a favourite
 * on/off button wired to FavouriteToggleListener, which reads this item's poi and poiManager.
 * Distances are cached in the activity's poiDistances map, so all rows on that screen share them.
 * Settings strings can switch to a two-row layout or hide the distance footer.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

public final class PoiListItem implements ListItem {
    /**
     * poiManager and poi are package-visible so FavouriteToggleListener can read them.
     */
    PoiManager poiManager;

    ExtraPOI poi;
    /**
     * Origin in zoom-18 tile coordinates, supplied by the caller.
     */
    private long originX;
    private long originY;
    private String unit;
    /**
     * Chooses between the thumbnail with marker and the clickable favourite icon.
     */
    boolean favouriteToggleEnabled;
    final POICategoryListActivity activity;

    public PoiListItem(POICategoryListActivity activity, ExtraPOI poi, PoiManager poiManager, long originX, long originY, String unit, boolean favouriteToggleEnabled) {
        this.activity = activity;
        this.poi = poi;
        this.poiManager = poiManager;
        this.originX = originX;
        this.originY = originY;
        this.unit = unit;
        this.favouriteToggleEnabled = favouriteToggleEnabled;
    }

    @Override
    public final View getRowView(View item)
    {
        if(item == null) {
            // The layout is chosen only when a row is inflated, so a recycled row keeps the layout
            // it was first inflated with. The setting must be exactly the string 1.
            if("1".equals(GuideAtHandApplication.getInstance().getSettings().stringSettings.get("allowForTwoRowsInPoiListVCDescriptions"))) {
                item = this.activity.getLayoutInflater().inflate(R.layout.poilist_item_tworows, null);
            } else {
                item = this.activity.getLayoutInflater().inflate(R.layout.poilist_item, null);
            }
        }

        // The marker's visibility is set here only when toggling is off.
        if (!this.favouriteToggleEnabled)
        {
            if (this.poiManager.isFavorite(this.poi)) {
                item.findViewById(R.poilist_item.favorite).setVisibility(View.VISIBLE);
            }
            else{
                item.findViewById(R.poilist_item.favorite).setVisibility(View.GONE);
            }
        }

        ManagedImageView thumbnailView = (ManagedImageView) item.findViewById(R.poilist_item.image);

        if (this.favouriteToggleEnabled)
        {
            if (this.poiManager.isFavorite(this.poi))
            {
                thumbnailView.setImage(GuideAtHandApplication.getInstance().getSettings().favoriteOnIcon);
            }
            else
            {
                thumbnailView.setImage(GuideAtHandApplication.getInstance().getSettings().favoriteOffIcon);
            }
            thumbnailView.setClickable(true);
            // A new listener is attached on each bind, replacing any earlier one on a recycled
            // row.
            thumbnailView.setOnClickListener(new FavouriteToggleListener(this));
        }
        else
        {
            thumbnailView.setImage(PoiManager.getPoiBitmap(this.poi, 57, 62));
            // Clearing the listener removes a toggle listener left on a recycled row that was
            // bound in toggle mode.
            thumbnailView.setOnClickListener(null);
        }

        String title = this.poi.getTitle();
        String description = this.poi.getDescription();

        TextView titleView = (TextView) item.findViewById(R.poilist_item.title);
        titleView.setText(title);
        TextView descriptionView = (TextView) item.findViewById(R.poilist_item.description);
        descriptionView.setText(description);

        // POIs with open intervals show their open text in place of the description set above;
        // getIntervalls must not return null here.
        if (this.poi.getIntervalls().size() > 0)
        {
            ((TextView)item.findViewById(R.poilist_item.description)).setText(this.poi.getOpenText());
        }

        String categoryName = this.poi.getCategory();
        // Same 20-character cut as the plain adapter, e.g. 25 characters become 20 plus " ...".
        if(categoryName.length() > 20)
            categoryName = categoryName.substring(0, 20) + " ...";

        ((TextView) item.findViewById(R.poilist_item.category)).setText(categoryName);

        double distance;
        // The cache lives on the activity, so every row on that screen shares it and it survives
        // rebinds; it is keyed by the POI object.
        if(!this.activity.poiDistances.containsKey(this.poi)) {
            long x = MercatorMath.lonToTileX(this.poi.getCoordinate().getLongitude(), 18);
            long y = MercatorMath.latToTileY(this.poi.getCoordinate().getLatitude(), 18);
            distance = MercatorMath.pixelDistance(x, y, this.originX, this.originY);
            this.activity.poiDistances.put(this.poi, distance);
        }
        else
        {
            distance = ((Double) this.activity.poiDistances.get(this.poi)).doubleValue();
        }
        ((TextView) item.findViewById(R.poilist_item.distance)).setText(FormatUtils.formatDistance((int)distance, this.unit));

        // A coordinate of exactly 0,0 hides the distance and its panel. The distance above is
        // still computed and cached for such POIs.
        if (this.poi.getCoordinate().getLatitude() == 0.0D && this.poi.getCoordinate().getLongitude() == 0.0D)
        {
            item.findViewById(R.poilist_item.distance).setVisibility(View.GONE);
            item.findViewById(R.poilist_item.distance_panel).setVisibility(View.GONE);
        }
        else
        {
            item.findViewById(R.poilist_item.distance).setVisibility(View.VISIBLE);
            item.findViewById(R.poilist_item.distance_panel).setVisibility(View.VISIBLE);
        }

        // This check runs after the coordinate check, so the setting hides the footer even for
        // POIs that have a location.
        if ("1".equals(GuideAtHandApplication.getInstance().getSettings().stringSettings.get("hideYellowDistanceFooterInPoiList")))
        {
            item.findViewById(R.poilist_item.distance).setVisibility(View.GONE);
            item.findViewById(R.poilist_item.distance_panel).setVisibility(View.GONE);
        }

        return item;
    }

    @Override
    public final Object getData() {
        return this.poi;
    }
}
