package com.go.launcherpad.notification;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.data.ShortcutInfo;
import com.go.framework.IDataOperator;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: 主菜单打开的覆盖层, 列出未读信息插件报告了未读数的应用 (ShortcutInfo.isNotified /
 * unReadCount, 由 NotificationControler 设置). 点击某应用打开它, 点击面板外关闭.
 */
public class NotificationLayout extends RelativeLayout implements ICleanup {
	private WeakReference<ILauncher> mLauncher;
	private GridView mAppGrid;
	private TextView mUnreadSubtitle;
	private final List<ShortcutInfo> mApps = new ArrayList<ShortcutInfo>();

	public NotificationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
	}

	/**
	 * 第一次显示时才加载 notification_layout
	 */
	private void initView() {
		if (getChildCount() > 0) {
			return;
		}
		LayoutInflater.from(getContext()).inflate(R.layout.notification_layout, this);
		mUnreadSubtitle = (TextView) findViewById(R.id.unreadSubtitle);
		mAppGrid = (GridView) findViewById(R.id.nativeNotificationAppListView);
		mAppGrid.setNumColumns(getResources().getInteger(R.integer.notification_column));
		mAppGrid.setAdapter(new AppAdapter());
		mAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ILauncher launcher = mLauncher != null ? mLauncher.get() : null;
				if (launcher != null) {
					launcher.startActivitySafely(mApps.get(position).intent, null);
				}
				close();
			}
		});
		// 面板本身吃掉点击, 面板外的点击关闭消息中心
		findViewById(R.id.notificationActualLayout).setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * 重新读取有未读信息的应用
	 */
	private void refresh() {
		mApps.clear();
		IDataOperator operator = LauncherApplication.getDataOperator();
		if (operator != null && operator.getAllApps() != null) {
			for (ShortcutInfo info : operator.getAllApps()) {
				if (info.isNotified && info.unReadCount > 0) {
					mApps.add(info);
				}
			}
		}
		mUnreadSubtitle.setText(getResources().getString(R.string.notification_layout_unread_subtitle)
				+ " (" + mApps.size() + ")");
		((BaseAdapter) mAppGrid.getAdapter()).notifyDataSetChanged();
	}

	public void show() {
		initView();
		refresh();
		setVisibility(View.VISIBLE);
	}

	public void close() {
		setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return getChildCount() > 0 && getVisibility() == View.VISIBLE;
	}

	/**
	 * 本地应用登录出错后, 插件清掉了它的未读数: 重新列出
	 */
	public void afterNativeAppLoginError() {
		if (isShowing()) {
			refresh();
		}
	}

	public void saveInstanceState(Bundle outState) {
		if (mAppGrid != null) {
			outState.putInt("launcher.notification.position", mAppGrid.getFirstVisiblePosition());
		}
	}

	public void restoreInstanceState(Bundle savedInstanceState) {
		show();
		mAppGrid.setSelection(savedInstanceState.getInt("launcher.notification.position", 0));
	}

	@Override
	public void cleanup() {
		mApps.clear();
		if (mAppGrid != null) {
			mAppGrid.setOnItemClickListener(null);
		}
	}

	private class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mApps.size();
		}

		@Override
		public Object getItem(int position) {
			return mApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.notification_grid,
						parent, false);
			}
			ShortcutInfo info = mApps.get(position);
			((ImageView) convertView.findViewById(R.id.icon_view)).setImageBitmap(info.getIcon());
			((TextView) convertView.findViewById(R.id.widget_name)).setText(info.title);
			((TextView) convertView.findViewById(R.id.text)).setText(String.valueOf(info.unReadCount));
			return convertView;
		}
	}
}
