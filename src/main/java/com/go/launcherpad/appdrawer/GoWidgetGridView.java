/*
 * Shows installed and not-installed GoWidgets as icons in an app drawer grid, and runs the
 * animation that opens a style panel for a tapped widget. A tap on an installed icon records it in
 * mClickView and sets action status 2. That starts an AnimatorSet that fades the other icons and
 * may slide the current CellLayout up so the tapped row sits at the page's top padding. When the
 * set ends, onAnimationEnd reads the panel state from mAppDrawControl and either opens the panel
 * or finishes closing it. restoreStateBeforShowAnimation plays the reverse set. Action status 1 is
 * the long-press mode in which icons shake and show control icons.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.utils.AppUtils;
import com.go.utils.CompatibleUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Taps, long presses, control-icon events and animator callbacks all come back to this one
 * instance, so both value animators share onAnimationUpdate and are told apart by identity.
 */
public class GoWidgetGridView extends BaseGridView implements View.OnClickListener, View.OnLongClickListener,
		BubbleTextView.ControlIconEventHandler, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	
	// The view was click.
	private View mClickView = null;
	
	/**
	 * The Gowidgets style open panel will move Y coordinates.
	 */
	private int mYTranslate = 0;
	
	/**
	 * Translate animation .
	 */
	private ValueAnimator mTranslateValueAnimator = null;
	
	// the alpha animation .
	private ValueAnimator mAlphaValueAnimator = null;
	
	/**
	 * Rebuilt for every show or restore, so a set that has already run is never restarted; cleanup
	 * cancels the current one.
	 */
	private AnimatorSet mAnimatorSet = null;
	
	/**
	 * The top padding of APpDrawerView.
	 */
	private int mAppDrawerPageTopPadding = 0;
	
	/**
	 * Records whether the last show also translated the page, so the matching restore knows
	 * whether to translate back.
	 */
	private final int ANIMATION_TYPE_NONE = 0;
	
	private final int ANIMATION_TYPE_SHOW = 1;
	
	private final int ANIMATION_TYPE_HIDE = 2;
	
	private final int ALPHA_ANIMATION_DURATION = 150;
	
	private final int TRANSLATE_ANIMATION_DURATION = 250;
	
	private final float ALPHA_MIN = 0.4f;
	
	/**
	 * Set by createOrResetTranslateValueAnimator, and forced back to NONE when a show runs only
	 * the fade.
	 */
	private int mAnimationType = ANIMATION_TYPE_NONE;
	
	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GoWidgetGridView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public GoWidgetGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAppDrawerPageTopPadding = (int) getContext().getResources().getDimension(R.dimen.appdrawer_page_top_padding);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// With no mAppDrawControl the state defaults to 3, which is the only state in which a tap
		// is handled.
		int state = 3;
		if (mAppDrawControl != null) {
			state = mAppDrawControl.getGoWidgetStylePannelState();
		}
		if (mLock || v == null || !(v instanceof GoWidgetIcon) || state != 3) {
			return;
		}
		
		// If there is another icon has been clicked,reset the icon.
		if (mClickView != null && mClickView instanceof GoWidgetIcon) {
			GoWidgetIcon goWidgetIcon = (GoWidgetIcon) mClickView;
			goWidgetIcon.refreshDrawable();
		}
		
		GoWidgetIcon goWidgetIcon = (GoWidgetIcon) v;
		GoWidgetProviderInfo goWidgetProviderInfo = goWidgetIcon.getGoWidgetProviderInfo();
		// A widget that is not installed opens its store page instead of the panel; the helper
		// falls back to the download URL when the market link fails.
		if (goWidgetProviderInfo != null && !goWidgetProviderInfo.mInstalled) {
			String pkgName = goWidgetProviderInfo.mGoWidgetPkgName;
			AppUtils.gotoBrowserIfFailtoMarket(getContext(), "market://details?id=" + pkgName,
					goWidgetProviderInfo.mDownloadUrl);
		} else {
			mClickView = v;
			changeActionStatus(2);
		}
	}
	
	/**
	 * Builds the translate animator once and reuses it after that. With positive set, it moves
	 * back from -mYTranslate to 0 and marks HIDE; otherwise it moves up from 0 to -mYTranslate and
	 * marks SHOW. For example, with mYTranslate 280, a show runs 0 to -280 and a restore runs -280
	 * to 0.
	 */
	private void createOrResetTranslateValueAnimator(boolean positive) {
		if (mTranslateValueAnimator == null) {
			mTranslateValueAnimator = new ValueAnimator();
			mTranslateValueAnimator.addUpdateListener(this);
			mTranslateValueAnimator.setDuration(TRANSLATE_ANIMATION_DURATION);
			mTranslateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		if (positive) {
			mAnimationType = ANIMATION_TYPE_HIDE;
			mTranslateValueAnimator.setIntValues(-mYTranslate, 0);
		} else {
			mAnimationType = ANIMATION_TYPE_SHOW;
			mTranslateValueAnimator.setIntValues(0, -mYTranslate);
		}
	}
	
	/**
	 * Builds the alpha animator once. A positive value fades from 0 to 1 for a restore; otherwise
	 * it fades from 1 to 0 for a show.
	 */
	private void createOrResetAlphaValueAnimator(boolean positive) {
		if (mAlphaValueAnimator == null) {
			mAlphaValueAnimator = new ValueAnimator();
			mAlphaValueAnimator.addUpdateListener(this);
			mAlphaValueAnimator.setDuration(ALPHA_ANIMATION_DURATION);
			mAlphaValueAnimator.setInterpolator(new AccelerateInterpolator());
		}
		if (positive) {
			mAlphaValueAnimator.setFloatValues(0, 1);
		} else {
			mAlphaValueAnimator.setFloatValues(1, 0);
		}
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		LauncherPref launcherPref = LauncherApplication.getSettings();
		SettingScreenInfo settingScreenInfo = SettingScreenInfo.getInstance(launcherPref);
		// While the home screen is locked, the long press is consumed and only a lock toast
		// message is posted.
		if (settingScreenInfo.isLockScreen()) {
			LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
			return true;
		}
		
		// Returning false here lets the system go on with its normal long-press handling.
		if (!v.isInTouchMode()) {
			return false;
		}
		int state = 3;
		if (mAppDrawControl != null) {
			state = mAppDrawControl.getGoWidgetStylePannelState();
		}
		if (state != 3) {
			return false;
		}
		// The press is consumed but ignored until loading has finished; a toast tells the user to
		// wait.
		if(!mLoadCompleted){
			Toast.makeText(getContext(), R.string.appdrawer_strat_loading, Toast.LENGTH_SHORT).show();
			return true;
		}
		
		// The cast assumes this listener is only attached to GoWidgetIcon views.
		GoWidgetIcon goWidgetIcon = (GoWidgetIcon) v;
		GoWidgetProviderInfo goWidgetProviderInfo = goWidgetIcon.getGoWidgetProviderInfo();
		if (goWidgetProviderInfo != null && !goWidgetProviderInfo.mInstalled) {
			return true;
		}
		
		// Only the idle status 0 can enter shake mode; a long press in any other status is not
		// consumed.
		if (mActionStatus == 0) {
			changeActionStatus(1);
		} else {
			return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.go.launcherpad.appdrawer.BaseGridView#onBackKeyPressed()
	 */
	@Override
	public boolean onBackKeyPressed() {
		// Back is consumed whenever a status other than 0 is active. In status 2 it returns to 0
		// only when the panel state is 1; otherwise it does nothing but still consumes the key.
		if (mActionStatus == 0) {
			return false;
		} else if (mActionStatus == 2) {
			int state = 3;
			if (mAppDrawControl != null) {
				state = mAppDrawControl.getGoWidgetStylePannelState();
			}
			if (state == 1) {
				changeActionStatus(0);
			}
		} else {
			changeActionStatus(0);
		}
		return true;
	}

	@Override
	public void changeActionStatus(int type) {
		// Status 0 ends shaking and closes the panel; 1 starts shaking with control icons; 2
		// clears shaking and launches the show animation. Any other value is stored with no side
		// effect.
		mActionStatus = type;
		if (mActionStatus == 0) {
			stopIconShake();
			setControlIcon(0);
			hideGoWidgetStylePannel();
		} else if (mActionStatus == 1) {
			startIconShake();
			setControlIcon(1);
		} else if (mActionStatus == 2) {
			if (mAppDrawControl != null) {
				// Panel state 0 is what onAnimationEnd checks to decide that the finished set
				// should open the panel.
				mAppDrawControl.setGoWidgetStylePannelState(0);
			}
			stopIconShake();
			setControlIcon(0);
			mAnimatorSet = new AnimatorSet();
			mAnimatorSet.addListener(this);
			// This step needs mClickView to be set. The distance is how far the tapped icon lies
			// below the page's top padding: a top of 300 with padding 20 gives 280.
			mYTranslate = mClickView.getTop() - mAppDrawerPageTopPadding;
			createOrResetAlphaValueAnimator(false);
			// An icon already at or above the padding needs no slide, so only the fade plays. The
			// type is set to NONE so a later restore skips the translate as well.
			if (mYTranslate <= 0) {
				mAnimatorSet.play(mAlphaValueAnimator);
				mAnimatorSet.start();
				mAnimationType = ANIMATION_TYPE_NONE;
			} else {
				createOrResetTranslateValueAnimator(false);
				mAnimatorSet.play(mAlphaValueAnimator).with(mTranslateValueAnimator);
				mAnimatorSet.start();
			}
		}
	}
	
	/**
	 * Hide the GoWidget style pannel.
	 */
	private void hideGoWidgetStylePannel() {
		// The panel is hidden only when the control reports show type 1; the hide call passes true
		// for both of its flags.
		if (mAppDrawControl != null && mAppDrawControl.getShowType() == 1 && mAppDrawControl != null) {
			mAppDrawControl.hideGoWidgetStylePannel(true, true);
		}
	}

	@Override
	protected void setControlIcon(int iconType) {
		if (mViewList != null) {
			// Icons whose widget is not installed are skipped, so they never get or lose a control
			// icon. Each entry in mViewList must be a GoWidgetIcon or the cast throws.
			for (BubbleTextView bubbleTextView : mViewList) {
				GoWidgetIcon goWidgetIcon = (GoWidgetIcon)bubbleTextView;
				GoWidgetProviderInfo goWidgetProviderInfo = goWidgetIcon.getGoWidgetProviderInfo();
				if (goWidgetProviderInfo == null || goWidgetProviderInfo.mInstalled) {
					bubbleTextView.setControlIconType(iconType);
					bubbleTextView.invalidate();
				}
			}
		}
	}

	@Override
	public void deleteFolder(FolderIcon folderIcon) {
	}

	@Override
	public void uninstallApp(ShortcutInfo appInfo) {
	}

	@Override
	public void uninstallGoWidget(GoWidgetProviderInfo providerInfo) {
		// Package removal is handed to AppUtils using the widget's package name; this view changes
		// nothing itself.
		String pkg = providerInfo.mGoWidgetPkgName;
		AppUtils.uninstallPackage(getContext(), pkg);
	}

	@Override
	public void killProcess(int pid) {
	}

	/**
	 * Show the GoWidget preview style pannel.
	 */
	private void showGoWidgetStylePannel() {
		// While the grid is locked, the panel is not opened; the fade and slide are played back in
		// reverse instead.
		if (!mLock) {
			if (mClickView != null && mClickView instanceof GoWidgetIcon) {
				GoWidgetIcon goWidgetIcon = (GoWidgetIcon) mClickView;
				if (mLauncher == null) {
					return;
				}
				ILauncher launcher = mLauncher.get();
				// The panel is placed using the tapped icon's rectangle in the drag layer's
				// coordinates, as returned by the launcher.
				if (mAppDrawControl != null && launcher != null) {
					Rect rect = launcher.getLocRectInDrayLayer(mClickView);
					mAppDrawControl.showGoWidgetStylePannel(goWidgetIcon, rect, true);
					if (mAppDrawControl instanceof AppDrawFrameLayout) {
						((AppDrawFrameLayout) mAppDrawControl).setDragController(mDragController);
					}
				}
			}
		} else {
			restoreStateBeforShowAnimation();
		}
	}

	/**
	 * Show the GoWidget preview style pannel for the pkgName.
	 * @param pkgName The package name that we want to show the GoWidget preview style pannel.
	 */
	public void showGoWidgetStylePannelForOutSide(String pkgName) {
		if (!mLock) {
			// Opening from outside goes through the same path as a tap: the icon's click is posted
			// to the UI thread, so onClick runs its own checks. A package name with no matching
			// icon does nothing.
			final GoWidgetIcon goWidgetIcon = getGoWidgetIconByPkgName(pkgName);
			if (goWidgetIcon != null && mAppDrawControl != null) {
				// Layout the view
				goWidgetIcon.requestLayout();
				LauncherApplication.getDataOperator().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						goWidgetIcon.performClick();
					}
				});
			}
		} else {
			restoreStateBeforShowAnimation();
		}
	}
	
	/**
	 * Fades the icons back in, and slides the page back down only if the last show moved it.
	 */
	public void restoreStateBeforShowAnimation() {
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.addListener(this);
		createOrResetAlphaValueAnimator(true);
		// When the type is not NONE, the translate runs from -mYTranslate to 0 using the value
		// saved by the last show.
		if (mAnimationType != ANIMATION_TYPE_NONE) {
			createOrResetTranslateValueAnimator(true);
			mAnimatorSet.play(mAlphaValueAnimator).with(mTranslateValueAnimator);
		} else {
			mAnimatorSet.play(mAlphaValueAnimator);
		}
		mAnimatorSet.start();
	}

	/**
	 * Does nothing when there is no current page or it is empty. The tapped icon keeps full
	 * opacity. Icons in its row never go below ALPHA_MIN, and the others follow the animated
	 * value: at 0.1, same-row icons stay at 0.4 while the rest go to 0.1.
	 */
	private void refreshWidgetIconAlpha(Float currentAlpha) {
		CellLayout cellLayout = getCurrentCellLayout();
		if (cellLayout == null) {
			return;
		}
		int childCount = cellLayout.getChildCount();
		if (childCount <= 0) {
			return;
		}
		
		int clickY = getCellYForView(mClickView);
		for (int i = 0; i < childCount; i++) {
			View childView = cellLayout.getChildAt(i);
			if (childView instanceof GoWidgetIcon) {
				GoWidgetIcon goWidgetIcon = (GoWidgetIcon) childView;
				GoWidgetProviderInfo goWidgetProviderInfo = goWidgetIcon.getGoWidgetProviderInfo();
				// An icon that is not installed has its icon redrawn on every frame, before its
				// alpha is set.
				if (goWidgetProviderInfo != null && !goWidgetProviderInfo.mInstalled) {
					goWidgetIcon.refreshIconForNoInstalled();
				}
				if (goWidgetIcon != mClickView) {
					int cellY = getCellYForView(childView);
					if (cellY == clickY) {
						if (currentAlpha > ALPHA_MIN) {
							CompatibleUtils.setAlpha(goWidgetIcon, currentAlpha);
						} else {
							CompatibleUtils.setAlpha(goWidgetIcon, ALPHA_MIN);
						}
					} else {
						CompatibleUtils.setAlpha(goWidgetIcon, currentAlpha);
					}
				}
			}
		}
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Panel state 0 means the show set just ended, so the panel opens. State 2 means a close
		// ended, so the state moves to 3 and this view's hardware layer is unwrapped.
		if (mAppDrawControl != null) {
			int state = mAppDrawControl.getGoWidgetStylePannelState();
			if (state == 0) {
				showGoWidgetStylePannel();
			} else if (state == 2) {
				mAppDrawControl.setGoWidgetStylePannelState(3);
				CompatibleUtils.unwrap(this);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {}

	@Override
	public void onAnimationStart(Animator animation) {}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The translate moves the whole current CellLayout, not single icons, and then redraws
		// this view.
		if (animation == mTranslateValueAnimator) {
			View view = getCurrentCellLayout();
			Integer currentY = (Integer)animation.getAnimatedValue();
			CompatibleUtils.setTranslationY(view, currentY.intValue());
			invalidate();
		} else if (animation == mAlphaValueAnimator) {
			Float currentAlpha = (Float)animation.getAnimatedValue();
			refreshWidgetIconAlpha(currentAlpha);
		}
	}

	@Override
	public void folderDiscardIcon(AppIcon iconView) {
	}

	/**
	 * Add a GoWiget to the current screen.
	 * @param position The position of the GoWidget.
	 * @param page The current page.
	 */
	public void addGoWidget(int[] position, int page) {
		// Adding a widget only works when the control is an AppDrawFrameLayout; otherwise the call
		// is ignored.
		if (mAppDrawControl != null && mAppDrawControl instanceof AppDrawFrameLayout) {
			((AppDrawFrameLayout) mAppDrawControl).addGoWidget(position, page);
		}
	}

	@Override
	public void clearOtherComponents() {
	}

	@Override
	public void saveInstanceState(Bundle status) {
		status.putInt("launcher.app_drawer_gowidget_current_screen", mCurrentScreen);
		status.putInt("launcher.app_drawer_gowidget_action_status", mActionStatus);
		// The package of the open widget is saved only when the control reports show type 1 and an
		// icon is present.
		if (mAppDrawControl != null && mAppDrawControl.getShowType() == 1) {
			GoWidgetIcon goWidgetIcon = mAppDrawControl.getGoWidgetIcon();
			if (goWidgetIcon != null) {
				GoWidgetProviderInfo goWidgetProviderInfo = goWidgetIcon.getGoWidgetProviderInfo();
				if (goWidgetProviderInfo != null && goWidgetProviderInfo.mGoWidgetPkgName != null) {
					status.putString("launcher.go_widget_style_open_pkg_name", goWidgetProviderInfo.mGoWidgetPkgName);
				}
			}
		}
	}

	@Override
	public void initDefaultState() {
		mCurrentScreen = 0;
		mActionStatus = 0;
	}

	@Override
	public void restoreInstanceState(Bundle status) {
		mIsRestore = true;
		mCurrentScreen = status.getInt("launcher.app_drawer_gowidget_current_screen", 0);
		mActionStatus = status.getInt("launcher.app_drawer_gowidget_action_status", 0);
		// A saved status of 2 comes back as 0. mClickView and the animation state are not in the
		// bundle, so the drawer restarts idle.
		if (mActionStatus == 2) {
			mActionStatus = 0;
		}
	}
	
	/**
	 * Get the GoWidgetIcon by the pkgName.
	 * @param pkgName The package name .
	 * @return The GoWidgetIcon that has the same package name as pkgName.
	 */
	public GoWidgetIcon getGoWidgetIconByPkgName(String pkgName) {
		GoWidgetIcon goWidgetIcon = null;
		// Returns null when there is no view list or the name is null or empty. Otherwise it
		// returns the first icon whose package matches exactly, or null if none does.
		if (mViewList == null || TextUtils.isEmpty(pkgName)) {
			return goWidgetIcon;
		}
		int count = mViewList.size();
		for (int i = 0; i < count; i++) {
			View childView = mViewList.get(i);
			if (childView != null && childView instanceof GoWidgetIcon) {
				GoWidgetIcon childIcon = (GoWidgetIcon)childView;
				GoWidgetProviderInfo goWidgetProviderInfo = childIcon.getGoWidgetProviderInfo();
				if (goWidgetProviderInfo != null && goWidgetProviderInfo.mGoWidgetPkgName != null
						&& goWidgetProviderInfo.mGoWidgetPkgName.equals(pkgName)) {
					goWidgetIcon = childIcon;
					break;
				}
			}
		}
		return goWidgetIcon;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// After an animator is cancelled it is set to null, so the next show or restore builds
		// fresh ones through the createOrReset methods.
		if (mAnimatorSet != null) {
			mAnimatorSet.cancel();
			mAnimatorSet = null;
		}
		if (mTranslateValueAnimator != null) {
			mTranslateValueAnimator.cancel();
			mTranslateValueAnimator = null;
		}
		if (mAlphaValueAnimator != null) {
			mAlphaValueAnimator.cancel();
			mAlphaValueAnimator = null;
		}
	}

	@Override
	public boolean onPostScrollRunnable(int direction) {
		return false;
	}

	@Override
	public Rect getScrollRect() {
		return null;
	}
	
	/**
	 * Unwrap gowidget views 'hardware layer'. 
	 */
    public void unwrapSelfAndGoWidgetIcon() {
		// Runs only when CompatibleUtils reports that compatibility handling is needed. It unwraps
		// this view and the GoWidgetIcons on the current page only.
		if (CompatibleUtils.NEEDS_COMPATIBLE) {
			CompatibleUtils.unwrap(GoWidgetGridView.this);
			CellLayout cellLayout = getCurrentCellLayout();
			if (cellLayout != null) {
				int childCount = cellLayout.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View view = cellLayout.getChildAt(i);
					if (view != null && view instanceof GoWidgetIcon) {
						CompatibleUtils.unwrap(view);
					}
				}
			}
		}
    }

	@Override
	protected void clearAllContents() {
		// Shaking is stopped before the parent clears the icons, so no shake keeps running on
		// views that are being removed.
		stopIconShake();
		super.clearAllContents();
	}
	
}
