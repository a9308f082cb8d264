/*
 * Orders gesture entries by ascending id, which generateNewId takes from the clock.
 */
package com.go.launcherpad.gesture.diy;

import java.util.Comparator;

/**
 * 比较两个手势的添加时间的大小
 * @return　返回比较结果
 *  			-1：左边手势添加时间最早
 *  			1：右边手势添加时间最早
 */
public class DiyGestureInfoComparator implements Comparator<DiyGestureInfo>{

	public int compare(DiyGestureInfo object1, DiyGestureInfo object2) {
		return object1.getId() < object2.getId()? -1:1;
	}

}
