/*
 * Orders items ascending by their index field, using one shared comparator instance that is
 * created on first request.
 */
package com.go.launcherpad.appdrawer;

import com.go.data.ItemInfo;

import java.util.Comparator;

public final class AppDrawerItemInfoComparator implements Comparator<ItemInfo> {


	private static AppDrawerItemInfoComparator comparator;

	public static AppDrawerItemInfoComparator getInstance() {
		if (comparator == null) {
			comparator = new AppDrawerItemInfoComparator();
		}
		return comparator;
	}

	private AppDrawerItemInfoComparator() {
	}

	@Override
	public int compare(ItemInfo lhs, ItemInfo rhs) {
		// Explicit comparisons avoid subtraction overflow; for example, index 3 against 7 gives
		// -1.
		return (lhs.index > rhs.index) ? 1 : ((lhs.index < rhs.index) ? -1 : 0);
	}

}
