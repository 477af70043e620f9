/*
 * Orders camera sizes by width alone, smallest first; heights are ignored, so sizes of equal width
 * compare equal.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.hardware.Camera.Size;

import java.util.Comparator;

final class SizeComparator implements Comparator<Object> {
    final GHCameraActivity activity;

    SizeComparator(GHCameraActivity ghCameraActivity) {
        this.activity = ghCameraActivity;
    }

    public final int compare(Object obj, Object obj2) {
        Size sizeRes1 = (Size) obj;
        // Subtraction is fine because widths are small positive ints and cannot overflow.
        return sizeRes1.width - ((Size) obj2).width;
    }
}
