/*
 * Holds layout sizes for the theme lists. Fixed bar and item heights are read from dimension
 * resources when the object is built, and screen and status-bar sizes are measured once from the
 * window on demand. isOverscreen combines these to tell whether a list of a given length fills the
 * space left under the bars.
 */
package com.go.launcherpad.diy.themescan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import com.go.launcherpad.R;

/**
 * 根据分辩率以及横屏竖屏获取相关信息
 *
 *
 */
public class ThemeResolutionManager {

	private Activity mContext;

	private int mStatusBarHight;
	private int mScreenHight;
	private int mScreenWidth;

	private int mTopHight;
	private int mTabHight;
	private int mItemHeight;
	private int mGoStoreHeight;
	private int mListDividerHeight;

	public ThemeResolutionManager(Context context) {

		// The context must be an Activity because getScreenInfo needs its window; any other
		// Context makes this cast throw.
		mContext = (Activity) context;

		mTopHight = mContext.getResources().getDimensionPixelSize(R.dimen.theme_top_height);
		mTabHight = mContext.getResources().getDimensionPixelSize(R.dimen.theme_portrait_tab_height);
		mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.theme_list_item_height);
		// Reads the same dimension as the top bar height.
		mGoStoreHeight = mContext.getResources().getDimensionPixelSize(R.dimen.theme_top_height);
		mListDividerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.theme_list_item_divider_height);
	}
	/**
	 * 获取屏幕的信息
	 *
	 * @return void
	 */
	public void getScreenInfo() {

		// Measures only once: a nonzero width marks the values as cached, so later calls skip
		// measuring, and so does any call after setmScreenWidth has set a nonzero width.
		if (mScreenWidth == 0) {

			Rect frame = new Rect();
			mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

			// The visible frame begins below the status bar, so its top edge is taken as the
			// status bar height.
			mStatusBarHight = frame.top;

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

			mScreenWidth = wm.getDefaultDisplay().getWidth();
			mScreenHight = wm.getDefaultDisplay().getHeight();
		}
	}

	public int getmStatusBarHight() {

		return mStatusBarHight;
	}

	public void setmStatusBarHight(int mStatusBarHight) {

		this.mStatusBarHight = mStatusBarHight;
	}

	public int getmScreenHight() {

		return mScreenHight;
	}

	public void setmScreenHight(int mScreenHight) {

		this.mScreenHight = mScreenHight;
	}

	public int getmScreenWidth() {

		return mScreenWidth;
	}

	public void setmScreenWidth(int mScreenWidth) {

		this.mScreenWidth = mScreenWidth;
	}

	public int getmTopHight() {

		return mTopHight;
	}

	public void setmTopHight(int mTopHight) {

		this.mTopHight = mTopHight;
	}

	public int getmTabHight() {

		return mTabHight;
	}

	public void setmTabHight(int mTabHight) {

		this.mTabHight = mTabHight;
	}

	public int getmItemHeight() {

		return mItemHeight;
	}

	public void setmItemHeight(int mItemHeight) {

		this.mItemHeight = mItemHeight;
	}

	public int getmGoStoreHeight() {

		return mGoStoreHeight;
	}

	public void setmGoStoreHeight(int mGoStoreHeight) {

		this.mGoStoreHeight = mGoStoreHeight;
	}

	/**
	 * Call getScreenInfo first; otherwise the screen height is 0, the free space is negative and
	 * any count of 1 or more returns true. Example: a screen of 800 with tab 60, top 80 and status
	 * 40 leaves 620; with 100 px items and 2 px dividers, 6 items need 610 (false) and 7 items
	 * need 712 (true).
	 */
	public boolean isOverscreen(int mCount) {

		int listHeight = mScreenHight - mTabHight - mTopHight - mStatusBarHight;
		int listViewHeight = mItemHeight * mCount + mListDividerHeight * (mCount - 1);

		if (listViewHeight >= listHeight) {

			return true;
		} else {

			return false;
		}
	}

	public static boolean sPortrait = true;
}
