/*
 * Stores the folder part of a theme as private identifier strings, each exposed only through a
 * getter and setter pair. The constructor only sets the bean type tag to 7, so every getter
 * returns null until its setter is called. Setters keep any value given, null included, with no
 * checks and no links between fields, so call order does not matter.
 */
package com.go.launcherpad.data.theme.bean;

public class FolderThemeBean extends ThemeBean{
	
	/**
	 * 主题文件夹打开时顶部的图片标识符
	 */
	private String mFolderOpenTopString;
	
	/**
	 * The open and closed top identifiers are separate fields, so a theme that sets only one
	 * leaves the other null.
	 */
	private String mFolderCloseTopString;
	/**
	 * 底部背景
	 */
	private String mFolderIconBgString;

	/**
	 * The bottom and top arrow identifiers likewise stand alone.
	 */
	private String mFolderBottomArrowString;
	
	private String mFolderTopArrowString;
	
	private String mFolderUserFolderBgString;
	
	private String mFolderUserFolderEditString;
	
	/**
	 * The edit identifier and its Light counterpart are set and read separately; nothing derives
	 * one from the other.
	 */
	private String mFolderUserFolderEditLightString;
	
	private String mFolderUserFolderEditTextBgString;
	
	/**
	 * The inner and outer PortalRing identifiers form a pair that callers must set one by one.
	 */
	private String mPortalRingInnerHoloString;
	
	private String mPortalRingOuterHoloString;
	
    /**
     * Only sets the bean type tag; all identifiers arrive later through the setters.
     */
    public FolderThemeBean(String pkgName) {
        mBeanType = 7;
    }

    public String getFolderIconBgString() {
        return mFolderIconBgString;
    }

    public void setFolderIconBgString(String folderIconBgString) {
        this.mFolderIconBgString = folderIconBgString;
    }

    /**
     * @return the mFolderOpenTopString
     */
    public String getFolderOpenTopString() {
        return mFolderOpenTopString;
    }

    /**
     * @param folderOpenTopString the mFolderOpenTopString to set
     */
    public void setFolderOpenTopString(String folderOpenTopString) {
        this.mFolderOpenTopString = folderOpenTopString;
    }

    /**
     * @return the mFolderCloseTopString
     */
    public String getFolderCloseTopString() {
        return mFolderCloseTopString;
    }

    /**
     * @param folderCloseTopString the mFolderCloseTopString to set
     */
    public void setFolderCloseTopString(String folderCloseTopString) {
        this.mFolderCloseTopString = folderCloseTopString;
    }

	public String getFolderBottomArrowString() {
		return mFolderBottomArrowString;
	}

	/**
	 * Some setter parameters share the field's name, so the assignment needs this. to reach the
	 * field rather than the parameter.
	 */
	public void setFolderBottomArrowString(String mFolderBottomArrowString) {
		this.mFolderBottomArrowString = mFolderBottomArrowString;
	}

	public String getFolderTopArrowString() {
		return mFolderTopArrowString;
	}

	public void setFolderTopArrowString(String mFolderTopArrowString) {
		this.mFolderTopArrowString = mFolderTopArrowString;
	}

	public String getFolderUserFolderBgString() {
		return mFolderUserFolderBgString;
	}

	public void setFolderUserFolderBgString(String mFolderUserFolderBgString) {
		this.mFolderUserFolderBgString = mFolderUserFolderBgString;
	}

	public String getFolderUserFolderEditString() {
		return mFolderUserFolderEditString;
	}

	public void setFolderUserFolderEditString(String mFolderUserFolderEditString) {
		this.mFolderUserFolderEditString = mFolderUserFolderEditString;
	}

	public String getFolderUserFolderEditLightString() {
		return mFolderUserFolderEditLightString;
	}

	public void setFolderUserFolderEditLightString(
			String mFolderUserFolderEditLightString) {
		this.mFolderUserFolderEditLightString = mFolderUserFolderEditLightString;
	}

	public String getFolderUserFolderEditTextBgString() {
		return mFolderUserFolderEditTextBgString;
	}

	public void setFolderUserFolderEditTextBgString(
			String mFolderUserFolderEditTextBgString) {
		this.mFolderUserFolderEditTextBgString = mFolderUserFolderEditTextBgString;
	}

	public String getPortalRingInnerHoloString() {
		return mPortalRingInnerHoloString;
	}

	public void setPortalRingInnerHoloString(String portalRingInnerHoloString) {
		this.mPortalRingInnerHoloString = portalRingInnerHoloString;
	}

	public String getPortalRingOuterHoloString() {
		return mPortalRingOuterHoloString;
	}

	public void setPortalRingOuterHoloString(String portalRingOuterHoloString) {
		this.mPortalRingOuterHoloString = portalRingOuterHoloString;
	}
}
