/*
 * Shows a centred panel for picking shortcuts, with a picked grid and an unpicked grid. initView
 * inflates the panel, sizes it from dimension resources clamped to the screen in initConfig, and
 * adds it as this view's child. setData must come after initView, because it fills the two grids
 * found in that panel. showAnimation and close scale the panel in and out around a pivot, while
 * save and cancel remove the panel and clear the background and the isVisiable flag.
 */
package com.go.component.picktool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.go.component.folder.FolderScaleAnimation;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.folderhandler.FolderEditLayout;
import com.go.launcherpad.folderhandler.OnAppIconClickListener;
import com.go.launcherpad.folderhandler.OnFolderEditHandler;
import com.go.launcherpad.folderhandler.PickedListView;
import com.go.launcherpad.folderhandler.UnPickedListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PickToolView extends RelativeLayout implements
		OnFolderEditHandler, OnAppIconClickListener, ICleanup {

	public static final int FIND_BY_ID = 0;
	public static final int FIND_BY_INTENT = 1;
	public FolderEditLayout mEditLayout;
	public Context mContext;
	public PickedListView mPickedListView;
	public UnPickedListView mUnPickGridView;
	/**
	 * Held weakly so this view does not keep the launcher alive; getLauncher yields null before
	 * setLauncher or once it is collected.
	 */
	public WeakReference<ILauncher> mLauncher;
	private static final int ANIMATION_DURATION = 300;
	/**
	 * One animation shared by showAnimation and close, created on first use and reset with new
	 * scale values after that.
	 */
	private FolderScaleAnimation mFolderAnimation = null;
	public int mOpenBgColor;
	/**
	 * isShowing requires both this flag and a child view; save and cancel clear it.
	 */
	public boolean isVisiable = false;
	// folder config
	private int mFolderRealColumn = 0;
	private int mMinDisTop = 0;
	private int mMinDisLeft = 0;
	private int mItemWidth = 0;
	// real size
	private int mPopWidth;
	private int mPopHeight;
	private int mItemHeight = 0;
	private int mItemIconHeight = 0;
	private int mItemIconWidth = 0;
	private int mItemIconLeftPadding = 0;
	private int mItemIconTopPadding = 0;
	private int mItemIconRightPadding = 0;
	private int mItemIconBottomPadding = 0;
	private int mItemNameColor = 0;

	public PickToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Dim colour painted behind the panel when initView opens it.
		mOpenBgColor = context.getResources().getColor(
				R.color.inactive_area_bg_color);
	}

	/**
	 * Must run before setData and showAnimation, which use mEditLayout and the grids found here.
	 */
	protected void initView() {
		setBackgroundColor(mOpenBgColor);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mEditLayout = (FolderEditLayout) inflater.inflate(R.layout.folder_edit,
				null);
		mPickedListView = (PickedListView) mEditLayout
				.findViewById(R.id.pickedlist);
		mUnPickGridView = (UnPickedListView) mEditLayout
				.findViewById(R.id.unpicklist);
		// initConfig has to run before the next two calls, which would otherwise receive zero
		// columns and zero item height.
		initConfig();
		// set page count
		mPickedListView.setPageCellCount(mFolderRealColumn);
		mUnPickGridView.setxCellCount(mFolderRealColumn, mItemHeight);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The MATCH_PARENT and WRAP_CONTENT values are overridden here by the clamped panel size.
		params.width = mPopWidth;
		params.height = mPopHeight;
		params.addRule(CENTER_IN_PARENT);
		mEditLayout.setLayoutParams(params);

		addView(mEditLayout);
	}

	/**
	 * Works on fresh lists, so the caller's lists are left unchanged. For allApp A, B, C and
	 * pickList B, the picked grid gets B and the unpicked grid gets A and C. A null pickList
	 * leaves every app unpicked. allApp must not be null, because addAll throws on null.
	 */
	public void setData(ArrayList<ShortcutInfo> pickList,
			List<ShortcutInfo> allApp) {
		ArrayList<ShortcutInfo> mPickedList = new ArrayList<ShortcutInfo>();
		ArrayList<ShortcutInfo> mUnPickedList = new ArrayList<ShortcutInfo>();
		mUnPickedList.addAll(allApp);
		if (pickList != null) {
			int size = pickList.size();
			for (int i = 0; i < size; i++) {
				mPickedList.add(pickList.get(i));
				filterUnPickList(mUnPickedList, pickList.get(i));
			}
		} else {
			mPickedList.clear();
		}
		// add to pick apps content list
		mPickedListView.setItemInfo(mItemIconWidth, mItemIconHeight,
				mItemIconLeftPadding, mItemIconTopPadding, mItemIconRightPadding,
				mItemIconBottomPadding, mItemNameColor);
		mPickedListView.setContent(mPickedList);
		mPickedListView.setOnAppIconClickListener(this);
		// add to unpick apps content list
		mUnPickGridView.setItemInfo(mItemIconWidth, mItemIconHeight,
				mItemIconLeftPadding, mItemIconTopPadding, mItemIconRightPadding,
				mItemIconBottomPadding, mItemNameColor);
		mUnPickGridView.setContent(mUnPickedList);
		mUnPickGridView.setOnAppIconClickListener(this);
	}

	/**
	 * Removes only the first entry whose intent matches by Intent.filterEquals, which ignores
	 * extras. A duplicate of the same app stays in the list. The break is needed because removal
	 * shifts later indices below the cached size.
	 */
	private void filterUnPickList(ArrayList<ShortcutInfo> unPickedList,
			ShortcutInfo info) {
		int size = unPickedList.size();
		for (int i = 0; i < size; i++) {
			if (unPickedList.get(i).intent.filterEquals(info.intent)) {
				unPickedList.remove(i);
				break;
			}
		}
	}

	/**
	 * The pivot is the centre of the panel's own size: a 600×400 panel scales from 0 to 1 around
	 * (300, 200).
	 */
	public void showAnimation() {
		// centre .x ,centre.y
		int centreX = mPopWidth / 2;
		int centreY = mPopHeight / 2;
		if (mFolderAnimation == null) {
			mFolderAnimation = new FolderScaleAnimation(0f, 1f, 0f, 1f,
					centreX, centreY);
			mFolderAnimation.setDuration(ANIMATION_DURATION);
		} else {
			mFolderAnimation.resetAnimation(0f, 1f, 0f, 1f, centreX, centreY);
		}

		mEditLayout.startAnimation(mFolderAnimation);
	}

	public void close() {
		// centre .x ,centre.y
		int centreX = (getRight() - getLeft()) / 2;
		int centreY = (getBottom() - getTop()) / 2;
		if (mFolderAnimation == null) {
			mFolderAnimation = new FolderScaleAnimation(1f, 0f, 1f, 0f,
					centreX, centreY);
			mFolderAnimation.setDuration(ANIMATION_DURATION);
		} else {
			mFolderAnimation.resetAnimation(1f, 0f, 1f, 0f, centreX, centreY);
		}
		mEditLayout.startAnimation(mFolderAnimation);
	}

	public boolean isShowing() {
		return (getChildCount() > 0) && isVisiable;
	}

	/**
	 * New apps join only the unpicked grid. The null check lets this run before initView.
	 */
	public void instrallNewApp(ShortcutInfo info) {
		if (mUnPickGridView != null) {
			mUnPickGridView.instrallNewApp(info);
		}
	}

	/**
	 * An app may sit in either grid, so both are asked to drop it.
	 */
	public void uninstrallApp(ShortcutInfo info) {
		if (mPickedListView != null) {
			mPickedListView.uninstrallApp(info);
		}
		if (mUnPickGridView != null) {
			mUnPickGridView.uninstrallApp(info);
		}
	}

	@Override
	public ILauncher getLauncher() {
		return mLauncher != null ? mLauncher.get() : null;
	}

	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the panel shows, every touch reaching this view is consumed, so views behind it
		// receive none.
		return isShowing() ? true : super.onTouchEvent(event);
	}

	@Override
	public void saveName(String name) {

	}

	@Override
	public void save() {
		// Removes the panel and sets colour 0, which is fully transparent.
		removeAllViews();
		setBackgroundColor(0);

		isVisiable = false;
	}

	@Override
	public void cancel() {
		removeAllViews();
		setBackgroundColor(0);

		isVisiable = false;
		// Unlike save, cancel also runs cleanup and then the closing animation.
		cleanup();
		close();
	}

	@Override
	public void onPickedClick(AppIcon iconView) {

	}

	@Override
	public void onUnPickedClick(AppIcon iconView) {

	}

	@Override
	public boolean onIsLocked() {
		// Returns false before initView has found the unpicked grid.
		return mUnPickGridView != null ? mUnPickGridView.isLock() : false;
	}

	/**
	 * init folder resource,config
	 */
	private void initConfig() {
		// min disntance top and left
		mMinDisTop = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_min_distance_top);
		// getDimension returns pixels as a float; the cast truncates them.
		mMinDisLeft = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_min_distance_left);
		// folder content show list item width
		mItemWidth = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_width);
		// folder default real width height in no screen limit
		mPopWidth = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_pop_width);
		mPopHeight = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_pop_height);

		// folder content show list item height
		mItemHeight = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_height);

		// folder content show list item icon width and height
		mItemIconWidth = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_icon_width);
		mItemIconHeight = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_icon_height);

		// content show list item icon padding
		mItemIconLeftPadding = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_icon_left_padding);
		mItemIconTopPadding = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_icon_top_padding);
		mItemIconRightPadding = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_icon_right_padding);
		mItemIconBottomPadding = (int) mContext.getResources().getDimension(
				R.dimen.folder_edit_item_icon_bottom_padding);

		// folder item text color
		mItemNameColor = mContext.getResources().getColor(
				R.color.folder_edit_item_name_color);
		int height = LauncherApplication.getScreenHeight();
		int width = LauncherApplication.getScreenWidth();
		// limit popwidth ,popheight to the screen
		if (mPopWidth > width - mMinDisLeft * 2) {
			mPopWidth = width - mMinDisLeft * 2;
		}
		if (mPopHeight > height - mMinDisTop * 2) {
			mPopHeight = height - mMinDisTop * 2;
		}
		// Integer division, so 680 / 150 gives 4 columns. The item width dimension must be
		// non-zero.
		mFolderRealColumn = mPopWidth / mItemWidth;
	}

	@Override
	public void cleanup() {

	}

}
