/*
 * A horizontally paged strip showing a folder's picked shortcuts. Each page holds aPageCellCount
 * equal-width cells that fill the full height. mAppList holds the icon views in order, and every
 * add or remove rebuilds the page count and clamps the current page in ScreenScroller. Touches go
 * to the scroller first. On ACTION_UP, mIsClick records whether the gesture stayed close enough to
 * a page boundary and slow enough to count as a tap. Taps and discard-icon taps are forwarded to
 * onPickedClick unless the listener reports it is locked.
 */
package com.go.launcherpad.folderhandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
import com.go.graphics.scroller.ScreenScroller;
import com.go.graphics.scroller.ScreenScrollerListener;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.appdrawer.AppIconInfo;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;

import java.util.ArrayList;
import java.util.List;

public class PickedListView extends FolderEditListView implements View.OnClickListener,
		ScreenScrollerListener, BubbleTextView.ControlIconEventHandler, ICleanup {

	/**
	 * 屏幕滚动时，手指所移动的距离
	 */
	private static final int LIMIT_OFFSET = 10;
	/**
	 * 屏幕滚动时，手指所移动的速度
	 */
	private static final int LIMIT_VELOCITY = 40;

	/**
	 * 每一屏幕的单元
	 */
	private int aPageCellCount = 0;

	/**
	 * 当前屏幕
	 */
	private int mCurrentScreen = 0;

	/**
	 * 总屏幕个数
	 */
	private int mTotalScreenNum = 0;

	/**
	 * 控制PickedListView图标的单击事件有效性
	 */
	private boolean mIsClick = true;

	/**
	 * 屏幕滚动器
	 */
	private ScreenScroller mScroller;

	/**
	 * The last old scroll position reported by the scroller. It is reset to the current page's
	 * start after list changes and compared with that start on ACTION_UP.
	 */
	private int mOldScroll;

	/**
	 * 每一屏幕的宽度
	 */
	private int mLayoutWidth = 0;

	private int mLayoutHeight = 0;

	public PickedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The scroller exists only after inflation. Methods that use mScroller must not run before
		// this.
		mScroller = new ScreenScroller(this);

	}

	/**
	 * 初始化总屏幕个数，如果单元格是整数个，余是有一个则屏幕个数再加1
	 * 
	 */
	private void initTotalScreenNum() {
		int pCellCountENumInScreen = aPageCellCount;
		// For example, 13 icons at 6 per page gives 2 full pages plus 1 partial page, so 3 pages.
		// An empty list is still counted as 1 page. aPageCellCount must be above zero, or the
		// division throws.
		mTotalScreenNum = mAppList.size() / pCellCountENumInScreen;
		if (mAppList.size() % pCellCountENumInScreen > 0)
			mTotalScreenNum++;

		if (mTotalScreenNum < 1) mTotalScreenNum = 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mLayoutWidth = MeasureSpec.getSize(widthMeasureSpec);

		mLayoutHeight = MeasureSpec.getSize(heightMeasureSpec);

		// With a width of 800 and 6 cells, each child is measured at exactly 133 wide and the full
		// height tall.
		int woneImageView = mLayoutWidth / (aPageCellCount);
		int wordinateAxispeImageView = mLayoutHeight;
		int pChildNum = getChildCount();
		for (int idx = 0; idx < pChildNum; idx++) {
			View child = getChildAt(idx);
			if (child == null || child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams pLayoutParams = child.getLayoutParams();
			pLayoutParams.width = woneImageView;
			pLayoutParams.height = wordinateAxispeImageView;
			int pChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(pLayoutParams.width,
					MeasureSpec.EXACTLY);

			int pChildheightMeasureSpec = MeasureSpec.makeMeasureSpec(pLayoutParams.height,
					MeasureSpec.EXACTLY);

			child.measure(pChildWidthMeasureSpec, pChildheightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAppList == null) {
			return;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			int screenIndex = i / aPageCellCount;
			int j = i % aPageCellCount;
			int side = i % aPageCellCount / aPageCellCount;

			View childView = getChildAt(i);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			// Each child is placed left to right across consecutive pages. For example, with a
			// page width of 800, a cell width of 133 and 6 cells, index 7 sits on page 1 at cell
			// 1, so its left edge is 933.
			int childLeft = mLayoutWidth * screenIndex + j * childWidth;
			int childTop = side * childHeight;
			int childRight = childLeft + childWidth;
			int childBottom = childTop + childHeight;
			childView.layout(childLeft, childTop, childRight, childBottom);
		}
	}

	/**
	 * 设置文件夹的内容
	 * 
	 * @param list
	 */
	public void setContent(ArrayList<ShortcutInfo> list) {
		removeAllViews();
		mAppList.clear();
		refreshShortcutContent(list);
		// Resetting to page 0 means new content always opens on its first page.
		mCurrentScreen = 0;
		initScrollData();
	}

	/**
	 * 初始化滚动数据
	 */
	protected void initScrollData() {
		if (mAppList != null) {
			initTotalScreenNum();
			// Clamps the current page after a shrink. A view on page 2 whose list drops to one
			// page moves to page 0.
			if (mCurrentScreen > mTotalScreenNum - 1) mCurrentScreen = mTotalScreenNum - 1;
			mScroller.setScreenCount(mTotalScreenNum);
			mScroller.setCurrentScreen(mCurrentScreen);
		}
	}

	/**
	 * 设置每个屏幕中单元格的数目
	 * 
	 * @param cellCount
	 */
	public void setPageCellCount(int cellCount) {
		// Must be set above zero before measuring, layout or any scroll data update, because each
		// of them divides by it.
		aPageCellCount = cellCount;
	}

	/**
	 * 卸载应用
	 * @param info
	 */
	public void uninstrallApp(ShortcutInfo info) {
		ArrayList<Integer> deleteIndexList = new ArrayList<Integer>();

		int packageSize = mAppList.size();

		for (int idx = 0; idx < packageSize; idx++) {
			AppIcon item = (AppIcon) mAppList.get(idx);
			// Every icon whose intent matches is removed, not only the first.
			if (item.mInfo.intent.filterEquals(info.intent)) {
				deleteIndexList.add(idx);
			}
		}

		// Removes from the highest index down, so the indices collected earlier stay valid.
		for (int idx = deleteIndexList.size() - 1; idx >= 0; idx--) {
			int delIndex = (deleteIndexList.get(idx)).intValue();
			if (delIndex >= 0) {
				removeView(mAppList.get(delIndex));
				mAppList.remove(delIndex);
			}
		}
		invalidate();

		initScrollData();
		// Aligning mOldScroll with the page start lets the next tap pass the offset check.
		mOldScroll = mLayoutWidth * mScroller.getCurrentScreen();
	}

	/**
	 * 刷新文件夹面板上的快捷方式，重绘文件夹面板 
	 * @param List<ShortcutInfo> list 文件夹中的快捷方式集合
	 */
	private void refreshShortcutContent(List<ShortcutInfo> list) {
		// A null list leaves the current icons untouched.
		if (list != null) {
			int count = list.size();
			mAppList.clear();
			for (int idx = 0; idx < count; idx++) {
				ShortcutInfo item = (ShortcutInfo) list.get(idx);
				addIcon(item);
			}
		} 
	}
	/**
	 * 通过ShortcutInfo对象A添加一个图标。
	 * @param info
	 */
	private void addIcon(ShortcutInfo info) {
		AppIconInfo vInfo = new AppIconInfo();
		vInfo.setIconSize(mItemIconWidth, mItemIconHeight);
		vInfo.setIconPadding(mItemIconLeftPadding, mItemIconTopPadding,
				mItemIconRightPadding, mItemIconBottomPadding);
		vInfo.setAppNameColor(mItemNameColor);
		vInfo.setSetShadowLayer(false);

		AppIcon icon = AppIcon.fromXml(R.layout.appdrawer_application_boxed,
				mContext, null, info, vInfo);
		icon.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		icon.setOnClickListener(this);
		// Registers this view as the handler for the icon's control button, which arrives as
		// folderDiscardIcon.
		icon.setControlIconType(4);
		icon.setControlIconEventHandler(this);
		mAppList.add(icon);
		addView(icon);
	}

	/**
	 * 对应的应用程序图标是通过最后时间点击。
	 */
	@Override
	public void onClick(View v) {
		// Forwarded only when not locked and the last gesture qualified as a tap.
		if (v instanceof AppIcon && !mOnAppIconClickListener.onIsLocked()
				&& mIsClick) {
			AppIcon appIcon = (AppIcon) v;
			mOnAppIconClickListener.onPickedClick(appIcon);
		}
	}

	public void addApp(ShortcutInfo info) {
		addIcon(info);
		initScrollData();
		initTotalScreenNum();
		// After an add, the view jumps to the last page so the new icon is visible.
		if (mScroller.getCurrentScreen() != mTotalScreenNum - 1) {
			mScroller.setCurrentScreen(mTotalScreenNum - 1);
			mOldScroll = mLayoutWidth * mScroller.getCurrentScreen();
		}
	}

	/**
	 * 从文件夹移除应用
	 * @param info
	 */
	public void removeApp(ShortcutInfo info) {
		removeApp(info, 0);
	}

	/**
	 * findType 为0时按ID查找，为1时按意图查找
	 */
	public void removeApp(ShortcutInfo info, int findType) {
		// findType 0 matches by id and 1 matches by intent filterEquals. Only the first match is
		// removed.
		int index = 0;
		switch (findType) {
		case 0:
			index = findAppById(info);
			break;
		case 1:
			index = findAppByIntent(info);
			break;

		}
		// A result of -1 means no match, so no view is removed. The page data is still refreshed.
		if (index >= 0) {
			removeView(mAppList.get(index));
			mAppList.remove(index);
		}
		invalidate();
		initScrollData();
		mOldScroll = mLayoutWidth * mScroller.getCurrentScreen();
	}

	/**
	 * 应用程序指定ID
	 */
	private int findAppById(ShortcutInfo item) {
		int appListSize = mAppList.size();
		int appOffset = -1;
		for (int idx = 0; idx < appListSize; idx++) {
			AppIcon item1 = (AppIcon) mAppList.get(idx);
			if (item1.mInfo.id == item.id) {
				appOffset = idx;
				break;
			}
		}
		return appOffset;
	}

	/**
	 * 根据意图查找应用项目
	 */
	private int findAppByIntent(ShortcutInfo item) {
		int appListSize = mAppList.size();
		int appOffset = -1;
		for (int idx = 0; idx < appListSize; idx++) {
			AppIcon iconView = (AppIcon) mAppList.get(idx);
			if (iconView.mInfo.intent.filterEquals(item.intent)) {
				appOffset = idx;
				break;
			}
		}
		return appOffset;
	}

	public int getAppListSize() {
		return mAppList != null ? mAppList.size() : 0;
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return mScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller screenScroller) {
	}

	@Override
	public void onFlingIntercepted() {
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
		mOldScroll = oldScroll;
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		mCurrentScreen = newScreen;
	}

	@Override
	public void onScrollFinish(int currentScreen) {
	}

	@Override
	public void computeScroll() {
		mScroller.computeScrollOffset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The scroller sees every intercepted event before the tap check.
		mScroller.onTouchEvent(ev, ev.getAction());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.resetCurrFlingVelocity();
			break;
		// For example, with a width of 800 on page 1, the page start is 800. A last scroll of 805
		// at a velocity of 30 is within the 10 and 40 limits, so the release counts as a tap. A
		// last scroll of 820 does not.
		case MotionEvent.ACTION_UP:
			// 手指偏移量和速度都在限定范围内时，点击事件才有效
			if (Math.abs(mOldScroll - mLayoutWidth
					* mScroller.getCurrentScreen()) <= LIMIT_OFFSET
					&& Math.abs(mScroller.getCurrFlingVelocity()) <= LIMIT_VELOCITY) {
				mIsClick = true;
			} else {
				mIsClick = false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		mScroller.onTouchEvent(event, action);
		// Consumes all touches, so drags always reach the scroller.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The scroller's page size follows the view size.
		mScroller.setScreenSize(w, h);
	}

	@Override
	public void deleteFolder(FolderIcon icon) {
	}

	@Override
	public void uninstallApp(ShortcutInfo info) {
	}

	@Override
	public void uninstallGoWidget(GoWidgetProviderInfo info) {
	}

	@Override
	public void killProcess(int processID) {
	}

	@Override
	public void folderDiscardIcon(AppIcon iconView) {
		// The same lock and tap checks as onClick apply before the icon moves back to the grid.
		if (!mOnAppIconClickListener.onIsLocked() && mIsClick) {
			mOnAppIconClickListener.onPickedClick(iconView);
		}
	}

	@Override
	public void cleanup() {
		// After cleanup, getAppListSize returns 0.
		if (mAppList != null) {
			mAppList.clear();
			mAppList = null;
		}
	}

}
