package com.dramevio.utils.common;

import android.graphics.Bitmap;

/**
 * 快速模糊：先缩小再模糊
 */
public class FastBlurUtil {
	private static final int BLUR_RADIUS = 8;

	/**
	 * Shrinks the bitmap by scaleRatio (e.g. 2 halves each side) and blurs the small copy, so the
	 * blur is cheap and, once stretched back out, strong. The original bitmap is left untouched; no bitmap gives none.
	 */
	public static Bitmap toBlur(Bitmap originBitmap, int scaleRatio) {
		if (originBitmap == null) { // the image loader reports an empty address with no bitmap
			return null;
		}
		if (scaleRatio < 1) {
			scaleRatio = 1;
		}
		int width = Math.max(1, originBitmap.getWidth() / scaleRatio);
		int height = Math.max(1, originBitmap.getHeight() / scaleRatio);
		Bitmap scaled = Bitmap.createScaledBitmap(originBitmap, width, height, true);
		// createScaledBitmap may hand back the original itself, which must not be blurred in place.
		return BitmapUtils.doBlur(scaled, BLUR_RADIUS, scaled != originBitmap);
	}
}
