package com.go.component.folder;

import com.go.data.ShortcutInfo;

import java.util.Comparator;

/**
 * Compares shortcutinfos according to their index,
 * so that they can be shown sorted
 *
 */
public class CustomUserFolderComparator implements Comparator<ShortcutInfo>{
	@Override
	public int compare(ShortcutInfo object1, ShortcutInfo object2) {
		// Orders items by ascending index so a folder's shortcuts show in their stored order.
		return object1.index < object2.index ? -1 : (object1.index == object2.index ? 0 : 1);
	}
}
