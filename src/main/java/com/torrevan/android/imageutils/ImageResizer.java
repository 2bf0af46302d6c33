package com.torrevan.android.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An ImageWorker whose items are drawable resource ids. Each is decoded down-sampled by a power
 * of two while both sides stay at least imageSize pixels.
 */
public class ImageResizer extends ImageWorker {
	private int mImageSize;

	public ImageResizer(Context context, int imageSize) {
		super(context);
		mImageSize = imageSize;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		int resId = (Integer) data;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mResources, resId, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= mImageSize
				&& options.outHeight / (sampleSize * 2) >= mImageSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(mResources, resId, options);
	}
}
