/*
 * Supplies go wallpaper items to a list or grid as WallpaperIcon tiles, reusing a recycled tile
 * when it has that class. A null list gives an empty adapter, and every item id is 0.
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

public class AddGoWallpaperAdapter extends BaseAdapter {

	private Context mContext;
	private List<WallpaperHelper.GoWallpaperItem> mGoWallpaperList;

	public AddGoWallpaperAdapter(Context context,
			List<WallpaperHelper.GoWallpaperItem> goWallpaperList, int size) {
		mContext = context;
		mGoWallpaperList = goWallpaperList;
	}

	public int getCount() {
		return mGoWallpaperList != null ? mGoWallpaperList.size() : 0;
	}

	public Object getItem(int position) {
		return mGoWallpaperList != null ? mGoWallpaperList.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WallpaperHelper.GoWallpaperItem wallpaperInfo = (WallpaperHelper.GoWallpaperItem) getItem(position);

		if (convertView instanceof WallpaperIcon && convertView != null) {
			WallpaperIcon icon = (WallpaperIcon) convertView;
			icon.setWallpaperItem(wallpaperInfo);
		} else {
			// With a null root, the tile is inflated without a parent. The AdapterView that
			// receives it adds it later.
			convertView = WallpaperIcon.fromXmlGoWallpaper(
					R.layout.wallpaper_icon_boxed, mContext, null,
					wallpaperInfo);
		}
		return convertView;
	}

}
