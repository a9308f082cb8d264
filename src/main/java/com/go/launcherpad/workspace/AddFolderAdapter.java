/*
 * Lists the user folders and adds one extra entry at the end that has no folder info, showing each
 * entry as a FolderIcon. Each real folder has its icon set to the square size given to the
 * constructor before it is bound. The trailing entry and the folder entries go through different
 * factory and setter calls. So a reused view is re-dressed to match whichever kind now sits at its
 * position.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.component.folder.FolderIcon;
import com.go.data.UserFolderInfo;
import com.go.launcherpad.R;

import java.util.List;

public class AddFolderAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserFolderInfo> mFolderList;
	private int mIconSize; // folder icon大小

	public AddFolderAdapter(Context context, List<UserFolderInfo> folderList,
			int size) {
		mContext = context;
		mFolderList = folderList;
		mIconSize = size;
	}

	/**
	 * Example: with 3 folders the count is 4, positions 0 to 2 are folders, and position 3 is the
	 * extra entry. With a null list the count is 1.
	 */
	public int getCount() {
		// one extra item at the end, which has no folder info
		return mFolderList != null ? mFolderList.size() + 1 : 1;
	}

	public Object getItem(int position) {
		// The last position returns null, and so does every position when the list is null. The
		// view code treats null as the trailing entry.
		return position == getCount() - 1 || mFolderList == null ? null
				: mFolderList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UserFolderInfo irItemInfo = (UserFolderInfo) getItem(position);
		boolean isTitleFolder = irItemInfo == null ? true : false;
		if (irItemInfo != null) {
			irItemInfo.setIconSize(mIconSize, mIconSize);
		}
		// A new view for the trailing entry is created with no folder info. A folder entry uses
		// the editor factory with its info.
		if (convertView == null) {
			convertView = (isTitleFolder) ? FolderIcon.fromXml(
					R.layout.folder_icon, mContext, parent) : FolderIcon
					.fromXmlForEditor(R.layout.folder_icon, mContext, parent,
							irItemInfo);
			if (isTitleFolder) {
				FolderIcon icon = (FolderIcon) convertView;
				icon.setFolderInfo(null, 3);
			}
		} else {
			// A reused view may have shown the other kind of entry. So the background drawable is
			// picked again by kind, and the tag is replaced with the current item, which is null
			// for the trailing entry.
			FolderIcon icon = (FolderIcon) convertView;
			Resources res = mContext.getResources();
			Drawable d = res.getDrawable((isTitleFolder) ? R.drawable.folder_edit_new_icon_bg
					: R.drawable.folder_icon_bg);
			icon.setCloseIcon(d);
			if (isTitleFolder) {
				icon.setFolderInfoWithoutUpadte(irItemInfo, 3);
			} else {
				icon.setFolderInfo(irItemInfo, 3);
			}
			convertView.setTag(irItemInfo);
		}
		convertView.setClickable(true);
		return convertView;
	}
}
