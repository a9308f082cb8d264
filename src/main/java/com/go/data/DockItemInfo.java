/*
 * Carries one dock slot in a single flat object, whether that slot is a shortcut, a user folder or
 * a live folder. initDataByItemInfo copies from the matching typed item, and changeToItemInfo
 * builds a new typed item back from these fields. writeObject and readObject map the fields to
 * columns for the "dock" table key. registerIconListener subscribes the item to the shortcut that
 * the data operator holds for its component. onBCChange then mirrors icon and unread-count changes
 * and rebroadcasts them; unRegisterIconListener undoes both links.
 */
package com.go.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.gowidget.gostore.views.BroadCaster;
import com.go.utils.DbUtils;

import java.util.ArrayList;

/**
 * dock栏item信息
 *
 */
public class DockItemInfo extends ItemInfo implements BroadCaster.BroadCasterObserver {
	/**文件夹内item*/
	public ArrayList<ShortcutInfo> contents;
    public Intent.ShortcutIconResource iconResource;
    /**组件名*/
    public ComponentName componentName;
    public boolean opened;
    public CharSequence title;
    /**Intent*/
    public Intent intent = null;
    /**手势Intent*/
    public Intent gestureIntent = null;
    /**是否是自定义图标*/
    public boolean customIcon;
    /**Uri*/
    public Uri uri;
    /**显示模式*/
    public int displayMode = 2;
    /**所属文件夹ID*/
    public long folderId;
    /** 图标 */
    public Bitmap itemIcon = null;
    /**是否使用了默认图标*/
    public boolean usingFallbackIcon;
    /** 是否是系统应用*/
    public boolean isSystemApp;
    /**所属的主题包名*/
    public String themePackage;
	
    /**
     * 构造函数
     */
	public DockItemInfo() {
		folderId = -1;
		contents = new ArrayList<ShortcutInfo>();
		intent = null;
		gestureIntent = null;
		itemIcon = null;
		displayMode = 2;
		themePackage = null;
		isSystemApp = false;
	}

	/**
	 * 构造函数
	 * @param pItemInfo
	 * @param pIndex
	 */
	public DockItemInfo(ItemInfo pItemInfo, int pIndex, Intent gestureIntent) {
		this();
		// A null item or a negative index leaves every default from this() in place, and the
		// gesture intent is dropped as well.
		if (null != pItemInfo && pIndex >= 0) {
			index = pIndex;
			this.gestureIntent = gestureIntent;
			initDataByItemInfo(pItemInfo);
		}
	}
	
	/**
	 * 通过ItemInfo初始化数据
	 * @param pItemInfo
	 */
	public void initDataByItemInfo(ItemInfo pItemInfo) {
		if (null != pItemInfo) {
			// Fields shared by every type are copied first. The switch then casts by itemType, so
			// an item whose class does not match its type throws ClassCastException.
			id = pItemInfo.id;
			refId = pItemInfo.refId;
			itemType = pItemInfo.itemType;
			icon = pItemInfo.icon;
			icon_custom = pItemInfo.icon_custom;
			icon_type = pItemInfo.icon_type;
			icon_path = pItemInfo.icon_path;
			icon_package = pItemInfo.icon_package;
			switch (pItemInfo.itemType) {
			case IItemType.SHORTCUT:
				ShortcutInfo si = (ShortcutInfo)pItemInfo;
				title = si.title;
				this.intent = si.intent;
				this.customIcon = si.customIcon;
				this.isNotified = si.isNotified;
				this.unReadCount = si.unReadCount;

				// The icon resource and component name are copied into new objects, while the
				// intent object itself is shared with the shortcut.
				if (si.iconResource != null) {
                    iconResource = new Intent.ShortcutIconResource();
                    iconResource.packageName = si.iconResource.packageName;
                    iconResource.resourceName = si.iconResource.resourceName;
                }
				if (si.componentName != null) {
					componentName = new ComponentName(si.componentName.getPackageName(), si.componentName.getClassName());
                }
				// When the shortcut holds no bitmap, it is asked to load one through the
				// application's icon cache.
				if (si.getIcon() == null) {	
					itemIcon = si.getIcon(LauncherApplication.getIconCache());
				} else {
					itemIcon = si.getIcon();
				}
				isSystemApp = si.isSystemApp;
				break;
			case IItemType.USER_FOLDER:
				UserFolderInfo userFolder = (UserFolderInfo)pItemInfo;
				this.opened = userFolder.opened;
				title = userFolder.title;
				// The folder's contents list is shared, not copied, so changes to it show up in
				// both objects.
				contents = userFolder.contents;
				break;
			case IItemType.LIVE_FOLDER:
				LiveFolderInfo liveFolder = (LiveFolderInfo)pItemInfo;
				this.opened = liveFolder.opened;
				title = liveFolder.title;
				// The live folder's base intent is kept in the same intent field that shortcuts
				// use, and changeToItemInfo maps it back to baseIntent.
				this.intent = liveFolder.baseIntent;
				uri = liveFolder.uri;
				displayMode = liveFolder.displayMode;
				itemIcon = liveFolder.iconBitmap;
				if (liveFolder.iconResource != null) {
                    iconResource = new Intent.ShortcutIconResource();
                    iconResource.packageName = liveFolder.iconResource.packageName;
                    iconResource.resourceName = liveFolder.iconResource.resourceName;
                }
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 转换成ItemInfo
	 * @return
	 */
	public ItemInfo changeToItemInfo() {
		// The result is null for app widgets, system shortcuts and any other type.
		ItemInfo itemInfo = null;
		switch (itemType) {
		case IItemType.SHORTCUT:
			ShortcutInfo si = new ShortcutInfo();
			si.title = title;
			si.intent = this.intent;
			si.customIcon = this.customIcon;
			si.isNotified = this.isNotified;
			si.unReadCount = this.unReadCount;
			
			if (this.iconResource != null) {
				si.iconResource = new Intent.ShortcutIconResource();
                si.iconResource.packageName = iconResource.packageName;
                si.iconResource.resourceName = iconResource.resourceName;
            }
			if (componentName != null) {
				si.componentName = new ComponentName(componentName.getPackageName(), componentName.getClassName());
            }
			si.setIcon(this.itemIcon);
			si.isSystemApp = this.isSystemApp;
			
			itemInfo = si;
			break;
		case IItemType.USER_FOLDER:
			UserFolderInfo uFolder = new UserFolderInfo();
			uFolder.opened = opened;
			uFolder.title = title;
			uFolder.contents = contents;
			// Of the three types, only user folders get index copied here.
			uFolder.index = index;
			uFolder.icon = icon;
			uFolder.icon_custom = icon_custom;
			uFolder.icon_type = icon_type;
			itemInfo = uFolder;
			break;
		case IItemType.LIVE_FOLDER:
			LiveFolderInfo liveFolder = new LiveFolderInfo();
			liveFolder.opened = opened;
			liveFolder.title = title;
			liveFolder.baseIntent = this.intent;
			liveFolder.uri = uri;
			liveFolder.displayMode = displayMode;
			liveFolder.iconBitmap = this.itemIcon;
			if (this.iconResource != null) {
				liveFolder.iconResource = new Intent.ShortcutIconResource();
                liveFolder.iconResource.packageName = iconResource.packageName;
                liveFolder.iconResource.resourceName = iconResource.resourceName;
            }
			itemInfo = liveFolder;
			break;
		default:
			break;
		}
		// The shared fields are reapplied last, overwriting the icon values already set for user
		// folders.
		if (itemInfo != null) {
			itemInfo.id = id;
			itemInfo.refId = refId;
			itemInfo.itemType = itemType;
			itemInfo.icon = icon;
			itemInfo.icon_custom = icon_custom;
			itemInfo.icon_type = icon_type;
			itemInfo.icon_path = icon_path;
			itemInfo.icon_package = icon_package;
		}
		return itemInfo;
	}
	
	@Override
	public void writeObject(ContentValues vContentValues, String vSql) {
		// Null arguments or any table key other than "dock" write nothing.
		if (null == vContentValues || null == vSql
				|| !"dock".equals(vSql)) {
			return;
		}
		// componentName, contents, itemIcon, iconResource, opened, displayMode, customIcon and
		// isSystemApp are not written, so readObject cannot restore them.
		vContentValues.put("id", id);
		vContentValues.put("idx", index);
		vContentValues.put("folderId", folderId);
		vContentValues.put("refId", refId);
		vContentValues.put("itemType", itemType);
		// Intents are stored as URI strings through toUri(0), and a null intent stays null.
		String intentUri = intent != null ? intent.toUri(0) : null;
		vContentValues.put("intent", intentUri);

		String gestureIntentUri = gestureIntent != null ? gestureIntent
				.toUri(0) : null;
		vContentValues.put("gestureIntent", gestureIntentUri);
		
		String titleStr = title != null ? title.toString() : null;
		vContentValues.put("title", titleStr);
		vContentValues.put("icon", icon);
		vContentValues.put("icon_custom", icon_custom);
		
		vContentValues.put("iconType", icon_type);
		vContentValues.put("iconPackage", icon_package);
		vContentValues.put("iconPath", icon_path);
		vContentValues.put("themePackage", themePackage);
		vContentValues.put("uri", uri != null ? uri.toString() : null);
	}

	@Override
	public void readObject(Cursor vCursor, String vSql) {
		if (null == vCursor || null == vSql
				|| !"dock".equals(vSql)) {
			return;
		}
		// All column positions are looked up by name before any value is read.
		int id_int = vCursor.getColumnIndex("id");
		int index_int = vCursor.getColumnIndex("idx");
		int folderId_int = vCursor.getColumnIndex("folderId");
		int refId_int = vCursor.getColumnIndex("refId");
		int itemType_int = vCursor.getColumnIndex("itemType");
		
		int title_int = vCursor.getColumnIndex("title");
		int icon_int = vCursor.getColumnIndex("icon");
		int icon_cus_int = vCursor.getColumnIndex("icon_custom");
		int iconType_int = vCursor.getColumnIndex("iconType");
		int iconPackage_int = vCursor.getColumnIndex("iconPackage");
		int iconPath_int = vCursor.getColumnIndex("iconPath");
		int themePackage_int = vCursor.getColumnIndex("themePackage");
		int uri_int = vCursor.getColumnIndex("uri");
		
		id = vCursor.getLong(id_int);
		index = vCursor.getInt(index_int);
		folderId = vCursor.getLong(folderId_int);
		refId = vCursor.getLong(refId_int);
		itemType = vCursor.getInt(itemType_int);
		// The intent columns are turned back into Intent objects by DbUtils.
		intent = DbUtils.getIntentFromCursor(vCursor, "intent");
		gestureIntent = DbUtils.getIntentFromCursor(vCursor, "gestureIntent");
	
		title = vCursor.getString(title_int);
		icon = vCursor.getBlob(icon_int);
		icon_custom = vCursor.getBlob(icon_cus_int);
		icon_type = vCursor.getInt(iconType_int);
		icon_package = vCursor.getString(iconPackage_int);
		icon_path = vCursor.getString(iconPath_int);
		themePackage = vCursor.getString(themePackage_int);
		String uriString = vCursor.getString(uri_int);
		// A null uri column leaves uri at its previous value.
		if (uriString != null) {
			uri = Uri.parse(uriString);
		}
	}
	
	/**
	 * 注册UI icon监听器
	 * @param pDockItemInfo 一个dock栏item
	 */
    public static void registerIconListener(DockItemInfo pDockItemInfo) {
    	// Only items that hold a component name take part, which in practice means copied
    	// shortcuts; folders return at once.
    	ComponentName cn = pDockItemInfo.componentName;
    	if (cn == null) {
    		return;
    	}
    	ShortcutInfo si = LauncherApplication.getDataOperator().get(cn);
    	if (si != null) {
    		// The current unread state is copied before observing, so the dock item starts in sync
    		// with the shortcut.
    		pDockItemInfo.isNotified = si.isNotified;
    		pDockItemInfo.unReadCount = si.unReadCount;
    		
    		si.registerObserver(pDockItemInfo);
    	}
    }

	
	/**
	 * 解注册UI icon监听器.
	 * @param pDockItemInfo
	 */
    public static void unRegisterIconListener(DockItemInfo pDockItemInfo) {
    	ComponentName cn = pDockItemInfo.componentName;
    	if (cn == null) {
    		return;
    	}
		ShortcutInfo si = LauncherApplication.getDataOperator().get(cn);
		if (si == null) {
			return;
		}

		// This also drops the dock item's own observers, but only when the matching shortcut is
		// found.
		pDockItemInfo.clearAllObserver();
		si.unRegisterObserver(pDockItemInfo);
	}

	@Override
	public void onBCChange(int what, int arg, Object object, Object extra) {
		switch (what) {
		case 43:
			// 图标变化
			if (IIconType.DEFAULT == icon_type) {
				broadCast(43, 0, object, null);
				Bitmap pBitmap = (Bitmap) object;
				if (null != pBitmap) {
					itemIcon = pBitmap;
				}
			}
			break;
		case 44:
			// 未读数变化
			unReadCount = (Integer) object;
			isNotified = (arg != 0);
			broadCast(44, arg, object, extra);
			break;
		default:
			break;
		}
	}
}
