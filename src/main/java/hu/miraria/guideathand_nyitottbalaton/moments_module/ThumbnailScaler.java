/*
 * Bitmap transform that MomentSliderAdapter passes to the cache. It resizes a wider-than-tall
 * image against the canvas width and any other image against the canvas height, then rounds the
 * corners with ImageTransforms.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.graphics.Bitmap;

import hu.miraria.guideathand_nyitottbalaton.utils.BitmapTransform;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

final class ThumbnailScaler implements BitmapTransform 
{
	final MomentSliderAdapter adapter;

	private final int width, height;

	ThumbnailScaler(MomentSliderAdapter objectToRun, int width, int height) 
	{ this.adapter = objectToRun; this.width = width; this.height = height; }

	public Bitmap transform(Bitmap original) 
	{
		// A null bitmap is returned as null, without calling ImageTransforms.
		if (original == null) return null;
		// Square images fail this test and are sized by the height.
		if (original.getWidth() > original.getHeight())
			return ImageTransforms.roundCorners(ImageTransforms.resizeAndRotate(original, width, true, 0f), true);
		else
			return ImageTransforms.roundCorners(ImageTransforms.resizeAndRotate(original, height, true, 0f), true);
	}
}
