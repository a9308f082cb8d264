/*
 * Paged grid of running app icons shown inside RunningAppContainer, with rows and columns read
 * from resources. refresh loads the running app list from AppDrawerBusiness and updates the
 * container's memory bar. Adding and removing pages keeps mContentList, the child views and the
 * scroller's screen count in step and asks the container to redraw its indicator. A finger on the
 * grid pauses the container's periodic refresh, and tapping an icon launches the app and posts a
 * message to close the panel.
 */
package com.go.launcherpad.appdrawer.external;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.go.component.CellLayout;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppDrawerBusiness;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.appdrawer.RunningAppGridView;

public class ExternalRunningAppGridView extends RunningAppGridView {

	private RunningAppContainer mContainer;
	private AppDrawerBusiness mBusiness;
	private LayoutInflater mInflater;
	
	/**
	 * defStyle is dropped; construction goes through the two-argument constructor.
	 */
	public ExternalRunningAppGridView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public ExternalRunningAppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		init();
	}
	
	/**
	 * Leaves mLoadCompleted true so the first refresh is allowed to run.
	 */
	private void init() {
		mBusiness = AppDrawerBusiness.getInstance();
		mInflater = LayoutInflater.from(getContext());
		Resources res = LauncherApplication.getInstance().getResources();
		setCountX(res.getInteger(R.integer.external_running_app_column));
		setCountY(res.getInteger(R.integer.external_running_app_row));
		mLoadCompleted = true;
	}

	/**
	 * mLoadCompleted gates reloads: it is cleared before loading, and any refresh that arrives
	 * while it is false is skipped.
	 */
	protected void refresh() {
		if(mBusiness != null && mLoadCompleted) {
			mLoadCompleted = false;
			refresh(mBusiness.getRunningAppList());
			if(mContainer != null) {
				mContainer.updateMemoryBar();
			}
		}
	}

	@Override
	protected void updateContentList() {
		int count = getScreenCount();
		
		// drop screens that no longer hold any icon
		for(int i = count - 1; i >= 0; i--) {
			// Walking from the end keeps unvisited indices valid after a removal; removeViewAt(i)
			// relies on child view i being page i, as createCellLayout adds them.
			if(mContentList.get(i).getChildCount() == 0) {
				mContentList.remove(i);
				removeViewAt(i);
			}
		}
		mScroller.setScreenCount(mContentList.size());
		// If the current page was removed, snap to the last one: three pages with current 2 and
		// two of them emptied leave size 1, so snapToScreen(0).
		if(mCurrentScreen >= mContentList.size()) {
			snapToScreen(mContentList.size() - 1);
		}
		if(mContainer != null) {
			mContainer.updateIndicator();
		}
	}

	@Override
	protected CellLayout createCellLayout() {
		// Inflated without attaching, then added at the index matching its place in mContentList.
		CellLayout c = (CellLayout) mInflater.inflate(
				R.layout.appdrawer_external_running_app_grid, this, false);
		c.setParent(1);
		c.setCountXY(mCountX, mCountY);
		c.setHandleTouchEvent(true);
		mContentList.add(c);
		addView(c, mContentList.size() - 1);
		mScroller.setScreenCount(mContentList.size());
		if(mContainer != null) {
			mContainer.updateIndicator();
		}
		return c;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a launcher reference the base view's default handling applies; otherwise the
		// grid's own touch handling does.
		if(mLauncher == null) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return performInterceptTouch(ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(mLauncher == null) {
			return super.onTouchEvent(ev);
		} else {
			// Every event is consumed once a launcher reference is set.
			performTouch(ev);
			return true;
		}
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		mBusiness = null;
		mContainer = null;
	}
	
	protected void setContainer(RunningAppContainer container) {
		mContainer = container;
	}
	
	@Override
	public void saveInstanceState(Bundle outState) {
        // Only the action status is saved; restoreInstanceState reads it back under the same key,
        // defaulting to 0.
        outState.putInt(
        		"launcher.app_drawer_external_running_apps_action_status",
                mActionStatus);
	}
	
	@Override
	public void restoreInstanceState(Bundle inState) {
		mIsRestore = true;
		mActionStatus = inState.getInt(
        		"launcher.app_drawer_external_running_apps_action_status", 0);
		changeActionStatus(mActionStatus);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
        // Masking drops the pointer index bits; only the first finger down and the last finger up
        // match the cases below.
        final int actionCode = action & MotionEvent.ACTION_MASK;

        // pause the running app monitor while the user touches the grid
        switch (actionCode) {
	        case MotionEvent.ACTION_DOWN:
	        	// Relies on setContainer having been called; stopping keeps the periodic refresh
	        	// from reloading the grid during a gesture.
	        	mContainer.stopRunningAppMonitor();
	    		break;
	    	case MotionEvent.ACTION_UP:
	    	case MotionEvent.ACTION_CANCEL:
	    		mContainer.startRunningAppMonitor();
	    		break;
	    	default:
	    		break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected int getActionStatus() {
		return this.mActionStatus;
	}

	@Override
	public void onClick(View v) {
		// if is loading draw or animating, it can not open a app.
    	if (mLoadCompleted) {
    		// Launches only when no action mode is active (status 0) and the launcher is still
    		// alive; the icon's tag must hold its ShortcutInfo.
    		if (v instanceof AppIcon && mActionStatus == 0 && mLauncher != null) {
    			ILauncher launcher = mLauncher.get();
    			if(launcher != null) {
    				final ShortcutInfo info = (ShortcutInfo) v.getTag();
                    launcher.startActivitySafely(info.intent, info);
                    // After launching, asks the main view to close the external running-app panel.
                    LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_CLOSE_EXTERNAL_RUNNING_APP_VIEW, 0);
    			}
            }
    	}
	}

}
