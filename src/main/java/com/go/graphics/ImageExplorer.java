/*
 * Finds drawables by name in the resources of this app or of another installed package, and uses
 * this to serve the current theme. One instance is kept per application context. Resources of
 * other packages are cached by package name and never dropped here, while this app's own resources
 * always come from the context. Failed lookups give null or 0 instead of throwing, including
 * out-of-memory errors while decoding.
 */
package com.go.graphics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up drawables by name in a package's resources: in the current theme's package, or in a
 * given one. The current theme package is the one ThemeManager stores in its public preferences
 * when it applies a theme; without one it is this application's own package.
 */
public class ImageExplorer {

    /** Preferences and key under which ThemeManager keeps the current theme package. */
    private static final String THEME_PREFERENCES = "pubicthemespreferences";
    private static final String CUR_THEME_PKG = "cur_theme_pkg";

    private static ImageExplorer sInstance;

    private final Context mContext;
    private final Map<String, Resources> mResources = new HashMap<String, Resources>();

    private ImageExplorer(Context context) {
        mContext = context;
    }

    public static synchronized ImageExplorer getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance, and the cache with it.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ImageExplorer(appContext);
        }
        return sInstance;
    }

    /**
     * A drawable of the current theme.
     */
    public Drawable getDrawable(String name) {
        return getDrawable(getCurThemePackage(), name);
    }

    /**
     * A drawable of the given package, or null when the package or the name is not there.
     */
    public Drawable getDrawable(String packageName, String name) {
        Resources resources = getResources(packageName);
        if (resources == null || name == null) {
            return null;
        }
        // getIdentifier returns 0 for an unknown name, which getDrawableForDensity turns into
        // null.
        return getDrawableForDensity(resources, resources.getIdentifier(name, "drawable", packageName));
    }

    /**
     * The drawable of the id at the screen's density, or null.
     */
    public Drawable getDrawableForDensity(Resources resources, int id) {
        if (resources == null || id == 0) {
            return null;
        }
        try {
            // This app's display density is used, so a theme package's drawables are picked and
            // scaled for this screen.
            return resources.getDrawableForDensity(id,
                    mContext.getResources().getDisplayMetrics().densityDpi);
        } catch (Resources.NotFoundException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A drawable of the given package decoded at the largest power-of-two reduction that still
     * covers width x height, or null.
     */
    public Drawable getDrawableInSampleSize(String packageName, String name, int width, int height) {
        Resources resources = getResources(packageName);
        if (resources == null || name == null) {
            return null;
        }
        int id = resources.getIdentifier(name, "drawable", packageName);
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the size without allocating pixels. outWidth stays -1 if the
        // resource cannot be decoded, which leaves the sample size at 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        int sampleSize = 1;
        // Doubles while the next halving still covers both sides. An 800x600 image for 150x100
        // goes to 2, then to 4 (200x150); 8 would give 100x75, so 4 is used.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, id, options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The resources of the current theme; this application's own when the theme's are not there.
     */
    public Resources getDrawableResource() {
        Resources resources = getResources(getCurThemePackage());
        return resources != null ? resources : mContext.getResources();
    }

    /**
     * The id of a drawable name in resources got from this class, or 0.
     */
    public int getDrawableResourceId(Resources resources, String name) {
        if (resources == null || name == null) {
            return 0;
        }
        String packageName = mContext.getPackageName();
        // A reverse lookup by identity in the cache finds which package the resources belong to.
        // Resources not found there, this app's own included, keep this app's package name.
        synchronized (mResources) {
            for (Map.Entry<String, Resources> entry : mResources.entrySet()) {
                if (entry.getValue() == resources) {
                    packageName = entry.getKey();
                }
            }
        }
        return resources.getIdentifier(name, "drawable", packageName);
    }

    private String getCurThemePackage() {
        // The value is read on every call rather than kept, so a theme change is seen on the next
        // lookup. Without an entry, this app's package is used.
        String packageName = mContext.getSharedPreferences(THEME_PREFERENCES, Context.MODE_PRIVATE)
                .getString(CUR_THEME_PKG, null);
        return packageName != null ? packageName : mContext.getPackageName();
    }

    private Resources getResources(String packageName) {
        if (packageName == null) {
            return null;
        }
        // This app's resources come from the context and never enter the cache.
        if (packageName.equals(mContext.getPackageName())) {
            return mContext.getResources();
        }
        // The lock makes concurrent lookups load a package once. A missing package is not cached,
        // so it is looked up again next time.
        synchronized (mResources) {
            Resources resources = mResources.get(packageName);
            if (resources == null) {
                try {
                    resources = mContext.getPackageManager().getResourcesForApplication(packageName);
                    mResources.put(packageName, resources);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
            return resources;
        }
    }
}
