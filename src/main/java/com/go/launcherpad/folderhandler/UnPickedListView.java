/*
 * Shows the apps not yet picked for a folder as a grid of icons, kept sorted by name through
 * binary-search insertion into the inherited app list. setContent inflates the CellLayout and
 * fills it, while single adds and removes shift the other icons one cell at a time with animations
 * instead of rebuilding. During an animated shift mIsLock is set, and the completion listener
 * clears it and places any icon that was waiting for the gap to open. Clicks are forwarded to the
 * inherited listener only while it reports no lock.
 */
package com.go.launcherpad.folderhandler;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.appdrawer.AppIconInfo;
import com.go.utils.SortUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnPickedListView extends FolderEditListView implements View.OnClickListener, ICleanup {

	private LayoutInflater mInflater;
	/**
	 * Grid that holds the icon views, built anew by each setContent call; every other method
	 * assumes it exists.
	 */
	private CellLayout mContent;
	private int mCountX = 0;
	private int mCountY = 0;
	/**
	 * Scratch cells reused by addApp and removeApp; realTimeReorder overwrites the empty cell as
	 * the gap moves.
	 */
	private int[] mEmptyCell = new int[2]; // 空白的位置
	private int[] mTargetCell = new int[2]; // 最后一个位置
	private int mItemH = 100;
	/**
	 * Column count from setxCellCount; mCountX and mCountY hold the grid size that resetHeight
	 * last applied.
	 */
	private int mCellCount = 7;
	private static final int REORDER_ANIMATION_DURATION = 230;
	/**
	 * Icon added by addApp that waits until the reorder has freed its cell; null when nothing is
	 * pending.
	 */
	private AppIcon mAddAppIcon;

	private boolean mIsLock = false; // 是否在执行移动不允许拖动

	public UnPickedListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setContent(ArrayList<ShortcutInfo> shortcuts) {
		// The list must be filled before resetHeight, because the row count comes from its size.
		mContent = (CellLayout) mInflater.inflate(R.layout.folder_edit_grid, this, false);
		mIsLock = false;

		addApps(shortcuts);

		resetHeight();

		mContent.setHandleTouchEvent(true);
		refreshContent();
		this.addView(mContent);
	}

	private void resetHeight() {
		int count = mAppList.size();
		// Rows are the count divided by columns, rounded up: 15 apps in 7 columns give 3 rows.
		mCountY = count % mCellCount == 0 ? count / mCellCount : count / mCellCount + 1;// 计算行数
		/*
		 * 这边的目的是因为不能让底部有空出来的位置,就如果不存在第一行的时候将 算出最后一行item的个数,并将容器的宽度设置为这行的item个数
		 */
		if (mCountY == 0) {
			// mCountY is zero only when the list is empty, so this branch always sets mCountX to
			// zero.
			mCountX = count % mCellCount;
		} else
			mCountX = mCellCount;

		mContent.setCountXY(mCountX, mCountY, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		// Height follows the row count, so 3 rows of 100 give 300.
		params.height = mItemH * mContent.getCountY();
		params.topMargin = 0;
		params.bottomMargin = 0;
		setLayoutParams(params);

		invalidate();
	}

	/**
	 * Rebuilds only the list, not the grid, so callers must call refreshContent afterwards, as
	 * setContent does.
	 */
	public void addApps(List<com.go.data.ShortcutInfo> appList) {
		AppIcon appIcon;
		int count = appList.size();
		mAppList.clear();
		int i = 0;
		// 创建之前先清空以前的元素
		for (i = 0; i < count; ++i) {
			ShortcutInfo appInfo = appList.get(i);
			appIcon = createAppIcon(appInfo);
			// A miss returns -(insertion point) - 1, which the next line turns back into the
			// sorted position; on an equal name the new icon goes in at the match.
			int index = Collections.binarySearch(mAppList, appIcon, SortUtils.APPDRAWER_ICON_NAME_COMPARATOR);
			if (index < 0) // 未找到时换算成按名称排序的插入位置
				index = -(index + 1);
			mAppList.add(index, appIcon);
		}
		invalidate();
	}

	/**
	 * 获得将要加入的index
	 * 
	 * @param appInfo
	 * @return
	 */
	public int getAppIndex(ShortcutInfo appInfo) {
		// Builds a throwaway icon only to compare it with the sorted list.
		AppIcon appIcon = createAppIcon(appInfo);
		int index = Collections.binarySearch(mAppList, appIcon, SortUtils.APPDRAWER_ICON_NAME_COMPARATOR);
		if (index < 0) {
			index = -(index + 1);
		}
		return index;
	}

	private AppIcon createAppIcon(ShortcutInfo appInfo) {
		AppIconInfo appIconInfo = new AppIconInfo();
		appIconInfo.setIconSize(mItemIconWidth, mItemIconHeight);
		appIconInfo.setIconPadding(mItemIconLeftPadding, mItemIconTopPadding, mItemIconRightPadding,
				mItemIconBottomPadding);
		appIconInfo.setAppNameColor(mItemNameColor);
		appIconInfo.setSetShadowLayer(false);

		AppIcon appIcon = AppIcon.fromXml(R.layout.appdrawer_application_boxed, mContext, null, appInfo,
				appIconInfo);

		appIcon.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		appIcon.setOnClickListener(this);
		return appIcon;
	}

	public void instrallNewApp(ShortcutInfo appInfo) {
		// Duplicates are detected by intent, not id, and a duplicate is silently ignored.
		if (findAppByIntent(appInfo) == -1) {
			AppIcon appIcon = createAppIcon(appInfo);
			int index = Collections.binarySearch(mAppList, appIcon, SortUtils.APPDRAWER_ICON_NAME_COMPARATOR);
			if (index < 0) // 未找到时换算成按名称排序的插入位置
				index = -(index + 1);
			mAppList.add(index, appIcon);
			// Unlike addApp this rebuilds the whole grid without animation.
			resetHeight();
			refreshContent();
		}
	}

	/**
	 * 卸载应用程序
	 */
	public void uninstrallApp(ShortcutInfo appInfo) {
		// Only the first icon with a matching intent is removed, and the grid is rebuilt even when
		// none matched.
		int appsCount = mAppList.size();
		int removeIndex = -1;
		for (int i = 0; i < appsCount; i++) {
			AppIcon appIcon = mAppList.get(i);
			if (appIcon.mInfo.intent.filterEquals(appInfo.intent)) {
				removeIndex = i;
				break;
			}
		}

		// 移除卸载程序
		if (removeIndex >= 0) {
			mAppList.remove(removeIndex);
		}
		resetHeight();
		refreshContent();
	}

	/**
	 * 在mAppList中，查找appInfo根据appInfo.id，如果没有查到返回-1
	 * 
	 * @param appInfo
	 * @return
	 */
	private int findAppById(ShortcutInfo appInfo) {
		int appsCount = mAppList.size();
		for (int i = 0; i < appsCount; i++) {
			AppIcon appIcon = mAppList.get(i);
			if (appIcon.mInfo.id == appInfo.id) {
				return i;
			}
		}
		return -1;
	}

	private int findAppByIntent(ShortcutInfo appInfo) {
		int appsCount = mAppList.size();
		for (int i = 0; i < appsCount; i++) {
			AppIcon appIcon = mAppList.get(i);
			if (appIcon.mInfo.intent.filterEquals(appInfo.intent)) {
				return i;
			}
		}
		return -1;
	}

	public void refreshContent() {

		int count = mAppList.size();
		// Views are re-added in list order, and the cell each lands in is written back to its info
		// so later reorders see the real positions.
		mContent.removeAllViews();

		BubbleTextView bubble = null;
		for (int i = 0; i < count; i++) {
			bubble = mAppList.get(i);

			if (bubble instanceof FolderIcon) {
				((FolderIcon) bubble).update();
			}

			int[] location = mContent.addViewByAuto(bubble, 1, 1);
			ItemInfo info = bubble.getInfo();
			if (info != null) {
				info.cellX = location[0];
				info.cellY = location[1];
			}
		}
	}

	/**
	 * 
	 * 
	 * @param countX
	 *            X轴个数
	 * @param itemH
	 *            item高度
	 */
	public void setxCellCount(int countX, int itemH) {
		// Must run before setContent, since resetHeight reads the column count and item height.
		mCellCount = countX;
		mCountX = countX;
		mItemH = itemH;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof AppIcon) {
			// Taps are ignored while the listener reports a lock.
			if (!mOnAppIconClickListener
					.onIsLocked()) {
				AppIcon appIcon = (AppIcon) v;
				mOnAppIconClickListener.onUnPickedClick(appIcon);
			}
		}
	}

	/**
	 * 为content添加一个新的child
	 * 
	 * @param appInfo
	 */
	public void addApp(ShortcutInfo appInfo) {
		int count = mAppList.size();
		for (int i = 0; i < count; i++) {
			AppIcon appIcon = mAppList.get(i);
			Intent intent = appIcon.mInfo.intent;
			// Icons without an intent are skipped instead of compared.
			if (intent != null) {
				if (intent.filterEquals(appInfo.intent)) {
					return;
				}
			}
		}

		AppIcon appIcon = createAppIcon(appInfo);
		mAddAppIcon = appIcon;

		int index = getAppIndex(appInfo);
		mAppList.add(index, appIcon);

		// The sorted index maps to a cell in reading order: index 9 with 7 columns gives column 2,
		// row 1.
		mTargetCell[0] = index % mCellCount;
		mTargetCell[1] = index / mCellCount;

		ItemInfo info = appIcon.getInfo();
		if (info != null) {
			info.cellX = mTargetCell[0];
			info.cellY = mTargetCell[1];
		}

		// The last child's cell is compared with the grid size from before the list grew. A child
		// in the bottom-right cell with the new app sorted last means no reorder is run.
		int[] lastPoint = mContent.getLastChildLocation();
		if (lastPoint[0] == mCountX - 1 && lastPoint[1] == mCountY - 1 && index == mAppList.size() - 1) {
			resetHeight();
			mContent.addViewByAuto(mAddAppIcon, 1, 1);
			mAddAppIcon = null;
		} else {
			// The gap is the cell after the last child: a last child at (6,1) in 7 columns gives
			// (0,2), one at (3,1) gives (4,1).
			if (lastPoint[0] == mCountX - 1) {
				mEmptyCell[0] = 0;
				mEmptyCell[1] = lastPoint[1] + 1;
			} else {
				mEmptyCell[0] = lastPoint[0] + 1;
				mEmptyCell[1] = lastPoint[1];
			}
			// Grows the grid first so the gap's row exists before icons move into it.
			resetHeight();
			doReorder(mEmptyCell, mTargetCell, REORDER_ANIMATION_DURATION);
		}

	}

	/**
	 * 
	 * @param appInfo
	 *            要移除的应用
	 */
	public void removeApp(ShortcutInfo appInfo) {
		removeApp(appInfo, 0);
	}

	public void removeApp(ShortcutInfo appInfo, int findType) {
		// The gap is read from the info of an icon built from appInfo, so the caller's cellX and
		// cellY decide it, not the removed icon's.
		AppIcon appIcon = createAppIcon(appInfo);
		ItemInfo info = appIcon.getInfo();

		int index = 0;
		// Type 0 searches by id and type 1 by intent; any other value leaves index at 0.
		switch (findType) {
		case 0:
			index = findAppById(appInfo);
			break;
		case 1:
			index = findAppByIntent(appInfo);
			break;
		}

		AppIcon removeIcon = null;
		if (index >= 0) {
			removeIcon = mAppList.get(index);
			mAppList.remove(index);
		}

		resetHeight();

		mEmptyCell[0] = info.cellX;
		mEmptyCell[1] = info.cellY;

		// Read before the view is removed, so this is still the last occupied cell, which becomes
		// the move's end point.
		int[] lastPoint = mContent.getLastChildLocation();
		mTargetCell[0] = lastPoint[0];
		mTargetCell[1] = lastPoint[1];

		if (removeIcon != null)
			mContent.removeView(removeIcon);
		
		// Clearing this stops the completion listener from adding an icon after a removal.
		mAddAppIcon = null;

		doReorder(mEmptyCell, mTargetCell, REORDER_ANIMATION_DURATION);
	}

	public int getAppListSize() {
		return mAppList != null ? mAppList.size() : 0;
	}
	
	public boolean isLock(){
		return mIsLock;
	}
	
	private void doReorder(int[] emp, int[] targ, int duration) {
		boolean needReorder = true; // 是否真正需要移动
		// When gap and target match no icon has to move, so a pending icon is placed straight
		// away.
		if (emp[0] == targ[0] && emp[1] == targ[1]) {
			needReorder = false;
		}

		if (!needReorder) {
			if (mAddAppIcon != null) {
				resetHeight();
				mContent.addViewByAuto(mAddAppIcon, 1, 1);
				mAddAppIcon = null;
			}
		} else {
			// Stays set until the completion listener runs.
			mIsLock = true;
			realTimeReorder(mContent, emp, targ, duration);
		}
	}

	/**
	 * Passed to every move request; nulling mAddAppIcon after placing it keeps the icon from being
	 * added twice if this runs more than once.
	 */
	private CellLayout.ReorderCompletedListener mReorderCompletedListener = new CellLayout.ReorderCompletedListener() {
		@Override
		public void onReorderCompleted() {
			mIsLock = false;
			if (mAddAppIcon != null) {
				mContent.addViewByAuto(mAddAppIcon, 1, 1);
				mAddAppIcon = null;
			}
		}
	};
	/**
	 * Walks the cells between gap and target in reading order, moving each icon into the current
	 * gap, whose old cell becomes the new gap, so the gap ends at the target.
	 */
	private void realTimeReorder(CellLayout group, int[] emptyCell, int[] targetCell, int duration) {

		View view = null;
		// Target after the gap means shifting backwards: gap (2,0) and target (1,1) in 7 columns
		// moves row 0 columns 3 to 6, then row 1 columns 0 and 1, each one cell back.
		if (readingOrderGreaterThan(targetCell, emptyCell)) {
			int startX;
			int startY = emptyCell[1];
			int endY = targetCell[1];
			// Reorder from left to right, top to bottom
			/**
			 * emptyCell位于行末时从下一行开始
			 */
			if (emptyCell[0] >= group.getCountX() - 1) {
				startY = emptyCell[1] + 1;
			}

			for (int y = startY; y <= endY; y++) {
				/**
				 * 设置x的起始值,y==emptyCell[1]则表示在emptyCell所在行
				 */
				startX = (y == emptyCell[1]) ? emptyCell[0] + 1 : 0;

				int endX = (y < endY) ? group.getCountX() - 1 : targetCell[0];

				for (int x = startX; x <= endX; x++) {
					view = (BubbleTextView) group.getChildAt(x, y);
					boolean accept = group.animateChildToPosition(view, emptyCell[0], emptyCell[1], duration, 0,
							mReorderCompletedListener, false);
					
					// Info and occupancy change only for accepted moves, and only then does the
					// gap advance.
					if (accept) {
						((BubbleTextView)view).getInfo().cellX = emptyCell[0];
						((BubbleTextView)view).getInfo().cellY = emptyCell[1];

						group.setOccupied(emptyCell[0], emptyCell[1], true);
						group.setOccupied(x, y, false);
						emptyCell[0] = x; // 前面item 的位置
						emptyCell[1] = y;
					}
				}
			}
		} else {
			int startX;
			int startY = emptyCell[1];
			int endY = targetCell[1];

			// Reorder from right to left, bottom to top
			if (emptyCell[0] == 0) {
				startY = emptyCell[1] - 1;
			}

			for (int y = startY; y >= endY; y--) {
				startX = (y == emptyCell[1]) ? emptyCell[0] - 1 : group.getCountX() - 1;

				int endX = (y > endY) ? 0 : targetCell[0];

				for (int x = startX; x >= endX; x--) {
					view = (BubbleTextView) group.getChildAt(x, y);
					boolean accept = group.animateChildToPosition(view, emptyCell[0], emptyCell[1], duration, 0,
							mReorderCompletedListener, false);
					if (accept) {
						((BubbleTextView)view).getInfo().cellX = emptyCell[0];
						((BubbleTextView)view).getInfo().cellY = emptyCell[1];
						group.setOccupied(emptyCell[0], emptyCell[1], true);
						group.setOccupied(x, y, false);
						emptyCell[0] = x;
						emptyCell[1] = y;
						group.setOccupied(emptyCell[0], emptyCell[1], false);
					}
				}
			}
		}

		// Runs once, after the loops have requested every move.
		group.activeReorderAnimators();

	}

	/**
	 * Compares row first, then column: (0,2) is after (6,1), and (3,1) is after (2,1).
	 */
	boolean readingOrderGreaterThan(int[] v1, int[] v2) {
		if (v1[1] > v2[1] || (v1[1] == v2[1] && v1[0] > v2[0])) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void cleanup() {
		if (mAppList != null) {
			mAppList.clear();
			// getAppListSize checks for null, so it still answers 0 after cleanup.
			mAppList = null;
		}
	}
}
