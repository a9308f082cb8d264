/*
 * Panel that hosts the external running app grid with its page indicator, memory bar and kill-all
 * button. Becoming visible refreshes the grid and starts a timer that posts a refresh to the
 * handler every three seconds; hiding stops the timer and clears the grid's data. The grid calls
 * back here to update the indicator and memory bar and to pause the timer during touches, while
 * kills go through AppDrawerBusiness. The launcher reference arrives later through setLauncher and
 * is passed on to the grid.
 */
package com.go.launcherpad.appdrawer.external;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.go.component.IndicatorListner;
import com.go.component.ScreenIndicator;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppDrawerBusiness;
import com.go.launcherpad.appdrawer.AppDrawerUtils;
import com.go.launcherpad.appdrawer.IScreenChangedListener;
import com.go.launcherpad.appdrawer.MemoryBar;
import com.go.launcherpad.appdrawer.RunningAppGridView;
import com.go.utils.BitmapUtility;
import com.go.utils.MemoryUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RunningAppContainer extends RelativeLayout
		implements ICleanup, ILauncherKeyHandler {
	
	private static final String TAG = "RunningAppContainer";
	
	/**
	 * Set through setLauncher after inflation; null until then, so the button and grid actions
	 * check it.
	 */
	private WeakReference<ILauncher> mLauncher;
	private ExternalRunningAppGridView mRunningAppGridView;
	
	private MemoryUtil mMemoryUtils;
	private ScreenIndicator mIndicator;
	private MemoryBar mMemoryBar;
	private ImageButton mBtnKillAll;
	private AppDrawerBusiness mBussiness;
	
	/**
	 * Non-null exactly while the monitor runs; start and stop use it so a second timer is never
	 * created.
	 */
	private Timer mTimer = null;
	/**
	 * Bound to the thread that constructs the view, so refreshes posted from the timer run on that
	 * thread rather than the timer's.
	 */
	private Handler mHandler = new Handler();
	
	public RunningAppContainer(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public RunningAppContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		init();
	}
	
	/**
	 * Runs once the child views exist; links the grid back to this container before it can call
	 * updateIndicator or the monitor methods.
	 */
	private void init() {
		
		mBussiness = AppDrawerBusiness.getInstance();
		mMemoryUtils = MemoryUtil.getInstance(getContext());
		
		mMemoryBar = (MemoryBar) findViewById(R.id.memory_bar);
		
		mRunningAppGridView = (ExternalRunningAppGridView) findViewById(
				R.id.external_running_app_grid_view);
		mRunningAppGridView.setContainer(this);
		
		Resources res = LauncherApplication.getInstance().getResources();
		mRunningAppGridView.setCountX(res.getInteger(R.integer.external_running_app_column));
		mRunningAppGridView.setCountY(res.getInteger(R.integer.external_running_app_row));
		
		mRunningAppGridView = (ExternalRunningAppGridView) findViewById(R.id.external_running_app_grid_view);
		mBtnKillAll = (ImageButton) findViewById(R.id.kill_all);
		mBtnKillAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only opens the confirmation dialog; nothing is killed here.
				if(mLauncher != null) {
					ILauncher l = mLauncher.get();
					if(l != null) {
						// 弹出一个Dialog进行确认
						l.showDialog(IDialogId.DIALOG_APP_DRAWER_KILL_APPS, null);
					}
				}
			}
		});
		// Each single kill reloads the grid right away instead of waiting for the next timer tick.
		mRunningAppGridView.setProcessKiller(new RunningAppGridView.ProcessKiller() {
			@Override
			public void killProcess(int pid) {
				mBussiness.killProcess(pid);
				mRunningAppGridView.refresh();
			}
		});
		
		initIndicator();
		
		// When the background is layered, only its second layer (index 1) has its repeat fixed.
		Drawable bg = getBackground();
		if(bg instanceof LayerDrawable) {
        	bg = ((LayerDrawable)bg).getDrawable(1);
        	BitmapUtility.fixDrawableRepeat(bg);
        }
	}
	
	public ScreenIndicator getIndicator() {
		return mIndicator;
	}
	
	public ImageButton getKillBtn() {
		return mBtnKillAll;
	}

	public void initIndicator() {
		mIndicator = (ScreenIndicator) findViewById(R.id.indicator);
		final ViewGroup container = this;
		if (mIndicator != null) {
			mIndicator.setListner(new IndicatorListner() {
				@Override
				public void sliding(float proportion) {
					// proportion is treated as a percentage: at 50 with 4 pages, index = 50 * 4 /
					// 100 = 2.
					int totalCounts = mRunningAppGridView.getScreenCount();
					int index = (int) (proportion * totalCounts / 100);
					mRunningAppGridView.setCurrentScreen(index);
					if (mIndicator != null) {
						mIndicator.setCurrent(index);
					}
				}

				@Override
				public void clickIndicatorItem(int index) {
					mRunningAppGridView.setCurrentScreen(index);
				}

				@Override
				public void touchIndicator(MotionEvent event) {
				}
			});
			// Keeps the indicator in step when the grid changes page by scrolling.
			mRunningAppGridView.setOnScreenChanged(new IScreenChangedListener() {
				@Override
				public void onScreenChanged(int newScreen, int oldScreen) {
					mIndicator.setCurrent(newScreen);
				}
			});
	   }
	}

	protected void updateIndicator() {
		AppDrawerUtils.updateIndicator(mRunningAppGridView, mIndicator);
	}
	
	protected void refresh() {
		mRunningAppGridView.refresh();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// avoid to response touch event gave to parent view
		return true;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding also empties the grid, and either way the action status goes back to 0.
		if (visibility == View.VISIBLE) {
			refresh();
			startRunningAppMonitor();
		} else {
			stopRunningAppMonitor();
			mRunningAppGridView.clearAllData();
		}
		mRunningAppGridView.changeActionStatus(0);
	}
	
	public void startRunningAppMonitor() {
		// At most one timer, and only while the panel is visible, so a touch-up on a hidden panel
		// does not restart it.
		if(getVisibility() == View.VISIBLE && mTimer == null) {
			Log.i(TAG, "--------------startRunningAppMonitor");
			// Daemon timer: first tick after 3000 ms, then every 3000 ms; the task runs on the
			// timer thread, so it only posts the refresh.
			mTimer = new Timer(true);
			// refresh the running apps periodically on the UI thread
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(mMonitorRunnable);
				}
			}, 3000L, 3000L);
		}
	}
	
	public void stopRunningAppMonitor() {
		if(mTimer != null) {
			Log.i(TAG, "--------------stopRunningAppMonitor");
			// Stops future ticks and drops a runnable already posted to the handler.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
			mHandler.removeCallbacks(mMonitorRunnable);
		}
	}
	
	/**
	 * One shared runnable, so removeCallbacks in stopRunningAppMonitor can find a pending post.
	 */
	private Runnable mMonitorRunnable = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};
	
	protected void updateMemoryBar() {
		AppDrawerUtils.refreshMemoryBar(mMemoryUtils, mMemoryBar);
	}

	@Override
	public void cleanup() {
		// The timer is stopped before the grid is released so no pending tick refreshes a
		// cleaned-up grid.
		stopRunningAppMonitor();
		if(mRunningAppGridView != null) {
			mRunningAppGridView.cleanup();
			mRunningAppGridView = null;
		}
		mBussiness = null;
		mLauncher = null;
		mMemoryUtils = null;
	}
	
	/**
	 * The same weak reference is shared with the grid, which uses it for touch handling and
	 * launching apps.
	 */
	public void setLauncher(WeakReference<ILauncher> launcher) {
		mLauncher = launcher;
		if(mRunningAppGridView != null) {
			mRunningAppGridView.setLauncher(mLauncher);
		}
	}

	@Override
	public boolean onBackKeyPressed() {
		// The back key goes to the grid; false when there is no grid.
		if(mRunningAppGridView != null) {
			return mRunningAppGridView.onBackKeyPressed();
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// No other keys are handled.
		return false;
	}
	
	/**
	 * <br>功能简述:暂存数据
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState) {
		if(outState != null && mRunningAppGridView != null) {
			mRunningAppGridView.saveInstanceState(outState);
		}
	}
	
	/**
	 * <br>功能简述:从暂存中恢复数据
	 * @param inOutState
	 */
	public void restoreInstanceState(Bundle inOutState) {
		if(inOutState != null && mRunningAppGridView != null) {
			mRunningAppGridView.restoreInstanceState(inOutState);
		}
	}

}
