/*
 * Lazily builds, shows, hides and refreshes the running-app panel inside the launcher's drag
 * layer, keyed by resource id so that only R.id.appdrawer_external_running_app has any effect. A
 * single static instance holds the context, inflater and a weak launcher reference taken from the
 * first getInstance call. The panel's frame and container are inflated on the first show or
 * getComponent, then switched through their visibility, which in the container also starts or
 * stops its periodic refresh. destory runs cleanup and clears the static so the next getInstance
 * starts over.
 */
package com.go.launcherpad.appdrawer.external;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;
import com.go.utils.CompatibleUtils;

import java.lang.ref.WeakReference;

public class AppDrawerManagerImpl implements IAppDrawerManager, ICleanup {
	
	/**
	 * Shared instance; null before the first getInstance and again after destory.
	 */
	private static AppDrawerManagerImpl manager = null;
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Weak so this long-lived static does not keep the launcher alive; each use checks get() for
	 * null.
	 */
	private WeakReference<ILauncher> mLauncher;
	
	private RunningAppContainer mRunningAppContainer;
	private RunningAppFrameLayout mRunningAppFrame;
	
	private Animation mFadeIn = null;
	private Animation mFadeOut = null;
	
	private final static int FADE_IN_DURATION = 350;
	private final static int FADE_OUT_DURATION = 300;
	
	private AppDrawerManagerImpl() {
	}
	
	/**
	 * Only the first call reads launcher; later calls return the existing instance and ignore
	 * their argument until destory resets it.
	 */
	public static AppDrawerManagerImpl getInstance(ILauncher launcher) {
		if(manager == null) {
			manager = new AppDrawerManagerImpl();
			manager.mContext = launcher.getContext();
			manager.mInflater = LayoutInflater.from(manager.mContext);
			manager.mLauncher = new WeakReference<ILauncher>(launcher);
		}
		return manager;
	}
	
	public static void destory() {
		if(manager != null) {
			manager.cleanup();
			manager = null;
		}
	}

	@Override
	public void show(int resID) {
		show(resID, null, false);
	}

	@Override
	public void show(int resID, ViewGroup parent) {
		show(resID, parent, false);
	}
	
	@Override
	public void show(int resID, ViewGroup parent, boolean animation) {
		// parent and animation are not used; unknown ids do nothing.
		switch (resID) {
			case R.id.appdrawer_external_running_app:
				showRunningApps();
				break;
			default:
				break;
		}
	}

	private void showRunningApps() {
		if(mRunningAppContainer == null) {
			initRunningApps();
		}
		
		if(mContext != null) {
			int slideHeight = mContext.getResources().getDimensionPixelSize(
					R.dimen.appdrawer_external_running_app_page_height);
			// Shifts the container upward by one page height of the running app panel before it is
			// made visible.
			CompatibleUtils.setTranslationY(mRunningAppContainer, -slideHeight);
			mRunningAppContainer.setVisibility(View.VISIBLE);
			mRunningAppFrame.setVisibility(View.VISIBLE);
		}
	}

	private void initRunningApps() {
		if(mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if(launcher != null) {
				// With a non-null root, inflate attaches the layout to the drag layer and returns
				// that root, so the lookups below search the whole drag layer.
				View layout = mInflater.inflate(
						R.layout.appdrawer_external_running_app_main, launcher.getDragLayer());
				mRunningAppFrame = (RunningAppFrameLayout) layout
							.findViewById(R.id.appdrawer_external_running_app_frame);
				mRunningAppContainer = (RunningAppContainer) layout.findViewById(
						R.id.appdrawer_external_running_app);
				mRunningAppContainer.setLauncher(mLauncher);
			}
		}
	}
	
	

	@Override
	public void close(int resID) {
		close(resID, false);
	}

	@Override
	public void close(int resID, boolean animation) {
		switch (resID) {
			case R.id.appdrawer_external_running_app:
				// When fading, the views stay visible until onAnimationEnd hides them; with no
				// frame or no animation requested they are hidden at once.
				if(animation && mRunningAppFrame != null) {
					if(mFadeOut == null) {
						mFadeOut = new AlphaAnimation(1.0f, 0.0f);
						mFadeOut.setDuration(FADE_OUT_DURATION);
					}
					// The same animation object is reused, so each call replaces the listener
					// rather than adding another.
					mFadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							closeRunningApps();
						}
					});
					mRunningAppFrame.startAnimation(mFadeOut);
				} else {
					closeRunningApps();
				}
				break;
			default:
				break;
		}
		
		// Runs for every resID, and right away even while the fade is still playing.
		CompatibleUtils.unwrap(mRunningAppContainer);
	}

	private void closeRunningApps() {
		if(mRunningAppFrame != null) {
			mRunningAppFrame.setVisibility(View.GONE);
		}
		if(mRunningAppContainer != null) {
			mRunningAppContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void refresh(int resID) {
		switch (resID) {
			case R.id.appdrawer_external_running_app:
				refreshRunningApps();
				break;
			default:
				break;
		}
	}

	private void refreshRunningApps() {
		if(mRunningAppContainer != null) {
			mRunningAppContainer.refresh();
		}
	}
	
	@Override
	public void cleanup() {
		mLauncher = null;
		mContext = null;
		mInflater = null;
		mRunningAppFrame = null;
		mRunningAppContainer = null;
	}

	@Override
	public boolean isShowing(int resID) {
		boolean showing = false;
		switch (resID) {
			case R.id.appdrawer_external_running_app:
				if(mRunningAppContainer != null
						&& mRunningAppContainer.getVisibility() == View.VISIBLE) {
					showing = true;
				}
				break;
			default:
				break;
		}
		return showing;
	}

	@Override
	public View getComponent(int resID) {
		switch (resID) {
			case R.id.appdrawer_external_running_app:
				// Inflates the panel without changing its visibility, so callers can get the view
				// before the first show; returns null when the launcher is gone.
				if(mRunningAppContainer == null) {
					initRunningApps();
				}
				return mRunningAppContainer;

			default:
				return null;
		}
	}

}
