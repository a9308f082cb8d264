/*
 * A drop target in the app drawer that locks or unlocks an app. Dropping a ShortcutInfo on it adds
 * or removes the app's intent in LauncherModel's lock list, flips the info's isLock flag, and
 * sends a lock or unlock message to the app drawer. mIsLock picks the direction, and setType also
 * sets the matching label and image. Drag enter and exit swap between highlighted and normal
 * images and text colors. The views and strings are bound in onFinishInflate, which must run
 * before setType or any drag callback.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherModel;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.AppDrawerThemeBean;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;

/**
 * Application 锁定提示icon
 */
public class AppInfoLocked extends LinearLayout implements DropTarget {
     
	private TextView mAppInfoTextView = null;
	private ImageView mAppInfoImg = null;
	private Context mContext;
	/**
	 * getTopViewId returns this; it defaults to the app drawer id.
	 */
	private int mTopViewId = R.id.appdrawer;
	private String mLockInfo = null;
	private String mUnlockInfo = null;
	/**
	 * 是否是锁定
	 */
	private boolean mIsLock = false;
     
	public AppInfoLocked(Context context) {
		super(context);
		this.mContext = context;
	}

	public AppInfoLocked(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public AppInfoLocked(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public void setIsLock(boolean isLock) {
		mIsLock = isLock;
	}
	
	/**
	 * 设制类型<br>
	 * @param type
	 * 1 表示可锁定，其它值表示可解锁
	 */
	public void setType(int type) {
		  // Type 1 leaves mIsLock false, so the view offers locking with the lock text and image.
		  // Any other value sets it true, so the view offers unlocking.
		  if (type == 1) {
			  mIsLock = false;
		  } else {
			  mIsLock = true;
		  }
		if (mIsLock) {
			mAppInfoTextView.setText(mUnlockInfo);
			mAppInfoImg.setImageDrawable(getAppDrawerDrawableById(R.drawable.app_unlock));
		} else {
			mAppInfoTextView.setText(mLockInfo);
			mAppInfoImg.setImageDrawable(getAppDrawerDrawableById(R.drawable.app_lock));
		}
	}
	
    @Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		mAppInfoTextView = (TextView)findViewById(R.id.app_info_locked_text);
		mAppInfoImg = (ImageView)findViewById(R.id.app_info_locked_img);
		mLockInfo = getResources().getString(R.string.app_info_locked_text);
		mUnlockInfo = getResources().getString(R.string.app_info_unlocked_text);
	}
	
	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo,
			DropAnimationInfo dropAnimation) {
		// Drag data that is not a ShortcutInfo changes nothing, but true is still returned,
		// matching acceptDrop, which accepts every drag.
		if (dragInfo instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo)dragInfo;
			Intent intent = info.intent;
			LauncherModel sModel = (LauncherModel)LauncherApplication.getDataOperator();
			// When mIsLock is true the drop unlocks: the intent is removed from the lock list and
			// isLock is cleared. Otherwise the intent is added and isLock is set. mIsLock itself
			// is left unchanged.
			if (mIsLock) {
				sModel.removeLockApp(intent);
				info.isLock = false;
				LauncherApplication.sendMessage(R.id.appdrawer, this,
						IMessageId.APPDRAWER_UNLOCK_RUNNING_APP, 1);
			} else {
				sModel.addLockApp(intent);
				info.isLock = true;
				LauncherApplication.sendMessage(R.id.appdrawer, this,
						IMessageId.APPDRAWER_LOCK_RUNNING_APP, 1);
			}
		}
		return true;
	}
	
	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		// The highlight color and image come from the theme when one applies.
		mAppInfoTextView.setTextColor(getAppDrawerSourceById(R.color.app_info_text_sel_color));
		if (mIsLock) {
			mAppInfoImg.setImageDrawable(getAppDrawerDrawableById(R.drawable.app_unlock_light));
		} else {
			mAppInfoImg.setImageResource(R.drawable.app_lock_light);
			mAppInfoImg.setImageDrawable(getAppDrawerDrawableById(R.drawable.app_lock_light));
		}
	}
	
	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
	}
	
	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		mAppInfoTextView.setTextColor(getAppDrawerSourceById(R.color.app_info_text_def_color));
		if (mIsLock) {
			mAppInfoImg.setImageResource(R.drawable.app_unlock);
		} else {
			mAppInfoImg.setImageResource(R.drawable.app_lock);
		}
	}
	
	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
	}
	
	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
    		int yOffset, DragView dragView, Object dragInfo) {
		return true;
	}
	
	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y,
			int xOffset, int yOffset, DragView dragView, Object dragInfo,
			Rect recycle) {
		return null;
	}
	
	@Override
	public void setTopViewId(int id) {
		mTopViewId = id;
	}
	
	@Override
	public int getTopViewId() {
		return mTopViewId;
	}
	
	private Drawable getAppDrawerDrawableById(int id) {
		Drawable newDrawable = null;
		// Theme lookups cover only the four lock images. Any other id, a missing theme bean, or a
		// theme drawable that resolves to null falls back to the packaged resource.
		if (ThemeManager.getInstance(mContext).isApplyTheme()) {
			AppDrawerThemeBean themeBean = (AppDrawerThemeBean) ThemeManager.getInstance(mContext).getThemeBean(8);
			ImageExplorer imageExplorer = ImageExplorer.getInstance(mContext);
			if (themeBean != null) {
				switch (id) {
				case R.drawable.app_unlock:
					newDrawable = imageExplorer.getDrawable(themeBean.getAppUnlockString());
					break;
				case R.drawable.app_unlock_light:
					newDrawable = imageExplorer.getDrawable(themeBean.getAppUnlockLightString());
					break;
				case R.drawable.app_lock:
					newDrawable = imageExplorer.getDrawable(themeBean.getAppLockString());
					break;
				case R.drawable.app_lock_light:
					newDrawable = imageExplorer.getDrawable(themeBean.getAppLockLightString());
					break;
				default :
					break;
				}
			}
		} 
		if (newDrawable == null) {
			newDrawable = mContext.getResources().getDrawable(id);
		}
		return newDrawable;
	}
	
	private int getAppDrawerSourceById(int id) {
		// A value of 0 stands for "no theme color". If the theme returns 0, which is fully
		// transparent black, the resource color is used instead, so that color can never come from
		// a theme.
		int newInt = 0;
		if (ThemeManager.getInstance(mContext).isApplyTheme()) {
			AppDrawerThemeBean themeBean = (AppDrawerThemeBean) ThemeManager.getInstance(mContext).getThemeBean(8);
			if (themeBean != null) {
				switch (id) {
				case R.color.app_info_text_def_color :
					newInt =  themeBean.getDefaultTextColor();
					break;
				case R.color.app_info_text_sel_color :
					newInt =  themeBean.getSelectedTextColor();
					break;
				default :
					break;
				}
			}
		}
		if (newInt == 0) {
			newInt = mContext.getResources().getColor(id);
		}
		return newInt;
	}
}
