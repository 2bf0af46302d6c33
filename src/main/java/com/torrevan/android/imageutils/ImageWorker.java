package com.torrevan.android.imageutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads images into ImageViews off the main thread. The adapter turns a number into the item to
 * load, a subclass turns the item into a Bitmap, and an optional ImageCache keeps the results.
 * While a load runs the view shows a transparent placeholder that holds the task, so a newer
 * request for the same (recycled) view can cancel it.
 */
public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;

	protected Resources mResources;
	private ImageWorkerAdapter mAdapter;
	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	/**
	 * Shows the item at num of the adapter in imageView: at once when the cache holds it,
	 * otherwise after it is decoded in the background.
	 */
	public void loadImage(int num, ImageView imageView) {
		Object data = mAdapter.getItem(num);
		Bitmap bitmap = null;
		if (mImageCache != null) {
			bitmap = mImageCache.getBitmapFromMemCache(String.valueOf(data));
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(data, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, data);
			imageView.setImageDrawable(new AsyncDrawable(task));
			task.execute();
		}
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
		mAdapter = adapter;
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** Makes the Bitmap for one adapter item. Runs on a background thread. */
	protected abstract Bitmap processBitmap(Object data);

	/** Cancels the load running for imageView, if any. */
	public static void cancelWork(ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Cancels the load running for imageView unless it is already loading data (a null data
	 * cancels any load). Returns false only when that same data is already being loaded.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			if (data != null && data.equals(task.data)) {
				return false;
			}
			task.cancel(true);
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).taskReference.get();
			}
		}
		return null;
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mResources, bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** Decodes one item in the background and shows it if its view still waits for it. */
	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object data;
		private final WeakReference<ImageView> imageViewReference;

		BitmapWorkerTask(ImageView imageView, Object data) {
			this.data = data;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			Bitmap bitmap = processBitmap(data);
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(String.valueOf(data), bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = imageViewReference.get();
			if (bitmap != null && imageView != null && getBitmapWorkerTask(imageView) == this) {
				setImageBitmap(imageView, bitmap);
			}
		}
	}

	/** Transparent placeholder that remembers the task loading into its view. */
	private static class AsyncDrawable extends ColorDrawable {
		private final WeakReference<BitmapWorkerTask> taskReference;

		AsyncDrawable(BitmapWorkerTask task) {
			super(Color.TRANSPARENT);
			taskReference = new WeakReference<BitmapWorkerTask>(task);
		}
	}

	/** Maps a number to the item to load; Images holds the one the app uses. */
	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}
