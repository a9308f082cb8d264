package com.go.launcherpad.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go.launcherpad.R;

/**
 * description:以列表展示菜单项的类，每行一个文字项
 */
public class MenuListView extends ListView {

	private OnMenuEventListener mOnMenuEventListener;

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOnMenuEventListener != null) {
					mOnMenuEventListener.onMenuItemSelected(position);
				}
			}
		});
	}

	/**
	 * @param menuTextArray one text per row
	 * @param idArray one menu id per row (the row's item id)
	 */
	public void init(String[] menuTextArray, int[] idArray) {
		setAdapter(new MenuListAdapter(getContext(), menuTextArray, idArray));
	}

	public void setOnMenuEventListener(OnMenuEventListener menuEventListener) {
		mOnMenuEventListener = menuEventListener;
	}

	/**
	 * description:菜单列表adapter
	 */
	class MenuListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mMenuTextArray;
		private int[] mIdArray;

		public MenuListAdapter(Context context, String[] menuTextArray, int[] idArray) {
			mInflater = LayoutInflater.from(context);
			mMenuTextArray = menuTextArray;
			mIdArray = idArray;
		}

		@Override
		public int getCount() {
			return mIdArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mMenuTextArray[position];
		}

		@Override
		public long getItemId(int position) {
			return mIdArray[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menu_order_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.item_text);
			text.setText(mMenuTextArray[position]);
			return convertView;
		}
	}
}
