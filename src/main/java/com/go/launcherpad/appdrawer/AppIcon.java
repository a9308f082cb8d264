/*
 * A drawer icon view for one app shortcut. It shows the ShortcutInfo's bitmap above its title,
 * styled by an AppIconInfo that sets padding, icon size, title color and the shadow flag. The
 * fromXml and fromXmlEditor factories set mAppIconInfo and mInfo before calling refreshDrawable,
 * and refreshDrawable and setIcon read mAppIconInfo without a null check. After creation,
 * onBCChange swaps in new bitmaps and unread counts, and acceptDrop decides which dragged items
 * may land on the icon.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.folderhandler.FolderElementHandlingListener;

/**
 * 应用程序icon 
 */
public class AppIcon extends BubbleTextView {

	/**
	 * Both factories set this, either to the caller's object or to a fresh default.
	 */
	public AppIconInfo mAppIconInfo;
	private FolderElementHandlingListener mFolderElementHandlingListener;
	
	public AppIcon(Context context) {
		super(context);
	}

	public AppIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShortcutInfo mInfo;

	public static AppIcon fromXml(int resourceId, Context context, ViewGroup root, ShortcutInfo info,
			AppIconInfo appIconInfo) {
		AppIcon icon = (AppIcon) LayoutInflater.from(context).inflate(resourceId, root, false);
		icon.mAppIconInfo = new AppIconInfo();
		if(appIconInfo != null) {
			icon.mAppIconInfo = appIconInfo;
			icon.setPadding(appIconInfo.iconLeftPadding,
					appIconInfo.iconTopPadding,
					appIconInfo.iconRightPadding,
					appIconInfo.iconBottomPadding);
		}
		// An unread badge (control type 6) is shown only when pid is -1 and the info is already
		// notified. Any other info has isNotified reset to false here and gets control type 0.
		if((info.pid == -1) && info.isNotified){
			icon.setUnReadCount(info.unReadCount);
			icon.setControlIconType(6);
		} else {
			info.isNotified = false;
			icon.setControlIconType(0);
		}
		icon.setTag(info);
		icon.mInfo = info;
		icon.refreshDrawable();
		return icon;
	}
	
	public static AppIcon fromXmlEditor(int resourceId, Context context, ViewGroup root, ShortcutInfo info,
			AppIconInfo appIconInfo) {
		// Builds the view in code instead of inflating a layout. It then applies the drawer text
		// size and draw type 1 directly, and skips the unread-badge handling done in fromXml.
		AppIcon icon = new AppIcon(context);
		icon.setTextSize(context.getResources().getInteger(R.integer.all_application_icon_text_size));
		icon.setOnDrawType(1);
		icon.mAppIconInfo = new AppIconInfo();
		if(appIconInfo != null) {
			icon.mAppIconInfo = appIconInfo;
			icon.setPadding(appIconInfo.iconLeftPadding,
					appIconInfo.iconTopPadding,
					appIconInfo.iconRightPadding,
					appIconInfo.iconBottomPadding);
		}
		icon.setTag(info);
		icon.mInfo = info;
		icon.refreshDrawable();
		return icon;
	}
	
	
	
	public void setShortcutInfo(ShortcutInfo info) {
		setTag(info);
		mInfo = info;
		refreshDrawable();
	}
	
	/**
	 * Does nothing when no info is set. A null bitmap keeps the current drawable, but the title
	 * and style are still updated.
	 */
	public void refreshDrawable() {
		ShortcutInfo info = mInfo;
		
		if (info != null) {
			Bitmap b = info.getIcon();
			if (b != null) {
				// DENSITY_NONE stops the bitmap from being scaled for screen density, so it keeps
				// its pixel size unless setIcon applies custom bounds.
				b.setDensity(Bitmap.DENSITY_NONE);
				setIcon(null, new BitmapDrawable(b), null, null);
			}
			setText(info.title);
			// The value -1 keeps the layout's text color. Because opaque white is also -1 as an
			// int color, white cannot be chosen here.
			if(mAppIconInfo.appNameColor != -1) {
				setTextColor(mAppIconInfo.appNameColor);
			}
			//减少阴影的使用
			getPaint().clearShadowLayer();
			//如果是false,去掉阴影层
			isSetShadowLayer = mAppIconInfo.isSetShadowLayer;
		}

	}
	
	public void setFolderElementHandlingListener(FolderElementHandlingListener listener) {
		mFolderElementHandlingListener = listener;
	}
	
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		if (dragInfo instanceof ItemInfo) {
	           ItemInfo item = (ItemInfo)dragInfo;
	           // A dragged item with this icon's own id is refused, so an icon cannot be dropped
	           // onto itself.
	           if (item.id == mInfo.id) {
	        	   return false;
	           }
	           // Only itemType 1 is accepted, and only when no folder listener asks for folder
	           // handling. Every other type, and any drag info that is not an ItemInfo, is
	           // refused.
	           switch (item.itemType) {
		           case 1:
		               //需要由文件夹处理时不接受拖拽图标
		               if (mFolderElementHandlingListener != null 
		            		&& mFolderElementHandlingListener.needHandleFolderElement()) {
		            	   return false;
		               }
		        	   return true;
		           default:
		        	   return false;
	           }
        }
        return false;
	}
	
	public int getInfoIndex() {
		return mInfo.index;
	}
	
	public String getInfoTitle() {
		return mInfo.getTitleCharacter();
	}
	
	public long getInfoInstallDatetime() {
		return mInfo.installDateTime;
	}
	
	public int getInfoLaunchCount() {
		return mInfo.launchCount;
	}

	public Intent getInfoIntent() {
		return mInfo.intent;
	}
	
	@Override
	public ItemInfo getInfo() {
		return mInfo;
	}
	
	
	public void setIcon(Drawable topLeft, Drawable topRight, Drawable bottomLeft, Drawable bottomRight) {
		// Custom bounds apply only when both width and height differ from -1; if either is -1,
		// intrinsic bounds are used. The second argument lands in setCompoundDrawables' top slot,
		// which is where refreshDrawable puts the bitmap.
		if(mAppIconInfo.iconWidth != -1 && mAppIconInfo.iconHeight != -1) {
			setCompoundDrawablesWithCustomBounds(topLeft, topRight, bottomLeft, bottomRight);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(topLeft, topRight, bottomLeft, bottomRight);
		}
	}
	
	/**
	 * 适应图片原始大小
	 */
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable top, Drawable lt, Drawable rt, Drawable ct) {
		if (top != null) {
			top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
		}
		if (rt != null) {
			rt.setBounds(0, 0, rt.getIntrinsicWidth(), rt.getIntrinsicHeight());
		}
		if (lt != null) {
			lt.setBounds(0, 0, lt.getIntrinsicWidth(), lt.getIntrinsicHeight());
		}
		if (ct != null) {
			ct.setBounds(0, 0, ct.getIntrinsicWidth(), ct.getIntrinsicHeight());
		}
		setCompoundDrawables(top, lt, rt, ct);
	}
	
	public void setCompoundDrawablesWithCustomBounds(Drawable top, Drawable lt, Drawable rt, Drawable ct) {
		if (top != null) {
			top.setBounds(0, 0, mAppIconInfo.iconWidth, mAppIconInfo.iconHeight);
		}
		if (rt != null) {
			rt.setBounds(0, 0, mAppIconInfo.iconWidth, mAppIconInfo.iconHeight);
		}
		if (lt != null) {
			lt.setBounds(0, 0, mAppIconInfo.iconWidth, mAppIconInfo.iconHeight);
		}
		if (ct != null) {
			ct.setBounds(0, 0, mAppIconInfo.iconWidth, mAppIconInfo.iconHeight);
		}
		setCompoundDrawables(top, lt, rt, ct);
	}
	
	@Override
	public void onBCChange(int msgId, int param, Object object1, Object object2) {

		// Message 43 carries a replacement bitmap in object1, and a null bitmap is ignored.
		// Message 44 carries the unread count as an Integer and switches the control type to 6
		// only when it is currently 0. postInvalidate lets either update come from a non-UI
		// thread.
		switch(msgId) {
			case 43:
				Bitmap newIcon = (Bitmap)object1;
				if (newIcon != null) {
					newIcon.setDensity(Bitmap.DENSITY_NONE);
					setIcon(null, new BitmapDrawable(newIcon), null, null);
					postInvalidate();
				}
				break;
			case 44:
				mNotificationUnreadCount = (Integer) object1;
				
				if(getControlIconType() == 0) {
					setControlIconType(6);
				}
				
				postInvalidate();
				break;
			default:
				break;
		}
	
	}
}
