/*
 * Holds int codes for the kinds of image a picker result can carry, plus the key strings under
 * which the result's type, path, id and package name are stored.
 */
package com.go.launcherpad.imagepreview;

/**
 * 选择图片返回类型及携带数据
 */

public class ImagePreviewResultType {
	public static final int TYPE_RESOURCE_ID = 0;
	public static final int TYPE_IMAGE_FILE = 1;
	public static final int TYPE_DEFAULT = 2;
	public static final int TYPE_PACKAGE_RESOURCE = 3;
	public static final int TYPE_IMAGE_URI = 4;
	
	public static final String IMAGE_PATH_STRING = "imagepath";
	public static final String IMAGE_ID_STRING = "imageid";
	public static final String IMAGE_PACKAGE_NAME = "imagepackagename";

	/**
	 * Key for the type value, which is one of the five TYPE_ codes above.
	 */
	public static final String TYPE_STRING = "type";
}
