/*
 * Shows resolved activities as ShortIcon views, each tagged with a SystemShortcut that wraps its
 * ResolveInfo. A view whose tag already wraps the same ResolveInfo object is returned as it is.
 * Any other view gets a new wrapper and an icon update.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.data.SystemShortcut;
import com.go.launcherpad.R;

import java.util.List;

public class AddShortcutAdapter extends BaseAdapter {
	private Context mContext;
	private List<ResolveInfo> mList;

	public AddShortcutAdapter(Context context, List<ResolveInfo> appList) {
		mContext = context;
		mList = appList;
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ResolveInfo irItemInfo = (ResolveInfo) getItem(position);
		// A non-null reused view is assumed to be a ShortIcon, because it is cast to that type
		// further down.
		if (convertView == null) {
			convertView = ShortIcon.fromXml(R.layout.shortcut_boxed, mContext,
					parent, irItemInfo);
		}
		boolean setNew = true;
		Object object = convertView.getTag();
		if (object != null && object instanceof SystemShortcut) {
			// This compares identity, not equality. A view scrolled back to the position whose
			// ResolveInfo object it already wraps skips building a new wrapper and skips the icon
			// update.
			if (((SystemShortcut) object).mInfo == irItemInfo) {
				setNew = false;
			}

		}
		if (setNew) {
			SystemShortcut shortcut = new SystemShortcut(irItemInfo);
			convertView.setTag(shortcut);
			ShortIcon shortIcon = (ShortIcon) convertView;
			shortIcon.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			shortIcon.update();
		}
		convertView.setClickable(true);
		return convertView;
	}
}
