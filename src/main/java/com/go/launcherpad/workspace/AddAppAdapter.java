/*
 * Adapts a list of ShortcutInfo to AppIcon views for an app grid, reusing recycled icons. A null
 * list counts as empty.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.appdrawer.AppIconInfo;

import java.util.List;

/**
 * Lists the applications of the editor's app tab. Each view's tag is the ShortcutInfo it shows.
 */
public class AddAppAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShortcutInfo> mList;
	/**
	 * One AppIconInfo, holding the square icon size, is shared by every icon this adapter builds.
	 */
	private AppIconInfo mAppIconInfo;

	/**
	 * @param iconSize width and height of the icons in pixels
	 */
	public AddAppAdapter(Context context, List<ShortcutInfo> appList, int iconSize) {
		mContext = context;
		mList = appList;
		mAppIconInfo = new AppIconInfo();
		mAppIconInfo.iconWidth = iconSize;
		mAppIconInfo.iconHeight = iconSize;
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShortcutInfo info = (ShortcutInfo) getItem(position);
		// A recycled AppIcon is rebound only when its tag is not this item's info, which skips the
		// work when the same row is redrawn. Any other view type is ignored and a new icon is
		// inflated.
		if (convertView instanceof AppIcon) {
			AppIcon icon = (AppIcon) convertView;
			if (icon.getTag() != info) {
				icon.setShortcutInfo(info);
			}
			return icon;
		}
		return AppIcon.fromXmlEditor(0, mContext, parent, info, mAppIconInfo);
	}
}
