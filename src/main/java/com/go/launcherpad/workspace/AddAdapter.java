/*
 * Supplies a fixed four-row list for the add dialog. Each row is a TextView with a title and a
 * left icon taken from parallel arrays.
 */
package com.go.launcherpad.workspace;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;

/**
 * The rows of the "add to home" dialog, by position: shortcut, widget, live folder, wallpaper.
 */
public class AddAdapter extends BaseAdapter {
	/**
	 * TITLES and ICONS are read at the same position, so both must keep the same length and order.
	 */
	private static final int[] TITLES = { R.string.group_shortcuts, R.string.group_widgets,
			R.string.group_live_folders, R.string.group_wallpapers };
	private static final int[] ICONS = { R.drawable.ic_launcher_shortcut,
			R.drawable.ic_launcher_appwidget, R.drawable.ic_launcher_folder,
			R.drawable.ic_launcher_wallpaper };

	private final LayoutInflater mInflater;
	private final Resources mResources;

	public AddAdapter(Launcher launcher) {
		mInflater = LayoutInflater.from(launcher);
		mResources = launcher.getResources();
	}

	public int getCount() {
		return TITLES.length;
	}

	public Object getItem(int position) {
		// The item is the title text and the id is the position, so callers choose the action by
		// position.
		return mResources.getString(TITLES[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a TextView from add_list_item; a new one is inflated
		// only when convertView is null.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) mInflater.inflate(R.layout.add_list_item, parent, false);
		}
		Drawable icon = mResources.getDrawable(ICONS[position]);
		textView.setText(TITLES[position]);
		textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		return textView;
	}
}
