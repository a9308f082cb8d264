/*
 * Writes user-folder edits through the application's data operator, matching folder-table rows by
 * item id and folder id. Deleting removes the row and the in-memory entry, then moves each later
 * item's index down by one and rewrites that row, keeping indices contiguous. Updating rewrites
 * every item. Both methods return false without writing when an argument, the contents list or the
 * data operator is null.
 */
package com.go.component.folder;

import android.content.ContentValues;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.FolderTable;
import com.go.framework.IDataOperator;
import com.go.framework.LauncherApplication;

/**
 * 用户文件夹服务实现
 */
public class UserFolderServiceImpl implements IUserFolderService {

	@Override
	public boolean deleteItemFromFolder(UserFolderInfo userFolder, ShortcutInfo item) {
		boolean result = false;
		// An item not present in the folder's contents is refused, and nothing is deleted.
		if (userFolder != null && item != null && userFolder.contents != null
				&& userFolder.contents.contains(item)) {
			IDataOperator dataOperator = LauncherApplication.getDataOperator();
			if (dataOperator != null) {
				// 删除被删除的项
				dataOperator.delete(FolderTable.CONTENT_URI, "id=" + item.id + " and folderId="
						+ userFolder.id, null);
				userFolder.contents.remove(item);

				// 位于被删除项之后的项索引前移并更新

				ContentValues values = null;
				for (ShortcutInfo si : userFolder.contents) {
					// Example: deleting index 2 from items 0–4 turns 3 and 4 into 2 and 3. Earlier
					// items keep their indices and are not rewritten.
					if (si.index > item.index) {
						si.index--;
						values = new ContentValues();
						si.writeObject(values, "folder");
						long id = si.id;
						dataOperator.update(FolderTable.CONTENT_URI, values, "id=" + id
								+ " and folderId=" + userFolder.id, null);
					}
				}
				// true once the writes have been issued; the operator's results are not checked.
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean updateAllFolderItem(UserFolderInfo userFolder) {
		boolean result = false;
		if (userFolder != null && userFolder.contents != null) {
			IDataOperator dataOperator = LauncherApplication.getDataOperator();
			if (dataOperator != null) {
				ContentValues values = null;
				for (ShortcutInfo si : userFolder.contents) {
					values = new ContentValues();
					si.writeObject(values, "folder");
					long id = si.id;
					dataOperator.update(FolderTable.CONTENT_URI, values, "id=" + id
							+ " and folderId=" + userFolder.id, null);
				}
				result = true;
			}
		}
		return result;
	}

}
