/*
 * Supplies GoWidgetProviderInfo entries as GoWidgetIcon tiles, each built at the icon size given
 * to the constructor. Every view, new or reused, is bound to the provider at its position. The
 * tile at position 0 then has its drawable replaced with a fixed settings icon.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.launcherpad.R;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;

import java.util.List;

public class AddGoWidgetAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoWidgetProviderInfo> mGoWidgetList;
	private int mIconSize;

	public AddGoWidgetAdapter(Context context,
			List<GoWidgetProviderInfo> goWidgetList, int size) {
		mContext = context;
		mGoWidgetList = goWidgetList;
		mIconSize = size;
	}

	public int getCount() {
		return mGoWidgetList != null ? mGoWidgetList.size() : 0;
	}

	public Object getItem(int position) {
		return mGoWidgetList != null ? mGoWidgetList.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GoWidgetProviderInfo wigetInfo = (GoWidgetProviderInfo) getItem(position);

		// Any view that is not a GoWidgetIcon is dropped and a new tile is inflated. Either way
		// the provider info is set again just below.
		if (!(convertView instanceof GoWidgetIcon) || convertView == null) {
			convertView = GoWidgetIcon.fromXml(R.layout.gowidget_icon_boxed,
					mContext, null, wigetInfo, mIconSize);
		}

		GoWidgetIcon goWidgetIcon = (GoWidgetIcon) convertView;
		goWidgetIcon.setGoWidgetProviderInfo(wigetInfo);

		// Only the first position gets the fixed settings drawable, in place of the one set by the
		// provider info.
		if (position == 0) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.setting_icon);
			goWidgetIcon.resetDrawable(drawable);
		}
		convertView.setClickable(true);
		return convertView;
	}
}
