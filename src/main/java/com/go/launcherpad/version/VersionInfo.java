package com.go.launcherpad.version;

/**
 * structure of check version
 */
public class VersionInfo {
	/**
	 * Values for mAction. The default 0 matches none of them, and DialogFrame.checkedVersion
	 * treats 0, 3, 4 and 6 alike.
	 */
	public static final int NORMAL_VERSION = 3;
	public static final int UPDATE_FORCE = 1;
	public static final int UPDATE_TIP = 2;
	public static final int SOFT_MAINTENANCE = 4;
    public static final int SYSTEM_INFO = 5;
	public static final int USER_DEFINED = 6;

	/**
	 * Version
	 */
	public String mNewVer;
	/**
	 * Info of update
	 */
	public String mTipInfo;
	/**
	 * Release Note
	 */
	public String mReleaseNote;
	/**
	 * Action
	 * 
	 * 1 is force update;<br>
	 * 2 is tip update;<br>
	 * 3 is normal version;<br>
	 * 4 is soft maintenance;<br>
	 * 5 is system information.
	 */
	public int mAction = 0;
	/**
	 * Download Url
	 */
	public String mDownUrl;
	/**
	 * Release date
	 */
	public String mReleaseDate;

	public VersionInfo() {

	}
}
