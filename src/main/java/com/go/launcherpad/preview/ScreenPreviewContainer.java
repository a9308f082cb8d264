/*
 * Shows a horizontally scrolling strip of screen thumbnails between a left and a right paging
 * button, and pages it by whole groups of cards. onFinishInflate binds the child views and
 * registers this as the click listener and as the ScreenPreview's listener, so the preview can
 * drive the button state, paging, closing and leaving. initLayout fills the per-page count and the
 * card sizes that the paging arithmetic reads, so it must run before any paging. mCurPage is the
 * only paging state, and updateButtons derives the enabled state of both buttons from it.
 */
package com.go.launcherpad.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.DrawUtils;

import java.lang.ref.WeakReference;

/**
 * 功能表拖动图标时出现的“添加到屏幕”缩略图条：左右翻页按钮中间是可横向滚动的ScreenPreview。
 */
public class ScreenPreviewContainer extends LinearLayout implements ScreenPreview.PreviewListListener,
		View.OnClickListener, ICleanup {

	private ScreenPreview mScreenPreview;
	private HorizontalScrollView mScrollView;
	private View mLeftButton;
	private View mRightButton;
	private boolean mIsOpen;
	private int mCurPage;
	/**
	 * Held weakly so the strip does not keep the launcher alive; cleanup drops it.
	 */
	private WeakReference<ILauncher> mLauncher;

	public ScreenPreviewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mScreenPreview = (ScreenPreview) findViewById(R.id.screen_group);
		mScrollView = (HorizontalScrollView) findViewById(R.id.screenScrollView);
		mLeftButton = findViewById(R.id.left_btn);
		mRightButton = findViewById(R.id.right_btn);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mScreenPreview.setButtonStateListener(this);
	}

	public void setWorkspace(Workspace workspace) {
		mScreenPreview.setWorkspace(new WeakReference<Workspace>(workspace));
	}

	public void setLauncher(WeakReference<ILauncher> launcher) {
		mLauncher = launcher;
		mScreenPreview.setLauncher(launcher);
	}

	/**
	 * 计算缩略图尺寸并生成所有屏幕的缩略图
	 */
	public void initLayout() {
		Resources res = getResources();
		int buttonWidth = res.getDimensionPixelSize(R.dimen.screen_preview_container_btn_width);
		int margin = res.getDimensionPixelSize(R.dimen.screen_preview_layout_margin_h);
		// Before the first layout getWidth() is 0, so the display width is used instead.
		int width = getWidth() > 0 ? getWidth() : DrawUtils.sWidthPixels;
		mScreenPreview.mCountPerPage = res.getInteger(R.integer.screen_preview_default_count);
		mScreenPreview.mCardWidth = res.getDimensionPixelSize(R.dimen.screen_preview_card_width);
		mScreenPreview.mGap = res.getDimensionPixelSize(R.dimen.screen_preview_space);
		// Buttons and margins sit on both sides; e.g. width 1280, button 60, margin 20 leaves 1280
		// - 2 * 80 = 1120.
		mScreenPreview.mLayoutWidth = width - 2 * (buttonWidth + margin);
		mScreenPreview.initScreens();
		int count = mScreenPreview.getChildCount();
		// Computed after initScreens because it needs the thumbnail count; e.g. 9 cards of 120
		// plus a gap of 10 give 1170, wider than 1120, so the strip can scroll.
		mScreenPreview.mRealWidth = Math.max(mScreenPreview.mLayoutWidth,
				count * (mScreenPreview.mCardWidth + mScreenPreview.mGap));
		// Rebuilding always returns to the first page.
		mCurPage = 0;
		mScrollView.scrollTo(0, 0);
		updateButtons();
		mScreenPreview.requestLayout();
	}

	public void show() {
		mIsOpen = true;
		setVisibility(VISIBLE);
		mScreenPreview.open();
	}

	public void close(boolean animation) {
		mIsOpen = false;
		mScreenPreview.close();
		setVisibility(GONE);
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void refreshAllScreen() {
		mScreenPreview.refreshAll();
	}

	/**
	 * 缩略图条在屏幕上的区域，拖动到这里时不触发桌面的边缘滚屏
	 */
	public RectF getScreenPreviewRegion() {
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		return new RectF(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
	}

	private int getPageCount() {
		// perPage is kept at least 1 so the division cannot fail, and the result rounds up to at
		// least one page; e.g. 9 cards at 4 per page give (9 + 3) / 4 = 3 pages.
		int perPage = Math.max(1, mScreenPreview.mCountPerPage);
		return Math.max(1, (mScreenPreview.getChildCount() + perPage - 1) / perPage);
	}

	private void updateButtons() {
		onChangeBtnState(mCurPage > 0, mCurPage < getPageCount() - 1);
	}

	@Override
	public void onClick(View v) {
		// The bounds checks repeat the button state, so a click past the first or last page does
		// nothing.
		if (v == mLeftButton && mCurPage > 0) {
			onPage(mCurPage - 1);
		} else if (v == mRightButton && mCurPage < getPageCount() - 1) {
			onPage(mCurPage + 1);
		}
	}

	@Override
	public void onChangeBtnState(boolean switchPageUp, boolean switchPageDown) {
		mLeftButton.setEnabled(switchPageUp);
		mRightButton.setEnabled(switchPageDown);
	}

	@Override
	public void onPage(int pageIndex) {
		mCurPage = pageIndex;
		int perPage = mScreenPreview.mCountPerPage;
		// The offset counts whole pages of card-plus-gap slots; e.g. page 2, 4 per page, card 120,
		// gap 10 gives 2 * 4 * 130 = 1040.
		mScrollView.smoothScrollTo(pageIndex * perPage * (mScreenPreview.mCardWidth + mScreenPreview.mGap), 0);
		updateButtons();
	}

	@Override
	public void onClose() {
		close(false);
	}

	@Override
	public void onLeaving(int screenNum, View workspace, boolean enterState) {
		// Leaving for a screen also closes the app drawer, but only while the launcher is still
		// alive.
		close(false);
		ILauncher launcher = mLauncher != null ? mLauncher.get() : null;
		if (launcher != null) {
			launcher.close(R.id.appdrawer, true);
		}
	}

	public void cleanup() {
		mScreenPreview.cleanup();
		mLauncher = null;
	}
}
