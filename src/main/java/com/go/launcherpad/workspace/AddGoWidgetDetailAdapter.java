/*
 * Supplies WidgetParseInfo entries as GoWidgetDetailIcon tiles. A reused tile of that class is
 * rebound to the entry at the new position, and any other view is replaced by a newly inflated
 * one. A null list gives an empty adapter.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.launcherpad.R;
import com.go.launcherpad.gowidget.GoWidgetDetailIcon;
import com.go.launcherpad.gowidget.WidgetParseInfo;

import java.util.List;

public class AddGoWidgetDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<WidgetParseInfo> mWidgetParseInfoList;

	public AddGoWidgetDetailAdapter(Context context,
			List<WidgetParseInfo> widgetParseInfoList, int size) {
		mContext = context;
		mWidgetParseInfoList = widgetParseInfoList;
	}

	public int getCount() {
		return mWidgetParseInfoList != null ? mWidgetParseInfoList.size() : 0;
	}

	public Object getItem(int position) {
		return mWidgetParseInfoList != null ? mWidgetParseInfoList
				.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WidgetParseInfo widgetParseInfo = (WidgetParseInfo) getItem(position);

		if (convertView instanceof GoWidgetDetailIcon && convertView != null) {
			GoWidgetDetailIcon icon = (GoWidgetDetailIcon) convertView;
			icon.setWidgetParseInfo(widgetParseInfo);
		} else {
			convertView = GoWidgetDetailIcon.fromXml(
					R.layout.gowidget_detail_boxed, mContext, null,
					widgetParseInfo);
		}
		return convertView;
	}
}
