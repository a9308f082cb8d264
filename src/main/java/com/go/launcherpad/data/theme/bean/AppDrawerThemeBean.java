/*
 * Holds the app drawer part of a theme as private string identifiers plus two int text colors,
 * each reachable only through its own getter and setter pair. Nothing is filled in at
 * construction: every string getter returns null and both color getters return 0 until the
 * matching setter has been called. Setters store whatever they are given, null included, without
 * checking it. No field depends on another, so the setters can be called in any order.
 */
package com.go.launcherpad.data.theme.bean;

public class AppDrawerThemeBean extends ThemeBean 
{
    /**
     * APPFUNCTION应用卸载控件
     */
    private String mAppfuncAppUninstallString;
    /**
     * Many identifiers come in pairs, a plain one and a matching Light one; each member of a pair
     * is set and read on its own, and setting one never fills in the other.
     */
    private String mAppfuncAppUninstallLightString;
    private String mAppfuncAppCloseString;
    
    /**
     * The four ScreenPreview fields form two plain/Light pairs, one for the L button and one for
     * the R button.
     */
    private String mScreenPreviewLBtnString;
    private String mScreenPreviewLBtnLightString;
    private String mScreenPreviewRBtnString;
    private String mScreenPreviewRBtnLightString;
    
    
    /**
     * APPFUNCTION 应用添加到桌面icon_add_to_screen_shelf底板控件
     */
    private String mAddToScreenBgString;
    private String mAddToScreenSelectedString;
    /**
     * The three AddToScreen identifiers are independent fields; a caller that wants the Full
     * variant must set it explicitly, since none falls back to another.
     */
    private String mAddToScreenBgFullString;
    
    /**
     * Info, AppLock and AppUnlock each have a plain and a Light identifier, giving six fields with
     * one getter and setter apiece.
     */
    private String mInfoString;
    private String mInfoLightString;
    private String mAppLockString;
    private String mAppLockLightString;
    private String mAppUnlockString;
    private String mAppUnlockLightString;
     
    /**
     * APPFUNCTION图标下方的文字默认颜色
     */
    private int mDefaultTextColor;
    /**
     * APPFUNCTION图标下方的文字选中颜色
     */
    private int mSelectedTextColor;     
        
    /**
     * Only sets the bean type tag to 8; all theme values are supplied afterwards through the
     * setters.
     */
    public AppDrawerThemeBean(String pkgName) {
         mBeanType = 8;
    }
    public String getAppfuncAppUninstallString() {
        return mAppfuncAppUninstallString;
    }
    public void setAppfuncAppUninstallString(String appfuncAppUninstallString) {
        this.mAppfuncAppUninstallString = appfuncAppUninstallString;
    }
    public String getAppfuncAppUninstallLightString() {
        return mAppfuncAppUninstallLightString;
    }
    public void setAppfuncAppUninstallLightString(String appfuncAppUninstallLightString) {
        this.mAppfuncAppUninstallLightString = appfuncAppUninstallLightString;
    }
    
    public String getAppfuncAppCloseString() {
        return mAppfuncAppCloseString;
    }
    public void setAppfuncAppCloseString(String appfuncAppCloseString) {
        this.mAppfuncAppCloseString = appfuncAppCloseString;
    }
    public String getScreenPreviewLBtnString() {
        return mScreenPreviewLBtnString;
    }
    public void setScreenPreviewLBtnString(String screenPreviewLBtnString) {
        this.mScreenPreviewLBtnString = screenPreviewLBtnString;
    }
    public String getScreenPreviewLBtnLightString() {
        return mScreenPreviewLBtnLightString;
    }
    public void setScreenPreviewLBtnLightString(String screenPreviewLBtnLightString) {
        this.mScreenPreviewLBtnLightString = screenPreviewLBtnLightString;
    }
    public String getScreenPreviewRBtnString() {
        return mScreenPreviewRBtnString;
    }
    public void setScreenPreviewRBtnString(String screenPreviewRBtnString) {
        this.mScreenPreviewRBtnString = screenPreviewRBtnString;
    }
    public String getScreenPreviewRBtnLightString() {
        return mScreenPreviewRBtnLightString;
    }
    public void setScreenPreviewRBtnLightString(String screenPreviewRBtnLightString) {
        this.mScreenPreviewRBtnLightString = screenPreviewRBtnLightString;
    }

	public String getAddToScreenBgString() {
		return mAddToScreenBgString;
	}
	public void setAddToScreenBgString(String mAddToScreenBgString) {
		this.mAddToScreenBgString = mAddToScreenBgString;
	}
	public String getAddToScreenSelectedString() {
		return mAddToScreenSelectedString;
	}
	public void setAddToScreenSelectedString(String mAddToScreenSelectedString) {
		this.mAddToScreenSelectedString = mAddToScreenSelectedString;
	}
	public String getAddToScreenBgFullString() {
		return mAddToScreenBgFullString;
	}
	public void setAddToScreenBgFullString(String mAddToScreenBgFullString) {
		this.mAddToScreenBgFullString = mAddToScreenBgFullString;
	}
	public String getInfoString() {
		return mInfoString;
	}
	public void setInfoString(String infoString) {
		this.mInfoString = infoString;
	}
	public String getInfoLightString() {
		return mInfoLightString;
	}
	public void setInfoLightString(String infoLightString) {
		this.mInfoLightString = infoLightString;
	}
	public String getAppLockString() {
		return mAppLockString;
	}
	public void setAppLockString(String appLockString) {
		this.mAppLockString = appLockString;
	}
	public String getAppLockLightString() {
		return mAppLockLightString;
	}
	public void setAppLockLightString(String appLockLightString) {
		this.mAppLockLightString = appLockLightString;
	}
	public String getAppUnlockString() {
		return mAppUnlockString;
	}
	public void setAppUnlockString(String appUnlockString) {
		this.mAppUnlockString = appUnlockString;
	}
	public String getAppUnlockLightString() {
		return mAppUnlockLightString;
	}
	public void setAppUnlockLightString(String appUnlockLightString) {
		this.mAppUnlockLightString = appUnlockLightString;
	}
	/**
	 * Returns the color int exactly as given to the setter, or 0 if it was never set; the value is
	 * not converted or checked against any color format.
	 */
	public int getDefaultTextColor() {
		return mDefaultTextColor;
	}
	public void setDefaultTextColor(int defaultTextColor) {
		this.mDefaultTextColor = defaultTextColor;
	}
	public int getSelectedTextColor() {
		return mSelectedTextColor;
	}
	public void setSelectedTextColor(int selectedTextColor) {
		this.mSelectedTextColor = selectedTextColor;
	}

}
