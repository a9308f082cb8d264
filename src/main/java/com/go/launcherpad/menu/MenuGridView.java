/*
 * Grid of menu items in three columns. init builds a MenuAdapter over the label and icon-id
 * arrays, and a click reports the item's position to the OnMenuEventListener. The adapter takes
 * its item count from the icon array and treats the ic_menu_null icon as a blank, disabled cell.
 * Each other cell is styled from the theme: the icon comes from a pad theme's resources when
 * available, and the click background and text color come from the action bar bean for key 6.
 */
package com.go.launcherpad.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.graphics.ImageExplorer;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

/**
 * description:执行菜单展示功能，通过gridview展示多个数据项的类
 * 
 * 
 */

public class MenuGridView extends GridView {

	/**
	 * Column count applied in init.
	 */
	public static final int NUM_LINE = 3;

	private MenuAdapter mAdapter;

	private OnMenuEventListener mOnMenuEventListener;
	
	private Context mContext;
	
	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// 设置gridview的点击事件处理
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the caller's arrays; the listener must be set before the first
				// click or this throws NullPointerException.
				mOnMenuEventListener.onMenuItemSelected(position);
			}
		});
	}

	/**
	 * 初始化方法，设置gridview的基本属性
	 * 
	 * @param menuTextArray
	 * @param imgResArray
	 */
	public void init(String[] menuTextArray, int[] imgResArray) {
		setFocusable(true);
		requestFocus();
		setFocusableInTouchMode(true);
		setNumColumns(NUM_LINE);
		// Each call builds a new adapter that replaces the old one, and refresh then redraws the
		// new arrays.
		mAdapter = new MenuAdapter(mContext, menuTextArray, imgResArray);
		setAdapter(mAdapter);
	}

	public void setOnMenuEventListener(OnMenuEventListener menuEventListener) {
		mOnMenuEventListener = menuEventListener;
	}

	/**
	 * 刷新方法
	 */
	public void refresh() {
		// Only valid after init; notifyDataSetChanged makes getView run again, so theme changes
		// are picked up.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Caches the two child views of one menu_item layout in the view's tag so recycled cells skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public ImageView imgView;
		public TextView textView;
	}

	/**
	 * description:菜单项adapter
	 * 
	 * 
	 */

	class MenuAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mMenuTextArray;
		private int[] mImgResArray;

		public MenuAdapter(Context context, String[] menuTextArray,
				int[] imgResArray) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuTextArray = menuTextArray;
			mImgResArray = imgResArray;
		}

		@Override
		public int getCount() {
			// Count follows the icon array, so menuTextArray must have an entry at every non-blank
			// position or getView throws.
			return mImgResArray.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Item id is the icon resource id, not the position.
			return mImgResArray[position];
		}

		@Override
		public boolean isEnabled(int position) {
			// Blank cells are reported as disabled, so they are not clickable.
			if (mImgResArray[position] == R.drawable.ic_menu_null) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// 进行convertView的缓存
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menu_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// set datas
			if (mImgResArray[position] == R.drawable.ic_menu_null) {
				holder.textView.setVisibility(View.INVISIBLE);
				holder.imgView.setVisibility(View.INVISIBLE);
				holder.imgView.setImageResource(mImgResArray[position]);
			} else {
				holder.textView.setVisibility(View.VISIBLE);
				holder.imgView.setVisibility(View.VISIBLE);
				holder.textView.setText(mMenuTextArray[position]);
				// The theme icon is used only for a pad theme and is looked up by the same
				// resource id; a null result falls back to the app's own icon.
				if (ThemeManager.getInstance(getContext()).isApplyTheme()) {
					if (ThemeManager.getInstance(getContext()).isCurThemeForPad()) {
						Resources drawableResource = ImageExplorer.getInstance(getContext()).getDrawableResource();
						Drawable drawable = ImageExplorer.getInstance(getContext()).getDrawableForDensity(drawableResource,mImgResArray[position]);
						if(drawable==null){
							holder.imgView.setImageResource(mImgResArray[position]);
						} else {
							holder.imgView.setImageDrawable(drawable);
						}
					} else {
						holder.imgView.setImageResource(mImgResArray[position]);	
					}
				} else {
					holder.imgView.setImageResource(mImgResArray[position]);
				}
				// 设置选中效果
				ThemeBean themeBean = ThemeManager.getInstance(getContext()).getThemeBean(6);
				if(themeBean!=null&& themeBean instanceof ActionBarThemeBean){
					ActionBarThemeBean ab = (ActionBarThemeBean)themeBean;

						String imagePathString = ((ActionBarThemeBean) themeBean).mActionMenu.mActionMenuIconStyle.mMenuclickIcon.mImage;
						Drawable drawable = ImageExplorer.getInstance(getContext()).getDrawable(imagePathString);
						if (drawable != null) {
							convertView.setBackgroundDrawable(drawable);
						}
						int color = ab.mActionButton.mActionBarFont.mColor;
						
						// The code treats -1 as "no font color set", in which case the app's
						// default text color is used.
						if(color!=-1){
							holder.textView.setTextColor(color);
						} else {
							holder.textView.setTextColor(getResources().getColor(R.color.menu_item_text_color));
						}
				}else{
					holder.textView.setTextColor(getResources().getColor(R.color.menu_item_text_color));
				}
				String curThemePackageNameString = ThemeManager.getInstance(getContext()).getCurThemePackage();
				// Runs last, so for themes treated as default the standard color overrides any
				// theme color set above.
				if (ThemeManager.isAsDefaultThemeToDo(curThemePackageNameString)) {
					holder.textView.setTextColor(getResources().getColor(R.color.menu_item_text_color));
				}
			}
			return convertView;
		}
	}
}
