/*
 * Launchable app or shortcut entry built on ItemInfo: it holds the launch intent, component, title
 * and a lazily loaded icon bitmap. It is filled from a ResolveInfo via setAppInfo, from a
 * shortcut-install intent via createFromIntent, or by copying. writeObject and readObject run the
 * ItemInfo mapping first and then add or overwrite per-table columns. As a BroadCaster observer, a
 * copy registered through registerIconListener follows the icon and notification changes of the
 * instance the data operator holds for the same component, and re-broadcasts them to its own
 * observers.
 */
package com.go.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import com.go.component.FastBitmapDrawable;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.gowidget.gostore.views.BroadCaster;
import com.go.utils.DbUtils;
import com.go.utils.SortUtils;
import com.go.utils.Utilities;

import java.io.File;

public class ShortcutInfo extends ItemInfo implements Comparable<ShortcutInfo>,BroadCaster.BroadCasterObserver {

	public Bitmap titleBitmap;
	/**
	 * This icon for the item.
	 */
	private Bitmap mIconBitmap;

	/**
	 * The application name.
	 */
	public CharSequence title;

	/**
	 * The intent used to start the application.
	 */
	public Intent intent;

	/**
	 * Indicates whether the icon comes from a package.
	 */
	public boolean customIcon;

	/**
	 * The application component
	 */
	public ComponentName componentName;

	/**
	 * Set from the APK file's last-modified time in setAppInfo and persisted in the folder and
	 * appdrawer tables.
	 */
	public long installDateTime;

	/**
	 * the Number of Launch
	 */
	public int launchCount;

	/**
	 * Stored as "fromAppDrawer" in folder rows; when true, the title column is neither written nor
	 * read for that row.
	 */
	public boolean isFromAppDrawer;
	/**
	 * Lazily filled by getTitleCharacter and reset only when that method finds title null.
	 */
	private String mChineseSpell = null;

    public boolean isLock = false;
    public boolean isHide = false;
	public boolean isExist = true;
	public boolean isSystemApp = false;

    /**
     * While this is -1, notification counts are copied in registerIconListener and applied in
     * onBCChange; any other value makes both skip them.
     */
    public int pid = -1;
    public String mProcessName = null;
    public boolean isNewApp = false;
	/**
	 * Indicates the icon resource if this is a custom icon.
	 */
	public Intent.ShortcutIconResource iconResource;

	public ShortcutInfo() {
		itemType = 1;
	}

	/**
	 * Calls the no-argument ItemInfo constructor, so ids, screen, cell, span, index and the
	 * ItemInfo string fields keep their defaults; isFromAppDrawer and pid are not copied either.
	 * iconResource is rebuilt field by field, the intent is copied through new Intent, and the
	 * bitmaps and icon arrays are shared by reference.
	 */
	public ShortcutInfo(ShortcutInfo shortcutInfo,boolean hasIntent) {
		itemType = 1;

		if (shortcutInfo.iconResource != null) {
			iconResource = new Intent.ShortcutIconResource();
			iconResource.packageName = shortcutInfo.iconResource.packageName;
			iconResource.resourceName = shortcutInfo.iconResource.resourceName;
		}

		customIcon = shortcutInfo.customIcon;
		componentName = shortcutInfo.componentName;
		title = shortcutInfo.title;

		// Callers pass false when the source intent is null, leaving intent null on the copy.
		if (hasIntent) {
			intent = new Intent(shortcutInfo.intent);
		}
        installDateTime = shortcutInfo.installDateTime;
        launchCount = shortcutInfo.launchCount;
        mProcessName = shortcutInfo.mProcessName;
        titleBitmap = shortcutInfo.titleBitmap;
        mIconBitmap = shortcutInfo.mIconBitmap;

        isLock = shortcutInfo.isLock;
        isHide = shortcutInfo.isHide;
		isExist = shortcutInfo.isExist;

        isNotified = shortcutInfo.isNotified;
        unReadCount = shortcutInfo.unReadCount;

        icon = shortcutInfo.icon;
        icon_custom = shortcutInfo.icon_custom;
        icon_type = shortcutInfo.icon_type;
        icon_package = shortcutInfo.icon_package;
        icon_path = shortcutInfo.icon_path;
		isNewApp = shortcutInfo.isNewApp;
		isSystemApp = shortcutInfo.isSystemApp;
	}

	/**
	 * A null info does nothing. Otherwise builds the component from the application's package and
	 * the activity name, sets a launcher intent for it, records whether the app is a system app,
	 * lets the icon cache fill title and icon, and takes the install time from the APK file and
	 * the process name from the application info.
	 */
	public void setAppInfo(ResolveInfo info, IconCache iconCache) {
		if (info != null) {
			componentName = new ComponentName(
					info.activityInfo.applicationInfo.packageName,
					info.activityInfo.name);
			setActivity(componentName,
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			//isSystemApp
			ApplicationInfo ai = info.activityInfo.applicationInfo;
			if(ai != null) {
				// An app counts as system when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is
				// set, so updated preinstalled apps stay system apps.
				isSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
			}
			iconCache.getTitleAndIcon(this, info);
            installDateTime = getAppInstallTime(ai);
			mProcessName = info.activityInfo.applicationInfo.processName;
		}
	}

	public void setIcon(Bitmap b) {
		mIconBitmap = b;
	}

	/**
	 * Loads from the icon cache only while no bitmap is held; once set, later calls return the
	 * same bitmap until setIcon replaces it, and setIcon(null) makes the next call reload.
	 */
	public Bitmap getIcon(IconCache iconCache) {
		if (mIconBitmap == null) {
			mIconBitmap = iconCache.getIcon(this);
		}
		return mIconBitmap;
	}

    public Bitmap getIcon() {
        return mIconBitmap;
    }

	/**
	 * Replaces the intent with a MAIN/LAUNCHER intent for the component, carrying over any extras
	 * of the previous intent. setFlags replaces earlier flags rather than adding to them, and
	 * itemType is forced back to 1.
	 */
	public final void setActivity(ComponentName className, int launchFlags) {
		Bundle extras = null;
		if (intent != null) {
			extras = intent.getExtras();
		}
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		if (extras != null) {
			intent.putExtras(extras);
		}
		itemType = 1;
	}

	@Override
	public void writeObject(ContentValues values, String tableName) {
		// ShortcutInfo declares its own CharSequence title, which hides ItemInfo's String title.
		// The superclass puts its fields first; the puts below reuse the keys "title" and
		// "intent", so this title and the intent URI replace the superclass values in the same
		// ContentValues.
		super.writeObject(values, tableName);
		if ("workspace".equals(tableName)) {
			values.put("refId", refId);
			values.put("title",
					this.title != null ? this.title.toString() : null);
			values.put("intent",
					this.intent != null ? this.intent.toUri(0) : null);
		} else if ("folder".equals(tableName)) {
			values.put("intent",
					this.intent != null ? this.intent.toUri(0) : null);
			// Titles of entries that came from the app drawer are not stored in folder rows.
			if (!isFromAppDrawer) {
				values.put("title",
						this.title != null ? this.title.toString() : null);
			}
			values.put("installDateTime",
					this.installDateTime);
			values.put("isExist",
					isExist ? 1 : 0);
			values.put("fromAppDrawer",
					isFromAppDrawer ? 1 : 0);
		} else if ("dock".equals(tableName)) {

		} else if ("appdrawer".equals(tableName)) {
			// The launch count column is spelled "launchercount" here, and readObject uses the
			// same name.
			values.put("intent",
					this.intent != null ? this.intent.toUri(0) : null);
			values.put("isExist",
					isExist ? 1 : 0);
			values.put("installDateTime",
					installDateTime);
			values.put("launchercount",
					launchCount);
		}

	}

	@Override
	public void readObject(Cursor cursor, String tableName) {
		// Runs the superclass read first, so for workspace rows this title and intent are set
		// after ItemInfo's own title and intent string.
		super.readObject(cursor, tableName);
		if ("workspace".equals(tableName)) {
			refId = cursor.getLong(cursor
					.getColumnIndex("refId"));
			this.title = cursor
					.getString(cursor
							.getColumnIndex("title"));
			this.intent = DbUtils.getIntentFromCursor(cursor,
					"intent");
		} else if ("folder".equals(tableName)) {
			this.intent = DbUtils.getIntentFromCursor(cursor,
					"intent");
			// Read before the title because its value decides whether the title column is read at
			// all.
			this.isFromAppDrawer = cursor
					.getInt(cursor
							.getColumnIndex("fromAppDrawer")) != 0;
			if (!isFromAppDrawer) {
				this.title = cursor
						.getString(cursor
								.getColumnIndex("title"));
			}
			this.installDateTime = cursor
					.getLong(cursor
							.getColumnIndex("installDateTime"));

			this.isExist = cursor.getInt(cursor
					.getColumnIndex("isExist")) != 0;
		} else if ("dock".equals(tableName)) {
		} else if ("appdrawer".equals(tableName)) {
			this.isExist = cursor
					.getInt(cursor
							.getColumnIndex("isExist")) != 0;
			this.installDateTime = cursor
					.getLong(cursor
							.getColumnIndex("installDateTime"));
			this.launchCount = cursor
					.getInt(cursor
							.getColumnIndex("launchercount"));
		}
	}

	@Override
	public String toString() {
		return "ShortcutInfo(title=" + this.title + ")";
	}

	@Override
	public void unbind() {
		super.unbind();

	}

	/**
	 * Reads the shortcut's target intent, name and icon from the install intent's extras. A Bitmap
	 * icon sets icon_type 4 and stores its bytes in info.icon; otherwise an icon resource sets
	 * icon_type 2 with its package and resource name, and any failure loading it is printed and
	 * ignored. Either way the bitmap built here is then replaced by the icon cache's result, so
	 * only the stored bytes, type and resource fields carry over.
	 */
	public static ShortcutInfo createFromIntent(Context context, Intent intent) {
		ShortcutInfo info = new ShortcutInfo();

		final Intent intentExtra = intent
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		final String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		final Parcelable bitmap = intent
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

		Bitmap icon = null;
		boolean customIcon = false;
		Intent.ShortcutIconResource iconResource = null;

		if (bitmap != null && bitmap instanceof Bitmap) {
			icon = Utilities.createIconBitmap(new FastBitmapDrawable(
					(Bitmap) bitmap), context);
			customIcon = true;
			info.icon_type  = 4;
			info.icon = Utilities.bitmap2Bytes(icon); //个性图标
		} else {
			final Parcelable extra = intent
					.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (extra != null && extra instanceof Intent.ShortcutIconResource) {
				try {
					iconResource = (Intent.ShortcutIconResource) extra;
					final PackageManager packageManager = context
							.getPackageManager();
					Resources resources = packageManager
							.getResourcesForApplication(iconResource.packageName);
					// With null type and package, getIdentifier expects resourceName in the fully
					// qualified "package:type/name" form.
					final int id = resources.getIdentifier(
							iconResource.resourceName, null, null);
					icon = Utilities.createIconBitmap(
							resources.getDrawable(id), context);
					info.icon_type = 2;
					info.icon_package = iconResource.packageName;
					info.icon_path = iconResource.resourceName;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The displayed icon always comes from the icon cache
		IconCache iconCache = LauncherApplication.getIconCache();
		icon = iconCache.getIcon(info);
		info.setIcon(icon);
		info.title = name;
		info.intent = intentExtra;
		info.customIcon = customIcon;
        info.iconResource = iconResource;
		return info;
	}

	/**
	 * Returns the trimmed title, or, when SortUtils reports Chinese characters in it, the
	 * SortUtils conversion computed once and cached in mChineseSpell; a null title returns null
	 * and clears the cache.
	 */
	public String getTitleCharacter() {
		if (title != null) {
			String firstC = title.toString().trim();
			if (SortUtils.isContainsChinese(firstC)) {
				if (mChineseSpell == null) {
					mChineseSpell = SortUtils.convertCharacterToChinese(firstC);
				}
				return mChineseSpell;
			}
			return firstC;
		} else {
			mChineseSpell = null;
			return null;
		}
	}

	public long getInstallDatetime() {
		return installDateTime;
	}

	public int getLaunchCount() {
		return launchCount;
	}

	/**
	 * Returns 0 for null info; File.lastModified also yields 0 when the file does not exist or
	 * cannot be read.
	 */
	private long getAppInstallTime(ApplicationInfo info) {
		if (info == null) {
			return 0;
		}

		long installTime = 0;
		try {
			File file = new File(info.sourceDir);
			installTime = file.lastModified();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installTime;
	}

	/**
	 * Orders by case-sensitive String comparison of the titles; both titles must be non-null.
	 */
	@Override
	public int compareTo(ShortcutInfo another) {
		return title.toString().compareTo(another.title.toString());
	}

    /**
     * Message 43 carries a new icon: it is re-broadcast and, if non-null, adopted only when
     * icon_type is 0. Message 44 carries an Integer unread count in object and a flag in param (0
     * means not notified); it is applied and re-broadcast with all arguments only when pid is -1.
     */
    @Override
    public void onBCChange(int msgId, int param, Object object, Object object1) {
        switch (msgId) {
            case 43: {
                // icon changed
                if (icon_type == 0) {
                    broadCast(43, 0, object, null);
					Bitmap temp = (Bitmap)object;
					if (temp != null) {
						mIconBitmap = temp;
					}
                }
                break;
            }
            case 44: {
                // notification count changed
                if (pid == -1) {
                    unReadCount = (Integer)object;
                    if (param == 0) {
                        isNotified = false;
                    } else {
                        isNotified = true;
                    }
                    broadCast(44, param, object, object1);
                }
                break;
            }
        }
    }

	/**
	 * Does nothing without a component or when the data operator holds no entry for it; otherwise
	 * drops every observer of info and detaches info from that entry.
	 */
	public static void unRegisterIconListener(ShortcutInfo info) {
		ComponentName componentName = info.componentName;
		if (componentName == null) {
			return;
		}
		ShortcutInfo workspaceCallInfo = LauncherApplication.getDataOperator()
				.get(componentName);
		if (workspaceCallInfo != null) {
			info.clearAllObserver();
			workspaceCallInfo.unRegisterObserver(info);
		}
	}

	/**
	 * Copies the current unread state before registering so the observer starts in step with the
	 * entry it follows.
	 */
	public static void registerIconListener(ShortcutInfo info) {
		ComponentName componentName = info.componentName;
		if (componentName == null) {
			return;
		}
		ShortcutInfo workspaceCallInfo = LauncherApplication.getDataOperator()
				.get(componentName);
		if (workspaceCallInfo != null) {
            if (info.pid == -1) {
                info.isNotified = workspaceCallInfo.isNotified;
                info.unReadCount = workspaceCallInfo.unReadCount;
            }
			workspaceCallInfo.registerObserver(info);
		}
	}
}
