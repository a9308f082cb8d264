/*
 * Builds launcher items either empty from a numeric type code or as copies of an existing item
 * chosen by its runtime class, optionally stamping the copy with a fresh id from generateNewId.
 */
package com.go.data;

import com.go.launcherpad.LauncherAppWidgetInfo;

public final class ItemInfoFactory {

    /**
     * Codes 1 to 4 map to shortcut, user folder, live folder and app widget objects; any other
     * code, including 5, returns null. Only case 1 sets itemType here; the others leave it to
     * their constructors.
     */
    public static ItemInfo createItemInfo(int type) {
        ItemInfo item = null;
        switch (type) {
            case 1:
                item = new ShortcutInfo();
                item.itemType = type;
                break;
            case 2:
                item = new UserFolderInfo();
                break;
            case 3:
                item = new LiveFolderInfo();
                break;
            case 4:
                item = new LauncherAppWidgetInfo(0);
                break;
        }
        return item;
    }

    public static ItemInfo createItemInfo(ItemInfo itemInfo,boolean hasNewRefId) {
        ItemInfo newItem = null;
        if (itemInfo == null) {
            return null;
        }
        // ShortcutInfo is tested first, so a subclass such as RecentAppInfo is copied as a plain
        // ShortcutInfo. A class matching none of the branches yields null.
        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo si = (ShortcutInfo) itemInfo;
            // The intent is copied only when present, because the copy constructor builds a new
            // Intent from the source intent.
            if (si.intent == null) {
                newItem = new ShortcutInfo(si, false);
            } else {
                newItem = new ShortcutInfo(si, true);
            }
        } else if (itemInfo instanceof LauncherAppWidgetInfo) {
            newItem = new LauncherAppWidgetInfo((LauncherAppWidgetInfo) itemInfo);
        } else if (itemInfo instanceof UserFolderInfo) {
            newItem = new UserFolderInfo((UserFolderInfo) itemInfo);
        } else if (itemInfo instanceof LiveFolderInfo) {
            newItem = new LiveFolderInfo((LiveFolderInfo) itemInfo);
        }  else if (itemInfo instanceof SystemShortcut) {
            newItem = new SystemShortcut((SystemShortcut) itemInfo);
        }
        // Only id is replaced; refId keeps the copied value.
        if (hasNewRefId && newItem != null) {
            newItem.id = newItem.generateNewId();
        }

        return newItem;
    }
}
