/*
 * Caches one icon and title bitmap per component for the launcher, and rebuilds icons when a theme
 * is applied. cacheLocked builds an entry on first request: it tries the resolved activity's own
 * resources, then the package manager's icon, then a lazily made default bitmap, and it rescales
 * the result to the configured icon size. getTitleAndIcon and getIcon read through cacheLocked
 * under the mCache lock. themeChanged stores the theme package and its app-data bean, then posts a
 * message whose handler notifies the listener. filterIcon then either restores the cached original
 * or sets a themed icon, which is a replacement drawable or a composite of random back and cover
 * images. setIconCacheListener must be called before getIcon(ComponentName, ResolveInfo) or before
 * the theme message is handled, since both use the listener.
 */
package com.go.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.AppDataThemeBean;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.utils.BitmapUtility;
import com.go.utils.ConvertUtils;
import com.go.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class IconCache {
	public static final String TAG = "Launcher.IconCache";
	/**
	 * Static and overwritten by each constructor call; the static createBitmap and
	 * getDrawable(String, String) read it, so an instance must exist before they are used.
	 */
	private static Context sContext;
	
	private static final int INITIAL_ICON_CACHE_CAPACITY = 50;
	
	/**
	 * Public and static; it is mScale's starting value until filterIcon reads the theme's own
	 * factor.
	 */
	public static float sDEFALUT_SCALE_FACTOR = 0.7f;

	private Bitmap mDefaultIcon;
	private boolean mIsThemeChange = false;
	/**
	 * Stays null until themeChanged runs. filterIcon takes its untouched-icon path only when this
	 * equals ThemeManager.sDEFAULT_THEME_PACKAGE, so null leads to composing. getResourceId and
	 * getDrawable(String) fall back to this app's resources when it is null.
	 */
	private String mCurThemePackage;
	
	/**
	 * The canvas, paint and matrix are shared by every composeIcon call and are guarded by locking
	 * on mCanvas.
	 */
	private Canvas mCanvas = null;
	private Paint mPaint = null;
	private Matrix mMatrix = null;
	/**
	 * Hold the last cover and back images picked by getIconupon and getIconback.
	 */
	private BitmapDrawable mDrawableCover = null;
	private BitmapDrawable mDrawableBase = null;
	private float mScale = sDEFALUT_SCALE_FACTOR;
	
	/**
	 * originIcon is the icon already scaled to the setting size; titleBitmap is rendered once from
	 * title by mBubble.
	 */
	private static class CacheEntry {
		public Bitmap originIcon;
		public Bitmap titleBitmap;
		public String title;
	}
	
	/**
	 * A HashMap accepts a null key, and cacheLocked stores the default icon under it. Callers
	 * other than filterIcon touch the map inside synchronized(mCache).
	 */
	private final HashMap<ComponentName, CacheEntry> mCache = 
        new HashMap<ComponentName, CacheEntry>(INITIAL_ICON_CACHE_CAPACITY);
	private final PackageManager mPackageManager;
	private final Utilities.BubbleText mBubble;
	private IconCacheListener mIconListener;
	
	private static final int MSG_ID_CHANGEICON		= 0;
	private Handler mHandler;
	private AppDataThemeBean mAppDataThemeBean;
	/**
	 * The draw filter turns on anti-aliasing and bitmap filtering for every draw composeIcon makes
	 * on the shared canvas.
	 */
	public IconCache(Context context) {
		sContext = context;
		mPackageManager = sContext.getPackageManager(); // 取得PackageManager
		mBubble = new Utilities.BubbleText(sContext); // 气泡
		mCanvas = new Canvas();
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		mPaint = new Paint();
		mMatrix = new Matrix();
		
		initHandler();
	}
	
	private void initHandler() {
		// A Handler built without a Looper binds to the constructing thread's looper, so the
		// constructor must run on a looper thread, and the listener callback runs there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case MSG_ID_CHANGEICON: {
					// Reports FINISH_APPLY_THEME through LauncherApplication before notifying the
					// listener; a null listener would throw here.
					LauncherApplication.sendMessage(MSG_ID_CHANGEICON, this,
							IMessageId.FINISH_APPLY_THEME, 0);
					mIconListener.handlerIconCacheChanged();
					break;
				}
				}
			}
		};
	}
	/**
	 * auto detect last selected theme
	 */
	
	public void applyThemeByDB() {
		// A null package also reaches ThemeManager.applyThemeByDB; only the default theme package
		// skips reapplying.
		String curPackage = ThemeManager.getInstance(sContext).getCurThemePackage();
		if (curPackage == null || !curPackage.equals(ThemeManager.sDEFAULT_THEME_PACKAGE)) {
			// should load theme and apply theme.
			ThemeManager.getInstance(sContext).applyThemeByDB(curPackage);
		}
	}
	/**
	 * Make Default Icon
	 * 获取默认程序图标，用于程序错误情况下使用
	 */
	private Bitmap makeDefaultIcon() {
		Drawable d = mPackageManager.getDefaultActivityIcon();
		// Math.max keeps both sides at least 1 so createBitmap never gets a zero size; a setting
		// of 0 yields a 1x1 bitmap.
		Bitmap b = Bitmap.createBitmap(Math.max(
				SettingScreenInfo.getIconSizeInSetting(sContext), 1), Math
				.max(SettingScreenInfo.getIconSizeInSetting(sContext), 1),
				Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(b); // 绘制图标层
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(c);
		return b;
	}
	
	private void replaceComposeIcon(CacheEntry cacheEntry, BitmapDrawable drawableBase,
									BitmapDrawable drawableCover , Float scale) {
    	// copy(..., true) makes a mutable bitmap, which Canvas.setBitmap in composeIcon needs, and
    	// leaves the theme's own bitmap undrawn on.
    	Bitmap bitmap = cacheEntry.originIcon;
    	Bitmap base = null;
    	if (drawableBase != null) {
    		// must be true
    		base = drawableBase.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
    	}
    	BitmapDrawable drawableIcon = new BitmapDrawable(bitmap);
    	composeIcon(base, drawableCover, drawableIcon, scale);
    }
	
	/**
	 * 
	 * filter theme icon, 使用主题包图标和背景，生成组合图标
	 */
	
	public void filterIcon(ShortcutInfo info) {
		// Default theme: restore the cached original icon; with no cache entry the shortcut keeps
		// its current icon.
		if (mCurThemePackage != null && mCurThemePackage.equals(ThemeManager.sDEFAULT_THEME_PACKAGE)) {
			CacheEntry cacheEntry = mCache.get(info.componentName);
			if (cacheEntry != null) {
				info.setIcon(cacheEntry.originIcon);
			}
		} else {
			// will replace icon and update screen
			try {
				// Each call draws a fresh random cover and back, so shortcuts under one theme may
				// get different images.
				mDrawableCover = getIconupon(true);
				mDrawableBase = getIconback(true);
				mScale = getIconScaleFactor();
				// Filter map keys are compared against ComponentName.toString().
				if (isNeedChangeThemeIcon(info.componentName.toString())) {
					// not null ,will replace icon
					BitmapDrawable drawableTheme = getThemeDrawable(info.componentName.toString());
					// The component is listed but its drawable could not be loaded, so it is
					// composed like an unlisted one.
					if (drawableTheme == null) {
						// unchanged, but base image should change
						Bitmap bitmap = null;
						// With no cache entry, bitmap stays null and the BitmapDrawable wraps
						// nothing.
						CacheEntry cacheEntry = mCache.get(info.componentName);
						if (cacheEntry != null) {
							bitmap = cacheEntry.originIcon;
						}
				    	BitmapDrawable drawableIcon = new BitmapDrawable(bitmap);
				    	Bitmap base = null;
				    	if (mDrawableBase != null) {
				    		// must be true
				    		base = mDrawableBase.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				    	}
				    	BitmapDrawable composedIcon = composeIcon(base, mDrawableCover, drawableIcon, mScale);
				    	info.setIcon(scaleIconToFitSetting(composedIcon.getBitmap()));
					} else {
						// A found replacement drawable is used alone, without back or cover.
						info.setIcon(scaleIconToFitSetting(drawableTheme.getBitmap()));
					}
				} else {
					Bitmap bitmap = null;
					CacheEntry cacheEntry = mCache.get(info.componentName);
					if (cacheEntry != null) {
						bitmap = cacheEntry.originIcon;
					}
			    	BitmapDrawable drawableIcon = new BitmapDrawable(bitmap);
			    	Bitmap base = null;
			    	if (mDrawableBase != null) {
			    		// must be true
			    		base = mDrawableBase.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			    	}
			    	BitmapDrawable composedIcon = composeIcon(base, mDrawableCover, drawableIcon, mScale);
			    	info.setIcon(scaleIconToFitSetting(composedIcon.getBitmap()));
					
				}
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}
	
	public void remove(ComponentName componentName) {
		synchronized (mCache) {
			mCache.remove(componentName);
		}
	}
	
	/**
	 * Empty out the cache
	 */
	public void flush() {
		synchronized (mCache) {
			mCache.clear();
		}
	}
	
	/**
	 * Fills the title only when it is empty, so a title already set is kept. Sets an icon only
	 * when none is present. Types 4 and 5 decode the stored byte arrays; if those arrays are null,
	 * the icon stays null. Every other type takes the cached icon.
	 */
	public void getTitleAndIcon(ShortcutInfo application, ResolveInfo info) {
		synchronized (mCache) {
			CacheEntry entry = cacheLocked(application.componentName, info);
			// The label is loaded once per entry; a null ResolveInfo leaves title and titleBitmap
			// null.
			if (entry.title == null && info != null) {
				entry.title = info.loadLabel(mPackageManager).toString();
			}
			
			if (entry.titleBitmap == null && entry.title != null) {
				entry.titleBitmap = mBubble.createTextBitmap(entry.title);
			}
			
			if (TextUtils.isEmpty(application.title)) {
			    application.title = entry.title;
			}
			
			application.titleBitmap = entry.titleBitmap;

			if (application.getIcon() == null) {
				switch (application.icon_type) {
				case 4:
					if (application.icon != null) {
						application.setIcon(BitmapFactory.decodeByteArray(
								application.icon, 0,
								application.icon.length));
					}

					break;
				case 5:
					if (application.icon_custom != null) {
						application.setIcon(BitmapFactory
								.decodeByteArray(application.icon_custom,
										0, application.icon_custom.length));
					}
					break;
				default:
					application.setIcon(entry.originIcon);
					break;
				}
			}
		}
	}
	
	/**
	 * Chooses the source by icon_type: 1 is a file path, 2 is a named drawable in icon_package,
	 * and 4 and 5 are stored bytes. Any other type returns null. Non-null results are rescaled to
	 * the setting size.
	 */
	public Bitmap getIcon(ItemInfo info) {
		Bitmap bmp = null;
		if (info == null) {
			return bmp;
		}
		switch (info.icon_type) {
		case 1:
			bmp = ConvertUtils.createBitmap(sContext, info.icon_path);
			break;
		case 2: {
			Drawable tmp = getDrawable(info.icon_package, info.icon_path);
			bmp = Utilities.createIconBitmap(tmp, sContext);
			break;
		}
		case 4:
			if (info.icon != null) {
				bmp = BitmapFactory.decodeByteArray(info.icon, 0,
						info.icon.length);
			}
			break;
		case 5:
				if (info.icon_custom != null) {
					bmp = BitmapFactory.decodeByteArray(info.icon_custom, 0,
							info.icon_custom.length);
				}
			break;
		default:
			break;
		}
		
		if (bmp != null) {
			bmp = scaleIconToFitSetting(bmp);
		}

		return bmp;
	}
	
	public Bitmap getIconByIntent(Intent intent) {
		// resolveActivity can return null, in which case cacheLocked stores and returns the
		// default icon.
		final ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        final ComponentName component = intent.getComponent();
		return getIcon(component, resolveInfo);
	}
	
	public Bitmap getIcon(ComponentName componentName, ResolveInfo resolveInfo) {
		synchronized(mCache) {
			if (componentName != null) {
    		    // An icon already on the listener's ShortcutInfo wins over the cached original, so
    		    // themed or custom icons are returned as they are.
    		    ShortcutInfo appInfo = mIconListener.get(componentName);
    			if (appInfo != null && appInfo.getIcon() != null) {
    			    return appInfo.getIcon();
    			}
    		}

			CacheEntry entry = cacheLocked(componentName, resolveInfo);

			return entry.originIcon;
		}
	}
	
	public Drawable getIcon(ResolveInfo info, PackageManager packageManager) {
		Drawable icon = null;
		if (info != null && packageManager != null) {
			Resources resources = null;
			try {
				// If the app is not found, resources stays null and is still passed to
				// ImageExplorer; a null drawable result falls through to the default icon.
				resources = packageManager.getResourcesForApplication(info.activityInfo.applicationInfo);
			} catch (PackageManager.NameNotFoundException e) {
			}
			int iconResource = info.activityInfo.getIconResource();
			icon = ImageExplorer.getInstance(sContext).getDrawableForDensity(resources, iconResource);
		}

		if (icon == null) {
			icon = new BitmapDrawable(getDefaultIcon());
		}

		return icon;
	}
	
	/**
	 * Compares by identity, so this is true only for the exact bitmap object getDefaultIcon hands
	 * out.
	 */
	public boolean isDefaultIcon(Bitmap icon) {
		if (mDefaultIcon == null) {
			mDefaultIcon = makeDefaultIcon();
		}
		return mDefaultIcon == icon;
	}
	
	private Bitmap getDefaultIcon() {
		if (mDefaultIcon == null) {
			mDefaultIcon = makeDefaultIcon();
		}
		return mDefaultIcon;
	}

	public static Bitmap createBitmap(String path) {
		return ConvertUtils.createBitmap(sContext, path);
	}

	/**
	 * change icon
	 */
	public boolean isNeedChangeThemeIcon(String componentName) {
		// False when no theme bean has been loaded, or when the bean has no filter map.
		if (mAppDataThemeBean == null) {
			return false;
		}
		ConcurrentHashMap<String, String> filterMap = mAppDataThemeBean.getFilterAppsMap();
		if (filterMap != null) {
			return filterMap.containsKey(componentName);
		}
		return false;
	}
	
	public String getDrawableName(String comopnentName) {
		if (mAppDataThemeBean == null) {
			return null;
		}
		ConcurrentHashMap<String, String> filterMap = mAppDataThemeBean.getFilterAppsMap();
		// Returns the drawable name the theme maps to this component string, or null if none is
		// mapped.
		return filterMap.get(comopnentName);
	}
	
	public BitmapDrawable getThemeDrawable(String comopnentName) {
		if (mAppDataThemeBean == null || comopnentName == null) {
			return null;
		}
		String drawableName = getDrawableName(comopnentName);
		Drawable drawable = null;
		BitmapDrawable bmpDrawable = null;
		String pkgName = mAppDataThemeBean.getPackageName();
		if (pkgName != null) {
			// Loads from the theme's package when the bean names one, otherwise through
			// ImageExplorer's package-less lookup.
			drawable = ImageExplorer.getInstance(sContext).getDrawable( pkgName, drawableName);
		} else {
			drawable = ImageExplorer.getInstance(sContext).getDrawable(drawableName);
		}
		bmpDrawable = Utilities.createBitmapDrawableFromDrawable(drawable, sContext);
		// A null result or empty bitmap is returned as is, without thumbnailing.
		if (bmpDrawable == null || bmpDrawable.getBitmap() == null) {
			return bmpDrawable;
		}
		Bitmap bitmap = Utilities.createBitmapThumbnail(bmpDrawable.getBitmap(),
				sContext);
		bmpDrawable = new BitmapDrawable(sContext.getResources(), bitmap);

		return bmpDrawable;
	}

	/**
	 * Every icon size model except 2 rescales to SettingScreenInfo.getIconSizeInSetting; model 2
	 * returns the bitmap unchanged, and a null bitmap is returned as null.
	 */
	public Bitmap scaleIconToFitSetting(Bitmap bitmap) {
		SettingScreenInfo screenInfo = SettingScreenInfo
				.getInstance(LauncherApplication.getSettings());
		int model = screenInfo.getScreenIconSizeModel();

		if (model != 2) {
			int size = SettingScreenInfo.getIconSizeInSetting(sContext);
			if (bitmap != null) {
				bitmap = BitmapUtility.scaleToFixIcon(bitmap, size);
			}
		}
		return bitmap;
	}
	
	/**
	 * Callers hold the mCache lock. An entry is created once per key. A null component or
	 * ResolveInfo stores the default icon and returns early, skipping the rescale below. Otherwise
	 * the icon comes from the app's resources at the ResolveInfo's icon id, then
	 * activityInfo.loadIcon, then the default icon.
	 */
	private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info) {
		CacheEntry entry = mCache.get(componentName);
		if (entry == null) {
			entry = new CacheEntry();
			mCache.put(componentName, entry);

			if (componentName == null || info == null) {
				entry.originIcon = getDefaultIcon();

				return entry;
			}

			int iconId = info.getIconResource();
			Resources resources = null;

			try {
				ActivityInfo aInfo = info.activityInfo;

				if (aInfo != null) {
					PackageManager mgr = sContext.getPackageManager();
					resources = mgr.getResourcesForApplication(aInfo.packageName);
				}
			} catch (PackageManager.NameNotFoundException nfe) {
				nfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Drawable tmp = null;
			if (resources != null) {
				tmp = ImageExplorer.getInstance(sContext).getDrawableForDensity(resources, iconId);
			}

			if (tmp == null && info.activityInfo != null) {
				tmp = info.activityInfo.loadIcon(mPackageManager);
			}

			if (tmp != null) {
				entry.originIcon = Utilities.createIconBitmap(tmp, sContext);
			} else {
				entry.originIcon = getDefaultIcon();
			}
		}

		// Runs on every lookup, including cached entries, so a changed icon size setting reaches
		// old entries on their next request. On an exception the previous bitmap is kept.
		try{
			entry.originIcon = scaleIconToFitSetting(entry.originIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	public void onLowMemory() {
	}
	
	/**
	 * Posting the message defers the listener callback to the handler's thread, after the new bean
	 * and package are in place.
	 */
	public void themeChanged(String themePackage) {
		mCurThemePackage = themePackage;
		mIsThemeChange = true;
		mAppDataThemeBean = (AppDataThemeBean) ThemeManager.getInstance(sContext).getThemeBean(
				1);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_ID_CHANGEICON;
		mHandler.sendMessage(msg);
	}
	
	public Drawable getDrawable(String drawableName) {
		// Looks the drawable up in the current theme package, or in this app when no theme has
		// been set.
		Drawable drawable = IconCache.getDrawable(mCurThemePackage, drawableName);
		return drawable;
	}
	
	
	public Drawable getDrawable(int id) {
		Drawable drawable = null;
		// Ids of zero or less return null without a lookup; lookup errors are logged and also give
		// null.
		if (id <= 0) {
			return drawable;
		}
		Resources resources = null;
		try {
			resources = sContext.getResources();
			drawable = resources.getDrawable(id);
		} catch (Resources.NotFoundException exception) {
			Log.i(TAG, "getDrawable() " + id + " NotFoundException");
		} catch (OutOfMemoryError exception) {
			Log.i(TAG, "getDrawable() " + id + " OutOfMemoryError");
		} catch (Exception e) {
			Log.i(TAG, "getDrawable()" + id + " has Exception");
		}
		return drawable;
	}
	
	public int getResourceId(String drawableName) {
		// Returns -1 for a null name or any failure. getIdentifier itself returns 0 when the name
		// is not found in a package that was resolved.
		int id = -1;
		if (drawableName == null) {
			return id;
		}
		Resources resources = null;
		try {
			if (mCurThemePackage == null) {
				resources = sContext.getResources();
			} else {
				resources = sContext.getPackageManager().getResourcesForApplication(
						mCurThemePackage);
			}
			id = resources.getIdentifier(drawableName, "drawable",
					mCurThemePackage == null ? sContext.getPackageName() : mCurThemePackage);
		} catch (Exception e) {
			Log.i(TAG, "getResourceId" + drawableName + " has Exception");
		}
		return id;
	}
	
	public int getResourceId(String name, String packageName) {
		int id = -1;
		if (name == null) {
			return id;
		}
		Resources resources = null;
		try {
			resources = sContext.getPackageManager()
					.getResourcesForApplication(packageName);
			id = resources.getIdentifier(name, "drawable", packageName);
		} catch (Exception e) {
			Log.i(TAG, "getResourceId" + name + " has Exception");
		}
		return id;
	}
	
	/**
	 * If the name is not found, getIdentifier gives 0 and getDrawable(0) throws NotFoundException,
	 * which is caught, so the result is null.
	 */
	public static Drawable getDrawable(String packageName, String drawableName) {
		Drawable drawable = null;
		if (drawableName == null) {
			return drawable;
		}
		Resources resources = null;
		try {
			if (packageName == null) {
				resources = sContext.getResources();
			} else {
				resources = sContext.getPackageManager().getResourcesForApplication(
								packageName);
			}
			int resourceId = resources.getIdentifier(drawableName, "drawable",
					packageName == null ? sContext.getPackageName() : packageName);
			drawable = resources.getDrawable(resourceId);
		} catch (PackageManager.NameNotFoundException exception) {
			Log.i(TAG, "getDrawable() " + drawableName + " NameNotFoundException");
		} catch (Resources.NotFoundException exception) {
			Log.i(TAG, "getDrawable() " + drawableName + " NotFoundException");
		} catch (OutOfMemoryError exception) {
			Log.i(TAG, "getDrawable() " + drawableName + " OutOfMemoryError");
		} catch (Exception e) {
			Log.i(TAG, "getDrawable()" + drawableName + " has Exception");
		}
		return drawable;
	}
	
	/**
	 * Draws drawableCenter scaled and centred on base, then overlays drawableUpon at the origin,
	 * and thumbnails the result. With no base, a blank bitmap the size of the cover is made:
	 * ARGB_8888 if the cover is not opaque, else RGB_565. With neither base nor cover,
	 * drawableCenter is returned as is. Example: a 100x100 base with factor 0.7 gives a 70x70
	 * target; a 48x48 icon scales by 70/48, about 1.458, and shifts by 15,15.
	 */
	private BitmapDrawable composeIcon(Bitmap base, BitmapDrawable drawableUpon,
			BitmapDrawable drawableCenter, float scaleFactor) {
		BitmapDrawable bd;
		Bitmap.Config config = null;
		if (base == null) {
			if (drawableUpon != null && drawableUpon.getBitmap() != null) {
				config = (drawableUpon.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				base = Bitmap.createBitmap(drawableUpon.getBitmap().getWidth(), drawableUpon.getBitmap().getHeight(), config);
			}
			if (base == null) {
				Log.i(TAG, "Error can't create base");
				return drawableCenter;
			}
		}
		int width = base.getWidth();
		int height = base.getHeight();

		float sWidth = width * scaleFactor;
		float sHeight = height * scaleFactor;
		
		
		Bitmap iconBitmap = drawableCenter.getBitmap();
		float scaleX = 0;
		float scaleY = 0;
		// A null icon bitmap leaves both scales at 0.
		if (iconBitmap != null) {
			int iWidth = iconBitmap.getWidth();
			int iHeight = iconBitmap.getHeight();
			scaleX = sWidth / (float) iWidth;
			scaleY = sHeight / (float) iHeight;
		}
		
		// Locking on mCanvas keeps concurrent calls from sharing the canvas, paint and matrix at
		// the same time.
		synchronized (mCanvas) {
			Canvas canvas = mCanvas;
			Paint paint = mPaint;
			Matrix mat = mMatrix;
			
			try {
				canvas.setBitmap(base);
				int saveCount = canvas.save();

				paint.setAntiAlias(true);

				mat.setScale(scaleX, scaleY);
				mat.postTranslate((width - sWidth) / 2.0f, (height - sHeight)/ 2.0f);

				canvas.drawBitmap(drawableCenter.getBitmap(), mat, paint);
				
				canvas.restoreToCount(saveCount);

				// The cover is drawn after the centre so it sits on top, unscaled, from the
				// top-left corner.
				if (drawableUpon != null) {
					canvas.drawBitmap(drawableUpon.getBitmap(), 0, 0, paint);
				}
			} catch (Exception e) {
				Log.i("IconCache", "composeIcon() has exception "
								+ e.getMessage());
			}
		}
		
		Bitmap bmp= Utilities.createBitmapThumbnail(base, sContext);
		bd = new BitmapDrawable(sContext.getResources(), bmp);

		return bd;
	}
	
	/**
	 * draw=false clears the stored cover. With no bean or a null name list, the previous cover is
	 * returned unchanged. An empty list returns null but leaves the field as it was. The loaded
	 * drawable is cast to BitmapDrawable.
	 */
	public BitmapDrawable getIconupon(boolean draw) {
		if (draw) {
			if (mAppDataThemeBean != null) {
				ArrayList<String> iconuponNameList = mAppDataThemeBean.getIconuponNameList();
				if (iconuponNameList != null) {
					int sizeOfList = iconuponNameList.size();
					if (sizeOfList > 0) {
						Random rand = new Random();
						int randomNumber = rand.nextInt(sizeOfList);
						String iconuponName = iconuponNameList.get(randomNumber);
						String pkgName = mAppDataThemeBean.getPackageName();
						if (pkgName != null) {
							mDrawableCover = (BitmapDrawable) ImageExplorer.getInstance(sContext).getDrawable(pkgName, iconuponName);
						} else {
							mDrawableCover = (BitmapDrawable) ImageExplorer.getInstance(sContext).getDrawable(iconuponName);
						}
					} else {
						return null;
					}
				}
			}
		} else {
			mDrawableCover = null;
		}
		
		return mDrawableCover;
	}
	
	/**
	 * Same rules as getIconupon, applied to the back image list and mDrawableBase.
	 */
	public BitmapDrawable getIconback(boolean draw) {
		if (draw) {
			if (mAppDataThemeBean != null) {
				ArrayList<String> iconbackNameList = mAppDataThemeBean.getIconbackNameList();
				
				if (iconbackNameList != null) {
					int sizeOfList = iconbackNameList.size();
					if (sizeOfList > 0) {
						Random rand = new Random();
						int randomNumber = rand.nextInt(sizeOfList);
						String iconbackName = iconbackNameList.get(randomNumber);
						String pkgName = mAppDataThemeBean.getPackageName();
						if (pkgName != null) {
							mDrawableBase = (BitmapDrawable) ImageExplorer.getInstance(sContext).getDrawable(pkgName, iconbackName);
						} else {
							mDrawableBase = (BitmapDrawable) ImageExplorer.getInstance(sContext).getDrawable(iconbackName);
						}
					} else {
						return null;
					}
				}
			}
		} else {
			mDrawableBase = null;
		}
		return mDrawableBase;
	}
	
	public float getIconScaleFactor() {
		// Falls back to AppDataThemeBean.DEFALUT_SCALE_FACTOR when no theme bean is loaded.
		return mAppDataThemeBean != null ? mAppDataThemeBean.getScaleFactor() : AppDataThemeBean.DEFALUT_SCALE_FACTOR;
	}
	
	/**
	 * Must be set before getIcon(ComponentName, ResolveInfo) runs or a theme change message is
	 * handled.
	 */
	public void setIconCacheListener(IconCacheListener listener) {
		mIconListener = listener;
	}
}
