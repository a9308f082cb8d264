package com.go.launcherpad.appdrawer;

/**
 * 应用IconView 参数类
 */
public class AppIconInfo {
	
	/**
	 * icon高度
	 */
	public int iconHeight = -1;
	/**
	 * icon宽度
	 */
	public int iconWidth = -1;
	// icon左填充
	public int iconLeftPadding = 0;
	// icon上填充
	public int iconTopPadding = 0;
	// icon右填充
	public int iconRightPadding = 0;
	// icon底部填充
	public int iconBottomPadding = 0;
	// 是否有阴影层
	public boolean isSetShadowLayer = true;
	
	/**
	 * -1 means keep the layout's text color, so opaque white (0xFFFFFFFF) cannot be chosen.
	 */
	public int appNameColor = -1;;
	
	/**
	 * 设置icon大小
	 * @param iconWidth		icon宽度
	 * @param iconHeight	icon高度
	 */
	public void setIconSize(int iconWidth, int iconHeight) {
		// Both sizes must be other than -1 for AppIcon to use custom bounds. A -1 in either means
		// intrinsic bounds.
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}
	
	/**
	 * 设置icon的填充(与设置TextView的填充原则相同)
	 * @param iconLeftPadding		icon左填充
	 * @param iconTopPadding		icon上填充
	 * @param iconRightPadding		icon右填充
	 * @param icoBottomPadding		icon下填充
	 */
	public void setIconPadding(int iconLeftPadding, int iconTopPadding,
			int iconRightPadding, int icoBottomPadding) {
		this.iconLeftPadding = iconLeftPadding;
		this.iconTopPadding = iconTopPadding;
		this.iconRightPadding = iconRightPadding;
		this.iconBottomPadding = icoBottomPadding;
	}
	
	public int getAppNameColor() {
		return appNameColor;
	}

	public void setAppNameColor(int appNameColor) {
		this.appNameColor = appNameColor;
	}

	public boolean isSetShadowLayer() {
		return isSetShadowLayer;
	}

	public void setSetShadowLayer(boolean isSetShadowLayer) {
		this.isSetShadowLayer = isSetShadowLayer;
	}
}
