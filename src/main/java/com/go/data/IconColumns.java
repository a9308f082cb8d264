package com.go.data;

/**
 * 图标信息的列名
 */
public interface IconColumns {
	/** iconType */
	public static final String ICON_TYPE = "iconType";
	/** iconPackage */
	public static final String ICON_PACKAGE = "iconPackage";
	/** iconPath */
	public static final String ICON_PATH = "iconPath";
}
