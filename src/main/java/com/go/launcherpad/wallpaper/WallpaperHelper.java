/*
 * Gathers wallpaper choices and applies wallpapers through WallpaperManager. Built-in wallpapers
 * come from a string-array resource, read from this app and from each installed package that
 * answers the HD theme intent. Each one becomes a thumbnail entry and a full-image entry, and the
 * two share one index. Activities that handle ACTION_SET_WALLPAPER become picker entries. Each
 * list is filled lazily on first request and then cached, and updateAllGoWallpaperThumbs forces a
 * rescan. setWallpaper applies a drawable resource; setBaseWallpaper enlarges the current
 * wallpaper when it is smaller than the screen, and both show an error toast when applying fails.
 */
package com.go.launcherpad.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.go.framework.ThemeManager;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.R;
import com.go.utils.BitmapUtility;
import com.go.utils.OutOfMemoryHandler;
import com.go.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperHelper {

    /**
     * Names the string-array looked up in every package. Each array entry names a drawable, and a
     * twin drawable with the "_thumb" suffix supplies its thumbnail.
     */
    private static final String WALLPAPER_RESNAME = "wallpaperlist";
    @SuppressWarnings("unused")
	private static final int WALLPAPER_SCREENS_SPAN = 2;
    
	/**
	 * getGallery and getLiveWallpaper match these component names against the entries built by
	 * loadBaseWallpaper.
	 */
	private static final String GALLERY_PACKAGE = "com.android.launcher";
	private static final String GALLERY_ACTIVITY_NAME = "com.android.launcher2.WallpaperChooser";
	private static final String LIVE_PACKAGE = "com.android.wallpaper.livepicker";
	private static final String LIVE_ACTIVITY_NAME = "com.android.wallpaper.livepicker.LiveWallpaperActivity";
    
    private Context mContext;
    /**
     * mThumbs and mImages are appended in lockstep by addDrawables, so position i in both lists
     * holds the same wallpaper, and that entry's mIndex is also i.
     */
    private ArrayList<GoWallpaperItem> mThumbs;
    private ArrayList<GoWallpaperItem> mImages;
    /**
     * The first element is this launcher's own entry; one element follows for each other
     * ACTION_SET_WALLPAPER handler.
     */
    private ArrayList<BaseWallpaperItem> mBaseWallpapers;
	
    /**
     * mActivityName is null for the launcher's own entry and holds the handling activity's class
     * name otherwise.
     */
    public class BaseWallpaperItem {
    	public Drawable icon;
    	public CharSequence text;
    	public String mPackageName;
    	public String mActivityName;
    }
    
    /**
     * mResource is the Resources of the owning package, so mImageResId must be resolved against it
     * rather than against this app.
     */
    public class GoWallpaperItem {
    	public int mIndex;
    	public String mImageResName;
    	public int mImageResId;
    	public Resources mResource;
    	public String mPackageName;
    	public boolean mSelected;
    }
    
    public WallpaperHelper(Context context) {
    	mContext = context;
    	mThumbs = new ArrayList<GoWallpaperItem>();
    	mImages = new ArrayList<GoWallpaperItem>();
    	mBaseWallpapers = new ArrayList<BaseWallpaperItem>();
    }
    
    /**
     * Does not load the list, so call getAllGoWallpaperImages first. Returns null while the list
     * is empty, and an index outside the list throws IndexOutOfBoundsException.
     */
    public GoWallpaperItem getWallpaperImageInfo(int index) {
    	return (mImages != null && mImages.size() > 0) ? mImages.get(index) : null;
    }
    
    /**
     * loadDrawables fills both lists at once, so calling this or the thumbs getter loads both. If
     * no package declares wallpapers, each call rescans.
     */
    public ArrayList<GoWallpaperItem> getAllGoWallpaperImages() {
    	if (mImages != null && mImages.size() < 1) {
    		loadDrawables(WALLPAPER_RESNAME);
    	}
    	return mImages;
    }
    
    public ArrayList<GoWallpaperItem> getAllGoWallpaperThumbs() {
    	if (mThumbs != null && mThumbs.size() < 1) {
    		loadDrawables(WALLPAPER_RESNAME);
    	}
    	return mThumbs;
    }
    
    /**
     * Rescans this app and the theme packages on every call, so packages added or removed since
     * the last load are picked up.
     */
    public ArrayList<GoWallpaperItem> updateAllGoWallpaperThumbs() {
    	if (mThumbs != null) {
    		// Both lists are cleared before reloading, since loadDrawables appends to each.
    		mThumbs.clear();
    		mImages.clear();
    		loadDrawables(WALLPAPER_RESNAME);
    	}   	
    	return mThumbs;
    }
    
    /**
     * Returns a one-element list holding the first entry that matches the stock chooser component,
     * or null when none matches. tmpBaseWallpaperItems aliases the cached list, so entries loaded
     * just before the loop are seen by it. The size read before loading only sets the result's
     * capacity.
     */
    public ArrayList<BaseWallpaperItem> getGallery() {
    	if (mBaseWallpapers != null) {
    		ArrayList<BaseWallpaperItem> tmpBaseWallpaperItems = mBaseWallpapers;
    		int size = tmpBaseWallpaperItems.size();
    		if (size < 1) {
    			loadBaseWallpaper();
    		}
    		ArrayList<BaseWallpaperItem> retItem = new ArrayList<BaseWallpaperItem>(size);
    		for (BaseWallpaperItem item : tmpBaseWallpaperItems) {
    			if (item != null 
    					&& item.mPackageName != null 
    					&& item.mPackageName.equals(GALLERY_PACKAGE)
    					&& item.mActivityName != null
    					&& item.mActivityName.equals(GALLERY_ACTIVITY_NAME)) {
    				retItem.add(item);
    				return retItem;
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Works like getGallery but matches the live wallpaper picker component.
     */
    public ArrayList<BaseWallpaperItem> getLiveWallpaper() {
    	if (mBaseWallpapers != null) {
    		ArrayList<BaseWallpaperItem> tmpBaseWallpaperItems = mBaseWallpapers;
    		int size = tmpBaseWallpaperItems.size();
    		if (size < 1) {
    			loadBaseWallpaper();
    		}
    		ArrayList<BaseWallpaperItem> retItem = new ArrayList<BaseWallpaperItem>(size);
    		for (BaseWallpaperItem item : tmpBaseWallpaperItems) {
    			if (item != null 
    					&& item.mPackageName != null 
    					&& item.mPackageName.equals(LIVE_PACKAGE)
    					&& item.mActivityName != null
    					&& item.mActivityName.equals(LIVE_ACTIVITY_NAME)) {
    				retItem.add(item);
    				return retItem;
    			}
    		}
    	}
    	return null;
    }
    
    public ArrayList<BaseWallpaperItem> getBaseWallpapers() {
    	ArrayList<BaseWallpaperItem> retVal = null;
    	if (mBaseWallpapers != null) {
    		ArrayList<BaseWallpaperItem> tmpBaseWallpaperItems = mBaseWallpapers;
    		if (tmpBaseWallpaperItems.size() < 1) {
    			loadBaseWallpaper();
    		}
    		// The copy lets callers change the list without touching the cache, but the item
    		// objects are shared with it.
    		retVal = new ArrayList<BaseWallpaperItem>(mBaseWallpapers);
    	}
    	return retVal;
    }

    /**
     * This app's own resources are scanned first, then each package whose activity resolves the HD
     * theme intent with the theme category, so theme wallpapers get indices after the built-in
     * ones.
     */
    private void loadDrawables(String drawablesResName) {
        if (drawablesResName != null) {
            addDrawables(mContext.getResources(), mContext.getPackageName(), drawablesResName);
            Intent intent = new Intent(ThemeManager.MAIN_HD_THEME_PACKAGE);
            intent.addCategory(ThemeManager.HD_THEME_CATEGORY);
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            int N = list.size();
            Resources retVal = null;
            for (int i = 0; i < N; i++) {
                ResolveInfo info = list.get(i);
                String pkg = info.activityInfo.packageName.toString();
                // A lookup failure is only logged, and addDrawables returns at once when it
                // receives null Resources.
                try {
                    retVal = pm.getResourcesForApplication(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addDrawables(retVal, pkg, drawablesResName);
            }
        }
    }
    
    
    /**
     * Keeps a name only when both drawables exist. For example, an entry "x" is added only if both
     * "x" and "x_thumb" resolve in pkg; otherwise it is skipped. An exception logs and stops this
     * package, but entries added before it remain.
     */
    private void addDrawables(Resources res, String pkg, String resName) {
        if (res == null || pkg == null) {
            return;
        }

        try {
            int wallpaperId = res.getIdentifier(resName, "array", pkg);
            // getIdentifier returns 0 when no resource with that name exists.
            if (wallpaperId > 0) {
                String[] resIds = res.getStringArray(wallpaperId);
                GoWallpaperItem info;
                for (int i = 0, size = resIds.length; i < size; i++) {
                    int id = res.getIdentifier(resIds[i], "drawable", pkg);
                    if (id != 0) {
                        int thumbId = res.getIdentifier(resIds[i] + "_thumb", "drawable", pkg);
                        if (thumbId != 0) {
                            info = new GoWallpaperItem();
                            // Taking mThumbs.size() numbers entries across packages. For example,
                            // with three built-in wallpapers, the first theme wallpaper gets index
                            // 3.
                            info.mIndex = mThumbs.size();
                            info.mImageResName = resIds[i];
                            info.mImageResId = thumbId;
                            info.mResource = res;
                            info.mPackageName = pkg;
                            mThumbs.add(info);
                            int thumbIndex = info.mIndex;
                            info = new GoWallpaperItem();
                            info.mIndex = thumbIndex;
                            info.mImageResName = resIds[i];
                            info.mImageResId = id;
                            info.mResource = res;
                            info.mPackageName = pkg;
                            mImages.add(info);         
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Decodes the drawable, re-encodes it in memory as a quality-100 JPEG, and streams that to
	 * WallpaperManager; if compress reports failure, the raw resource bytes are streamed instead.
	 * A drawable that is not a BitmapDrawable throws ClassCastException, which the generic catch
	 * turns into the error toast. A negative resId returns without any toast.
	 */
	public void setWallpaper(Context context, Resources res, int resId) {
		OutOfMemoryHandler.handle();
		if (context == null || res == null || resId < 0) {
			return;
		}
		WallpaperManager wpManager = null;
		InputStream inStream = null;
		ByteArrayOutputStream stream = null;
		// Set only after setStream returns, so any exception on the way leaves it false and the
		// toast is shown.
		boolean wasSuss = false;
		try {
			wpManager = (WallpaperManager) context
					.getSystemService(Context.WALLPAPER_SERVICE);
			Drawable drawable = res.getDrawable(resId);
			stream = new ByteArrayOutputStream();
			boolean success = ((BitmapDrawable) drawable).getBitmap()
					.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			if (!success) {
				inStream = res.openRawResource(resId);
				wpManager.setStream(inStream);
				inStream.close();
				inStream = null;
				wasSuss = true;
			} else {
				inStream = new BufferedInputStream(
						new ByteArrayInputStream(stream.toByteArray()));
				// Nulling the reference after closing stops the finally block from closing it
				// again.
				stream.close();
				stream = null;
				wpManager.setStream(inStream);
				inStream.close();
				inStream = null;
				wasSuss = true;
			}
		} catch (OutOfMemoryError e) {
			// retry with the raw resource stream instead of the decoded bitmap
			OutOfMemoryHandler.handle();
			// The raw resource stream needs neither the decoded bitmap nor its JPEG copy in
			// memory. Any Throwable from this retry is swallowed, leaving wasSuss false.
			try {
				inStream = res.openRawResource(resId);
				if (wpManager != null) {
					wpManager.setStream(inStream);
				}
				if (inStream != null) {
					inStream.close();
					inStream = null;
				}
				wasSuss = true;
			} catch (Throwable ignore) {
			}
		} catch (IOException e) {
			// reported by the error toast below
		} catch (Exception e) {
			// reported by the error toast below
		} finally {
			// Only streams left open by an exception before their explicit close are still
			// non-null here.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (!wasSuss) {
			Toast.makeText(context, context.getString(R.string.set_wallpaper_error), Toast.LENGTH_SHORT).show();
		}
	
	}

    /**
     * Upscales the current wallpaper when either side is smaller than the screen. For a 480x800
     * wallpaper on a 1280x800 screen, scale = max(1280/480, 800/800) = 2.667, and the matrix
     * factor 2*scale = 5.333 gives about 2560x4267, twice the screen width. A missing drawable, a
     * failed bitmap, or an already large enough wallpaper returns without a toast.
     */
    public void setBaseWallpaper(Context context, float screenHeight, float screenWidth) {
    	OutOfMemoryHandler.handle();
		if (context == null) {
			return;
		}
		WallpaperManager wpManager = null;
		InputStream inStream = null;
    	ByteArrayOutputStream stream = null;
    	Bitmap newbmp = null;
    	boolean wasSuss = false;
    	try {
    		wpManager = (WallpaperManager) context
					.getSystemService(Context.WALLPAPER_SERVICE);
    		Drawable drb = wpManager.getDrawable();
			if (drb == null) {
				return;
			}
    		int width = drb.getIntrinsicWidth();
	    	int height = drb.getIntrinsicHeight();
	    	
	    	// Mixed int and float comparison; the division below is float division because the
	    	// screen sizes are floats.
	    	if (width < screenWidth || height < screenHeight) {
		    	Bitmap oldbmp = Utilities.createBitmapFromDrawable(drb);
		    	if (oldbmp == null) {
		    		return;
		    	}
		    	float scale = Math.max(screenWidth / width, screenHeight / height);
		    	Matrix ma = new Matrix();
		    	ma.postScale(2 * scale, 2 * scale);
		    	newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, ma, true);
		    	if (newbmp == null) {
		    		return;
		    	}
		    	// The source bitmap is freed as soon as the scaled copy exists, lowering peak
		    	// memory before JPEG encoding.
		    	if (!oldbmp.isRecycled()) {
		    		oldbmp.recycle();
		    	}
				stream = new ByteArrayOutputStream();
				newbmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				inStream = new BufferedInputStream(
						new ByteArrayInputStream(stream.toByteArray()));
				stream.close();
				stream = null;
				wpManager.setStream(inStream);
				inStream.close();
				inStream = null;
				wasSuss = true;
		    	
	    	} else {
	    		// already large enough, nothing to do
	    		return;
	    	}
    		
    	} catch(OutOfMemoryError er) {
    		OutOfMemoryHandler.handle();
    			// Retries setStream from the bytes already held in stream. Any Throwable here is
    			// swallowed, so wasSuss stays false and the toast follows.
    			try {
					inStream = new BufferedInputStream(
							new ByteArrayInputStream(stream.toByteArray()));
					if (wpManager != null) {
						wpManager.setStream(inStream);
					}
					if (inStream != null) {
						inStream.close();
						inStream = null;
					}
					wasSuss = true;
				} catch (Throwable ignore) {
				}
    	} catch (IOException e) {
			// reported by the error toast below
		} catch (Exception e) {
			// reported by the error toast below
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The scaled bitmap is freed on every path after creation, including success, since
			// WallpaperManager has already consumed the JPEG bytes.
			if (newbmp != null && !newbmp.isRecycled()) {
				newbmp.recycle();
			}
		}
		// The early returns inside the try exit the method after finally runs, so they never reach
		// this toast.
		if (!wasSuss) {
			Toast.makeText(context, context.getString(R.string.set_wallpaper_error), Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Scales by the larger of the two ratios so that both sides reach at least the target, then
     * clips whatever overshoots. For example, 800x400 to 1024x768 gives ratios 1.28 and 1.92; 1.92
     * is chosen, giving 1536x768, whose width exceeds 1024 and is clipped. A zoom failure returns
     * the input unchanged, and a clip failure keeps the zoomed result.
     */
    private BitmapDrawable prepareWallpaper(BitmapDrawable bmpDrawable, int w, int h, Resources res) {
		int width = bmpDrawable.getIntrinsicWidth();
		int height = bmpDrawable.getIntrinsicHeight(); 
		BitmapDrawable retVal = bmpDrawable;
		if (width != w || height != h) {
			float deltaX = (float)w / (float)width;
			float deltaY = (float)h / (float)height;
			float delta = deltaX > deltaY ? deltaX : deltaY;
			try {
				retVal = BitmapUtility.zoomDrawable(retVal, delta, delta, res);
			} catch (Exception e) {
				return bmpDrawable;
			}
			width = retVal.getIntrinsicWidth();
			height = retVal.getIntrinsicHeight();
			if(width > w || height > h) {
				try {
					retVal = BitmapUtility.clipDrawable(retVal, w, h, res);
				} catch (Exception e) {
					
				}
			}
		} 
		return retVal;
	}
    
  
	@SuppressWarnings("unchecked")
	private void loadBaseWallpaper() {
		// add this launcher's own entry
		BaseWallpaperItem sbW = new BaseWallpaperItem();
		sbW.mPackageName = "com.go.launcherpad";
		sbW.mActivityName = null;
		sbW.text = mContext.getText(R.string.wallpaper_golauncher_pad);
		sbW.icon = mContext.getResources().getDrawable(R.drawable.ic_launcher_home);
		mBaseWallpapers.add(sbW);
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		PackageManager packageManager = mContext.getPackageManager();
		// Each activity's label and icon are read from its own package's Resources. If either
		// cannot be read, including when labelRes is 0 and getText throws, the entry falls back to
		// the generic photo label and icon.
		List apps = packageManager
				.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		if (apps != null) {
			Resources res = null;
			for (Iterator i = apps.iterator(); i.hasNext();) {
				ResolveInfo info = (ResolveInfo) i.next();
				BaseWallpaperItem bw = null;
				CharSequence cs = null;
				Drawable draw = null;
				String packageName = null;
				try {
					packageName = info.activityInfo.packageName;
					// Skipped because the launcher's own entry was already added first with its
					// own label and icon.
					if (packageName.equals("com.go.launcherpad")) {
						// already added as the first entry; skip it
						continue;
					}
					res = mContext.getPackageManager().getResourcesForApplication(packageName);
					cs = res.getText(info.activityInfo.labelRes);
					draw = ImageExplorer.getInstance(mContext).getDrawableForDensity(res
							, info.getIconResource());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cs == null || draw == null) {
					bw = new BaseWallpaperItem();
					bw.mPackageName = info.activityInfo.packageName;
					bw.mActivityName = info.activityInfo.name;
					bw.text = (CharSequence) mContext.getText(R.string.wallpaper_photo);
					bw.icon = mContext.getResources().getDrawable(R.drawable.photo);
				} else {
					bw = new BaseWallpaperItem();
					bw.text = cs;
					bw.mPackageName = info.activityInfo.packageName;
					bw.mActivityName = info.activityInfo.name;
					bw.icon = draw;
				}
				mBaseWallpapers.add(bw);
			}
		}
	}
}
