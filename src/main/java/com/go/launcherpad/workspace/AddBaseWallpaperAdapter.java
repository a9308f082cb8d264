/*
 * Supplies base wallpaper items to a list or grid as WallpaperIcon tiles. A null list gives an
 * empty adapter. A reused WallpaperIcon is rebound to the item at the new position; any other view
 * is replaced by a newly inflated tile.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.launcherpad.R;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.launcherpad.wallpaper.WallpaperIcon;

import java.util.List;

public class AddBaseWallpaperAdapter extends BaseAdapter {

	private Context mContext;
	private List<WallpaperHelper.BaseWallpaperItem> mBaseWallpaperList;

	public AddBaseWallpaperAdapter(Context context,
			List<WallpaperHelper.BaseWallpaperItem> ChwallpaperList, int size) {
		mContext = context;
		mBaseWallpaperList = ChwallpaperList;
	}

	public int getCount() {
		return mBaseWallpaperList != null ? mBaseWallpaperList.size() : 0;
	}

	public Object getItem(int position) {
		return mBaseWallpaperList != null ? mBaseWallpaperList.get(position)
				: null;
	}

	/**
	 * Every position reports id 0, so ids cannot tell the items apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WallpaperHelper.BaseWallpaperItem wallpaperInfo = (WallpaperHelper.BaseWallpaperItem) getItem(position);

		if (convertView instanceof WallpaperIcon && convertView != null) {
			WallpaperIcon icon = (WallpaperIcon) convertView;
			icon.setBaseWallpaperItem(wallpaperInfo);
		} else {
			// A null root means the layout's own root layout params are not resolved against a
			// parent during inflation.
			convertView = WallpaperIcon.fromXmlBaseWallpaper(
					R.layout.wallpaper_icon_boxed, mContext, null,
					wallpaperInfo);
		}
		return convertView;
	}

}
