package com.torrevan.android.imageutils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

/**
 * An in-memory bitmap cache (an eighth of the heap). It is kept in a retained, view-less
 * fragment of the activity, so the same cache survives a configuration change.
 */
public class ImageCache {
	private LruCache<String, Bitmap> mMemoryCache;

	private ImageCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
	}

	/** Returns the activity's cache named cacheParams.uniqueName, creating it the first time. */
	public static ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams cacheParams) {
		FragmentManager fm = activity.getSupportFragmentManager();
		String tag = ImageCache.class.getName() + cacheParams.uniqueName;
		RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = new RetainFragment();
			fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
		}
		if (fragment.cache == null) {
			fragment.cache = new ImageCache();
		}
		return fragment.cache;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/** Settings for a cache. Only uniqueName is used: this cache has no disk part. */
	public static class ImageCacheParams {
		public String uniqueName;
		public boolean diskCacheEnabled;
		public boolean clearDiskCacheOnStart;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	/** Holds the cache across activity re-creation. */
	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
