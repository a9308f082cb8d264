package com.go.data;

/**
 * 获取图标的方式
 * 
 */
public interface IIconType {
	/** 默认图标获取方式 */
	public static final int DEFAULT = 0;
	/** 从图片文件中获取 */
	public static final int IMAGE_FILE = 1;
	/** 从包资源中获取 */
	public static final int PACKAGE_RESOURCE = 2;
	/** URI */
	public static final int IMAGE_URI = 3;
	/** 媒体图标类型 */
	public static final int BINARY_BITMAP = 4;
	/** 自定义媒体图标类型 */
	public static final int BINARY_BITMAP_CUSTOM = 5;
	/** 自定义图片文件路径 */
	public static final int IMAGE_FILE_CUSTOM = 6;
	/** 自定义包资源图标 */
	public static final int PACKAGE_RESOURCE_CUSTOM = 7;
	/** 自定义URI图标 */
	public static final int IMAGE_URI_CUSTOM = 8;
	/** 自定义主题图标类型 */
	public static final int BINARY_BITMAP_THEME_CUSTOM = 9;
	
	
	/** iconType */
	public static final String ICON_TYPE = "iconType";
	/** iconResource */
	public static final String ICON_RESOURCE = "iconResource";
	/** iconPackage */
	public static final String ICON_PACKAGE = "iconPackage";
}
