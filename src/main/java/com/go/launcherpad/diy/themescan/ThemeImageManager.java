/*
 * Process-wide cache of theme preview drawables. getInstance makes one instance on the first call
 * and keeps the Context given then. getImage looks up the key and, on a miss or a cleared soft
 * reference, loads the image through ImageExplorer and stores it. All methods synchronize on that
 * single instance.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.go.graphics.ImageExplorer;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 主题列表预览图管理：按“包名+图名”缓存主题包中的预览图，
 * 主题界面退出时由 clearup 释放。
 */
public class ThemeImageManager {

	private static ThemeImageManager sInstance = null;
	private Context mContext;
	private HashMap<String, SoftReference<Drawable>> mImageCache;

	private ThemeImageManager(Context context) {
		mContext = context;
		mImageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static synchronized ThemeImageManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ThemeImageManager(context);
		}
		return sInstance;
	}

	/**
	 * 取主题包中的预览图，按给定大小取样；主题包中没有该图时返回null
	 */
	public synchronized Drawable getImage(String packageName, String drawableName, int width, int height) {
		if (packageName == null || drawableName == null) {
			return null;
		}
		// The key joins the two strings with no separator and leaves out width and height, so a
		// later call with a different size gets the image sampled first.
		String key = packageName + drawableName;
		SoftReference<Drawable> reference = mImageCache.get(key);
		Drawable drawable = reference != null ? reference.get() : null;
		if (drawable == null) {
			try {
				drawable = ImageExplorer.getInstance(mContext).getDrawableInSampleSize(packageName,
						drawableName, width, height);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (drawable != null) {
				mImageCache.put(key, new SoftReference<Drawable>(drawable));
			}
		}
		return drawable;
	}

	/**
	 * 释放缓存的预览图
	 */
	public synchronized void clearup() {
		mImageCache.clear();
	}
}
