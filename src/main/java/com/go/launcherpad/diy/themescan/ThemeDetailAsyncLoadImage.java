/*
 * Loads theme preview drawables off the UI thread and caches them under soft references, keyed by
 * package and drawable name. loadImage either returns a cached drawable at once, or returns null
 * and starts a thread. That thread decodes the image at the current size, stores it, and posts it
 * through a handler to the callback. clearData empties the cache.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.go.graphics.ImageExplorer;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ThemeDetailAsyncLoadImage {

	private Handler mHandler;
	private HashMap<String, SoftReference<Drawable>> mImageCache;
	private Context mContext;
	private int mImageWidth;
	private int mImageHeight;

	public ThemeDetailAsyncLoadImage(Context context) {
		// The handler binds to the looper of the thread that constructs this object, and callbacks
		// are delivered on that thread.
		mHandler = new Handler();
		mImageCache = new HashMap<String, SoftReference<Drawable>>();
		this.mContext = context;
	}

	public void setImageSize(int width, int height) {
		this.mImageWidth = width;
		this.mImageHeight = height;
	}

	public void clearData() {
		if(mImageCache == null) {
			return;
		}
		synchronized (mImageCache) {
			mImageCache.clear();
		}
	}

	interface ImageCallback {
		public void setImage(final String imageUrl,
				final Drawable imageDrawable);
	}

	public Drawable loadImage(final String packageName,
			final String drawableName, final ImageCallback imageCallback) {
		// Plain concatenation: for example, package "com.x" with drawable "pic" gives key
		// "com.xpic".
		final String key = packageName + drawableName;
		// 如果缓存中存在，则直接返回
		SoftReference<Drawable> softReference;
		synchronized (mImageCache) {
			softReference = mImageCache.get(key);
		}
		if (softReference != null) {
			Drawable drawable = softReference.get();
			// A reference the garbage collector has cleared, or one holding a failed null load,
			// falls through to a new load.
			if (drawable != null) {
				return drawable;
			}
		}
		// 缓存中不存在，则启动线程加载，返回null
		new Thread() {
			public void run() {
				// 加载
				final Drawable drawable = getDrawable(packageName, drawableName);
				// 添加进缓存
				synchronized (mImageCache) {
					// A null result is cached too, but its reference yields null, so the next
					// request loads again.
					mImageCache.put(key, new SoftReference<Drawable>(drawable));
				}
				// 执行回调函数
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The callback's first argument is the cache key, not a URL.
						imageCallback.setImage(key, drawable);
					}
				});
			};
		}.start();
		return null;
	}

	private Drawable getDrawable(String packageName, String drawableName) {
		Drawable drawable = null;
		try {
			// Decodes at the width and height in effect when this thread runs; any exception is
			// printed and yields null.
			drawable = ImageExplorer.getInstance(mContext).getDrawableInSampleSize(
					packageName, drawableName, mImageWidth, mImageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
