/*
 * Fields for one ad, filled by AdHttpAdapter from the attributes of one element.
 */
package com.go.launcherpad.gowidget.recommend;

import android.graphics.Bitmap;

/**
 * 一条广告信息: one element of an ad list answer.
 */
public class AdElement {

	public String mAdName;
	public String mAdText;
	/**
	 * The package the ad points to.
	 */
	public String mAdOptData;
	public int mMaxDisplayCount;
	public int mDelay;
	public Bitmap mIcon;
}
