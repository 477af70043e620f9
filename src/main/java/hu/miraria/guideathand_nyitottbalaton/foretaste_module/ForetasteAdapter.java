package hu.miraria.guideathand_nyitottbalaton.foretaste_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.util.List;

/**
 * <p>
 * This class is designed to populate the data which can be read from foretaste_list_item.xml for the ListView. <br />
 * All of the values are stored in the foregoing created Foretaste object, which is also in this package.
 * </p>
 * 
 * 
 */
public final class ForetasteAdapter extends BaseAdapter
{

  private List<Foretaste> foretastes;
  private AppLogger log = new AppLogger(getClass().getName());
  private Activity activity;
  private BitmapCache imageLoader;

  /**
   * Constructor, that initializes the list elements, the Activity and the image loader.
   * 
   * @param a
   *          The Activity.
   * @param foretastes
   *          The list that is populated with the elements.
   * @param imageLoader
   *          The cache the pictures are loaded through.
   */
  public ForetasteAdapter(Activity a, List<Foretaste> foretastes, BitmapCache imageLoader)
  {
    activity = a;
    this.foretastes = foretastes;
    this.imageLoader = imageLoader;
  }

  /** {@inheritDoc} */
  public final int getCount()
  {
    // Throws if the activity passed a null list, which happens when loading the foretastes failed.
    return foretastes.size();
  }

  /** {@inheritDoc} */
  public final Object getItem(int position)
  {
    return foretastes.get(position);
  }

  /** {@inheritDoc} */
  public final long getItemId(int position)
  {
    // The foretaste id is used as the row id, and the click listener receives it as its id
    // argument.
    return foretastes.get(position).getId();
  }

  /** {@inheritDoc} */
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View vi = convertView;

    if (convertView == null)
    {
      // Rows are inflated only when there is no recycled view to reuse; a recycled row is filled
      // again with the data for the new position.
      vi = activity.getLayoutInflater().inflate(R.layout.foretaste_list_item, null);
    }

    Foretaste fore = (Foretaste) getItem(position);

    // Setting the Title to the TextView
    ((TextView) vi.findViewById(R.foretaste_list_item.title)).setText(fore.getTitle());

    // Setting the Description to the TextView
    ((TextView) vi.findViewById(R.foretaste_list_item.description)).setText(fore.getDescription());

    // Setting the Picture to the ImageView
    try
    {
      // The picture name gets the ".gh" suffix and is resolved to a content path before it is
      // loaded through the cache as a file URI. If loading fails the row keeps whatever image the
      // recycled view had.
      Bitmap bitmap = ImageTransforms.roundCorners(imageLoader.getOrLoad("file://"
          + MapAssets.resolveContentPath(fore.getPicture() + ".gh")),
          false);
      ((ImageView) vi.findViewById(R.foretaste_list_item.image)).setImageBitmap(bitmap);
    }
    catch (Exception e)
    {
      log.error("Cannot open bitmap: " + MapAssets.resolveContentPath(fore.getPicture() + ".gh"), e);
    }

    return vi;
  }
}
