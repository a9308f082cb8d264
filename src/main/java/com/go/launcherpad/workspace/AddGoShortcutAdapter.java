/*
 * Adapts a list of ShortcutInfo to GoShortIcon views; a null list counts as empty.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.R;

import java.util.List;

/**
 * Lists the launcher's own GO shortcuts. Each view's tag is the ShortcutInfo it shows.
 */
public class AddGoShortcutAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShortcutInfo> mList;

	public AddGoShortcutAdapter(Context context, List<ShortcutInfo> list) {
		mContext = context;
		mList = list;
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
		if (convertView instanceof GoShortIcon) {
			// The tag is compared by identity, and only a different item sets the new tag and
			// calls update.
			if (convertView.getTag() != info) {
				convertView.setTag(info);
				((GoShortIcon) convertView).update();
			}
		} else {
			// New icons use the boxed layout, with content at the top and centred across.
			convertView = GoShortIcon.fromXml(R.layout.goshortcut_boxed, mContext, parent, info);
			((GoShortIcon) convertView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		// Applied to reused and new views alike.
		convertView.setClickable(true);
		return convertView;
	}
}
