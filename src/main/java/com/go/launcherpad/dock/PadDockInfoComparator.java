/*
 * Orders dock items by their index field in ascending order, returning 0 when two indexes are
 * equal; passing a null item throws NullPointerException.
 */
package com.go.launcherpad.dock;

import com.go.data.DockItemInfo;

import java.util.Comparator;

/**
 * 用于根据index对dock上的固定项进行排序
 */
public class PadDockInfoComparator implements Comparator<DockItemInfo> {

	@Override
	public int compare(DockItemInfo lhs, DockItemInfo rhs) {
		// Ascending by index.
		if (lhs.index < rhs.index) {
			return -1;
		}
		return lhs.index == rhs.index ? 0 : 1;
	}

}
