/*
 * Groups theme beans into rows of two (portrait) or three (landscape) and feeds them to a list as
 * ItemThemeScanView rows, each holding one ItemThemeView per bean. setmThemeDatas chunks the flat
 * list into mThemeDataArrays and asks ThemeResolutionManager whether the rows exceed the screen.
 * When they do, getCount adds one extra position and getView returns the shared footer view for
 * it. The click listener must be set with setmItemClickListener before rows are inflated, since
 * inflateItemThemeView attaches whatever listener is current at that moment. Image sizes come from
 * dimension resources and are rescaled once in the constructor for some screens.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go.launcherpad.R;
import com.go.utils.DrawUtils;

import java.util.ArrayList;

/**
 * 主题列表页的adapter
 * 
 * 
 */
public class ThemeListAdapter extends BaseAdapter {

	/**
	 * Each element is one list row: an array of up to mItemThemeCount beans, where only the last
	 * row may be shorter. It is null until the first setmThemeDatas call and again after
	 * clearThemeDatas.
	 */
	private ArrayList<ThemeDataBean[]> mThemeDataArrays;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Set only in the constructor from the static orientation flag, so the row width does not
	 * follow later changes of that flag.
	 */
	private int mItemThemeCount = 0;
	// 竖屏时一排2个theme,横屏时1排3个theme
	private static final int ITEM_DATA_COUNT_V = 2;
	private static final int ITEM_DATA_COUNT_H = 3;
	private View.OnClickListener mItemClickListener;
	private RelativeLayout mGotostoreLayout;
	/**
	 * True when the rows overflow the screen; it both adds the footer position in getCount and
	 * makes getView return the footer at the last position.
	 */
	private boolean mIsOverScreen = false;
	private ThemeResolutionManager mResolutionManager;

	/**
	 * Image size passed to every ItemThemeView; it holds the raw dimension values unless
	 * isDealSpecialResolution rescales them.
	 */
	private int mSpecialResolutionWidth;
	private int mSpecialResolutionHight;
	private boolean mIsDealSpecialResolution;
	private int mItemHeight; // 桌面主题item高度

	public ThemeListAdapter(Context con) {
		mContext = con;
		mLayoutInflater = LayoutInflater.from(mContext);
		mItemThemeCount = ThemeResolutionManager.sPortrait ? ITEM_DATA_COUNT_V : ITEM_DATA_COUNT_H;
		mResolutionManager = new ThemeResolutionManager(mContext);
		mItemHeight = mResolutionManager.getmItemHeight();
		isDealSpecialResolution();
		initListfooter();

	}

	private void initListfooter() {
		// Inflated once and returned for every footer request, so this single view is reused
		// instead of going through convertView; its click casts the context to
		// ThemeManagerActivity, which the context must therefore be.
		mGotostoreLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.theme_listview_footer, null);
		mGotostoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ThemeManagerActivity) mContext).gotoPlayStore();

			}
		});

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The footer check comes first because the footer position has no entry in
		// mThemeDataArrays.
		if (mIsOverScreen && position == (getCount() - 1)) {
			return mGotostoreLayout;
		} else {
			ThemeDataBean[] itemBeanArrays = mThemeDataArrays.get(position);
			View view = null;
			ItemThemeScanView itemScan = null;
			// The footer is a RelativeLayout, not an ItemThemeScanView, so a recycled footer falls
			// through to building a fresh row.
			if (convertView != null && convertView instanceof ItemThemeScanView) {
				itemScan = (ItemThemeScanView) convertView;
				ArrayList<ItemThemeView> itemThemeViews = itemScan.getmItemThemeViews();
				// With the same child count the existing ItemThemeViews are rebound in place; a
				// shorter last row, or a full row reusing it, forces the children to be rebuilt.
				if (itemThemeViews.size() == itemBeanArrays.length) {
					itemScan.cleanupItemThemeView();
					for (int i = 0; i < itemBeanArrays.length; i++) {
						// One-based index across all themes: with three per row, row 2 item 1
						// gives 2*3+1+1 = 8.
						int projectPostion = position * mItemThemeCount + i;
						itemThemeViews.get(i).setThemeData(itemBeanArrays[i], projectPostion + 1, this,
								mSpecialResolutionWidth, mSpecialResolutionHight);
					}
				} else {
					// 子项数量不同时清空后重新添加
					itemScan.cleanup();
					for (int i = 0; i < itemBeanArrays.length; i++) {
						int projectPostion = position * mItemThemeCount + i;
						ItemThemeView itemThemeView = inflateItemThemeView(itemBeanArrays[i], projectPostion + 1);
						itemScan.addItemView(itemThemeView);
					}

				}
				view = itemScan;
			} else {
				itemScan = inflateConvertView();
				for (int i = 0; i < itemBeanArrays.length; i++) {
					int projectPostion = position * mItemThemeCount + i;
					ItemThemeView itemThemeView = inflateItemThemeView(itemBeanArrays[i], projectPostion + 1);
					itemScan.addItemView(itemThemeView);
				}
				view = itemScan;
			}
			return view;
		}
	}

	/**
	 * 特殊分辨率要单独处理
	 */
	private void isDealSpecialResolution() {
		mSpecialResolutionWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mytheme_pic_width);
		mSpecialResolutionHight = mContext.getResources().getDimensionPixelSize(R.dimen.mytheme_pic_height);
		int screenWidth = 0;
		// In landscape the display height is read instead, so the side compared is the one that is
		// the width in portrait.
		if (ThemeResolutionManager.sPortrait) {
			screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		} else {
			screenWidth = mContext.getResources().getDisplayMetrics().heightPixels;
		}
		// Sizes are scaled linearly only at this exact density and a width other than 480; for
		// example a width of 540 gives ratio 1.125, turning a 200 px dimension into 225.
		if (DrawUtils.sDensity == 1.5f) {
			if (screenWidth != 480) {
				mIsDealSpecialResolution = true;
				float ratio = (float) screenWidth / 480;
				mSpecialResolutionWidth = (int) (ratio * mSpecialResolutionWidth);
				mSpecialResolutionHight = (int) (ratio * mSpecialResolutionHight);
			}

		}
	}

	public void setmItemClickListener(View.OnClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	/**
	 * 更新数据
	 * 
	 * @param themes
	 */
	public void setmThemeDatas(ArrayList<ThemeDataBean> themes) {
		// Rows are appended to whatever is already here; updateList calls clearThemeDatas first,
		// and without that the new rows would follow the old ones.
		if (mThemeDataArrays == null) {
			mThemeDataArrays = new ArrayList<ThemeDataBean[]>();
		}

		// A null list leaves the rows and the overflow flag unchanged and does not notify the
		// list.
		if (themes != null) {
			ArrayList<ThemeDataBean> themeDatas = new ArrayList<ThemeDataBean>();
			for (ThemeDataBean bean : themes) {
				themeDatas.add(bean);
				// Each time the buffer reaches the row size it becomes one row; for example 7
				// themes at 3 per row give rows of 3, 3 and 1, the last added below.
				if (themeDatas.size() == mItemThemeCount) {
					ThemeDataBean[] arrayData = themeDatas.toArray(new ThemeDataBean[0]);
					mThemeDataArrays.add(arrayData);
					themeDatas.clear();
				}
			}
			if (themeDatas.size() > 0) {
				ThemeDataBean[] arrayData = themeDatas.toArray(new ThemeDataBean[0]);
				mThemeDataArrays.add(arrayData);
				themeDatas.clear();
			}
			// Screen info is refreshed before the overflow check, which compares the row count
			// against the screen.
			mResolutionManager.getScreenInfo();
			mIsOverScreen = mResolutionManager.isOverscreen(mThemeDataArrays.size());
			notifyDataSetChanged();
		}
	}

	public void clearThemeDatas() {
		if (mThemeDataArrays != null) {
			mThemeDataArrays.clear();
			mThemeDataArrays = null;
		}
	}

	@Override
	public int getCount() {
		int len = 0;
		// One extra position for the footer, but only when there is data.
		if (mIsOverScreen) {
			if (mThemeDataArrays != null) {
				len = mThemeDataArrays.size() + 1;
			}
		} else {
			if (mThemeDataArrays != null) {
				len = mThemeDataArrays.size();
			}
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		return mThemeDataArrays == null ? null : mThemeDataArrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isOverScreen() {
		return mIsOverScreen;
	}

	/**
	 * 初始convertView
	 * 
	 * @return
	 */
	private ItemThemeScanView inflateConvertView() {
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		ItemThemeScanView itemScan = new ItemThemeScanView(mContext);
		// Every row gets the fixed item height from ThemeResolutionManager regardless of how many
		// cells it holds.
		layoutParams.height = mItemHeight;
		itemScan.setLayoutParams(layoutParams);
		itemScan.setBackgroundResource(R.drawable.theme_bg);
		return itemScan;
	}

	/**
	 * 初始ItemData
	 * 
	 * @param data
	 * @param position
	 * @return
	 */
	private ItemThemeView inflateItemThemeView(ThemeDataBean data, int position) {
		ItemThemeView view = (ItemThemeView) mLayoutInflater.inflate(R.layout.item_theme_view, null);
		view.setOnClickListener(mItemClickListener);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		// Only in the rescaled case is the image view given an explicit size; otherwise it keeps
		// the size from its layout.
		if (mIsDealSpecialResolution) {
			try {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSpecialResolutionWidth,
						mSpecialResolutionHight);
				imageView.setLayoutParams(params);
			} catch (Exception ex) {
				// 机制保证

			}
		}
		view.setThemeData(data, position, this, mSpecialResolutionWidth, mSpecialResolutionHight);
		return view;
	}
}
