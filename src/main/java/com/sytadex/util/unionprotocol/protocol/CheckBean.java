/*
 * Request-side record of one package name and version code with a child list; getChildList returns
 * the live list, so callers add children to it directly.
 */
package com.sytadex.util.unionprotocol.protocol;

import java.util.ArrayList;

/**
 * 检测项：一个产品的包名、版本号，以及属于它的已安装子包
 */
public class CheckBean {
	private String mPackageName = null;
	private int mVersionCode = 0;
	private ArrayList<CheckBean> mChildList = new ArrayList<CheckBean>();

	/** 构造方法 */
	public CheckBean(String packageName, int versionCode) {
		mPackageName = packageName;
		mVersionCode = versionCode;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	/** 子包列表 */
	public ArrayList<CheckBean> getChildList() {
		return mChildList;
	}
}
