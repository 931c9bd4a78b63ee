package jeez.pms.mobilesys.jztuya;

import android.graphics.BitmapFactory;

public class Utility
{
	/**
	 * Returns 1 when the image already fits. Otherwise returns the largest power of two that keeps
	 * both halved sides above the request. Example: 4000x3000 to 500x500 gives 4, which decodes to
	 * 1000x750.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Needs outWidth and outHeight already filled, normally by a decode with inJustDecodeBounds
    // set.
    if (height > reqHeight || width > reqWidth) {

        // Calculate ratios of height and width to requested height and width
        final int halfHeight = height / 2;
        final int halfWidth = width / 2;

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while ((halfHeight / inSampleSize) > reqHeight
                && (halfWidth / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }
    }

    return inSampleSize;
}
}
