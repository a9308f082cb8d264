/*
 * Tracks ItemInfo objects through add and remove, serves their icons, and fills in missing data
 * through makeupInfo.
 */
package com.go.framework;

import android.graphics.Bitmap;

import com.go.data.ItemInfo;

public interface IReferenceModel {
	public void add(ItemInfo info);
	
	public void remove(ItemInfo info);
	
	/**
	 * Icons are looked up by ItemInfo.
	 */
	public Bitmap getIcon(ItemInfo info);
	
	/**
	 * 此方法的作用主要是根据itemInfo的intent来读去对应的数据
	 * 通过IReferenceModel的该接口方法可以进行内存优化
	 */
	public void makeupInfo(ItemInfo info);

}
