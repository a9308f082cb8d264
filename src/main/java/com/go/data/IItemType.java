package com.go.data;

/**
 * item类型
 */
public interface IItemType {
	/**快捷方式 */
	 public static final int SHORTCUT = 1;
     /**用户文件夹 */
     public static final int USER_FOLDER = 2;
     /**实时文件夹 */
     public static final int LIVE_FOLDER = 3;
     /**微件 */
     public static final int APPWIDGET = 4;
     /**系统快捷方式 */
     public static final int SYSYEM_SHORTCUT = 5;
}
