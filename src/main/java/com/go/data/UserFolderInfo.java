/*
 * Folder item of type 2 holding a list of ShortcutInfo entries plus an icon size. The copy
 * constructor builds a new list of new ShortcutInfo copies, so changing the copy's list or entry
 * objects leaves the source's alone.
 */
package com.go.data;

import java.util.ArrayList;
import java.util.List;

public class UserFolderInfo extends FolderInfo {

	/**
	 * The apps and shortcuts
	 */
	public ArrayList<ShortcutInfo> contents;
	
	public int iconWidth = -1;
	public int iconHeight = -1;

	public UserFolderInfo() {
		contents = new ArrayList<ShortcutInfo>();
		itemType = 2;
	}

    /**
     * iconWidth and iconHeight are not copied and stay -1.
     */
    public UserFolderInfo(UserFolderInfo userFolderInfo) {
        super(userFolderInfo);

        title = userFolderInfo.title;
        contents = new ArrayList<ShortcutInfo>(userFolderInfo.contents.size());
        for (int i = 0, size = userFolderInfo.contents.size(); i < size; i++) {
            ShortcutInfo shortcutInfo = userFolderInfo.contents.get(i);
            ShortcutInfo newShortcut = null;
            if (shortcutInfo.intent == null) {
                newShortcut = new ShortcutInfo(shortcutInfo, false);
            } else {
                newShortcut = new ShortcutInfo(shortcutInfo, true);
            }
            contents.add(newShortcut);
        }
    }

	/**
	 * contains decides duplicates, so an item already in the list is not added twice.
	 */
	public void add(ShortcutInfo item) {
		if (!contents.contains(item)) {
			contents.add(item);
		}
	}

	public void remove(ShortcutInfo item) {
		contents.remove(item);
	}

	/**
	 * Clears before copying, so passing this folder's own contents list leaves it empty.
	 */
	public void setContents(List<ShortcutInfo> contents) {
		this.contents.clear();
		this.contents.addAll(contents);
	}
	
	public void setIconSize(int width, int height){
		iconWidth = width;
		iconHeight = height;
	}

}
