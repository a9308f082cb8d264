/*
 * Hosts three paged grids, one for installed apps and folders, one for go widgets and one for
 * running apps, and switches between them with action bar tabs while also owning a page indicator,
 * a screen preview and popup menus. Item data lives in the AppDrawerBusiness singleton; each
 * refresh method rebuilds a grid's mViewList of icon views from the business lists and then asks
 * the grid to redraw. Broadcast messages reach handleMessage, and the launcher is reached through
 * a weak reference that opens dialogs, folder editors and the hide-app view. A Timer posts to the
 * main Handler every 3000 ms to refresh the running list while that grid is shown. Child views are
 * found in onFinishInflate, so setLauncher, setDragController and setWorkspace must come after
 * inflation, and cleanup later drops all these references.
 */
package com.go.launcherpad.appdrawer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.component.BubbleTextView;
import com.go.component.IndicatorListner;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.FolderIcon;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerManager;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragScroller;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.folderhandler.OnFolderEditListener;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.menu.MenuData;
import com.go.launcherpad.menu.OnMenuEventListener;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.pref.SettingAppFuncInfo;
import com.go.launcherpad.preview.ScreenPreviewContainer;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.CompatibleUtils;
import com.go.utils.MemoryUtil;
import com.go.utils.SortUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Show all the applications use a grid view
 * 
 */
public class AppDrawer extends FrameLayout implements IMessageHandler,
		BaseGridView.OnIconActionListener, ActionBar.OnActionListener, ActionBar.TabListener,
		BaseGridView.OnFolderActionListener, ILauncherKeyHandler, RunningAppGridView.ProcessKiller,
		OnFolderEditListener, DragController.DragListener, ICleanup {

	/**
	 * isOpaque compares mZoom against this, so the drawer reports opaque only while mZoom is 1.0,
	 * as set by show and onAnimationEnd.
	 */
	private static final float ZOOM_LARGER = 0.999F;

	/**
	 * isVisible compares mZoom against this; close sets mZoom to 0.0 before its fade-out runs, so
	 * the drawer already reports hidden while it is still fading.
	 */
	private static final float ZOOM_SMALL = 0.001F;

	/**
	 * Values for mShowViewIndex; showView, selectTab and updateIndicator switch on them and
	 * saveInstanceState writes them to the Bundle.
	 */
	public static final int SHOW_APP_GRID_VIEW = 0;

	public static final int SHOW_RUNNING_APP_GRID_VIEW = 1;

	public static final int SHOW_GO_WIDGET_GRID_VIEW = 2;

	private static final String TAG = "Launcher.AppDrawer";

	/**
	 * Index of the grid in front; set by showView, read back from the saved Bundle, reset by
	 * initDefaultState, and reselected as a tab on every show.
	 */
	private int mShowViewIndex = SHOW_APP_GRID_VIEW;

	/**
	 * Load flag shared by the app, running and go widget refresh paths; it is false while one of
	 * them rebuilds a view list and is copied into that grid's own mLoadCompleted, and
	 * refreshRunningAppGridView() reads it to decide whether to refresh.
	 */
	private boolean mLoadCompleted = false;

	private ScreenIndicator mIndicator = null;

	private ActionBarView mActionBar = null;

	private ScreenPreviewContainer mPreview = null;

	/**
	 * Screen rectangle of the action bar, computed once in onLayout when the bar is first visible
	 * and then reused; handed to the drag controller only while a drag runs.
	 */
	private RectF mActionBarRegion;

	/**
	 * Region of the open screen preview, captured once in onLayout and handed to the drag
	 * controller only during a drag.
	 */
	private RectF mScreenPreviewRegion;

	/**
	 * Set by onDragStart and cleared by onDragEnd; onLayout reads it to decide whether the drag
	 * controller gets the action bar and preview regions or null.
	 */
	private boolean mDragging = false;

	private AppDrawFrameLayout mAppDrawFrameLayout;

	private PopupMenuBar mPopupMenuBar = null;

	/**
	 * Used as both the initial delay and the period, in milliseconds, of the running-app refresh
	 * timer.
	 */
	public static final int RUNNING_APP_MONITOR_INTERVAL = 3000;

	/**
	 * Forwards to the preview container, so mPreview must already be found by onFinishInflate.
	 */
	public void setWorkspace(Workspace workspace) {
		mPreview.setWorkspace(workspace);
	}

	/**
	 * A non-null timer means the running-app monitor is active; startRunningAppMonitor creates one
	 * only when this is null and stopRunningAppMonitor cancels it and sets it back to null.
	 */
	private Timer mTimer = null;

	/**
	 * Created when the view is constructed, so posted runnables run on the constructing thread's
	 * looper; the timer task posts here so the grid refresh does not run on the timer's own
	 * thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Supplies unread counts that are drawn on folder icons when they are built; nulled by
	 * cleanup.
	 */
	private NotificationControler mNotificationControler = null;

	private float mZoom;
	/**
	 * Weak reference to the launcher, null until setLauncher and again after cleanup; some callers
	 * check it for null, while others call get() directly and so need setLauncher to have run.
	 */
	private WeakReference<ILauncher> mLauncher;

	public AppGridView mAppGridView;
	public GoWidgetGridView mGoWidgetGridView;
	public RunningAppGridView mRunningAppGridView;

	/**
	 * Shared business layer holding the app, folder, widget and running-app lists that all
	 * refreshes read and all edits write through.
	 */
	private AppDrawerBusiness mBussiness;

	/**
	 * 待处理的文件夹的信息ID
	 */
	private long mPenddingFolderId;
	private MemoryUtil mMemoryUtils;
	/**
	 * Created only when the running-app actions are added to the action bar;
	 * operateRefreshRunningAppGridView updates it with the current memory figures.
	 */
	private MemoryBar mMemoryBar;
	/**
	 * Set by restoreInstanceState and consumed by the next show, which runs reshowComponent once
	 * and then clears this flag and each grid's copy.
	 */
	private boolean mIsRestore;

	/**
	 * Bundle kept from restoreInstanceState until reshowComponent uses it to reopen the folder
	 * editor; cleared after that use.
	 */
	private Bundle mTempState;
	/**
	 * Read from the "launcher.folder_edit_appdrawer_visible" key on restore; checked before
	 * mReopenHideApp so at most one of the two views is reopened.
	 */
	private boolean mReopenFolderEdit;
	private boolean mReopenHideApp;

	/**
	 * Settings snapshot that gives title visibility, page looping, grid column and row counts and
	 * the indicator mode; created in onFinishInflate and recreated on the
	 * APPDRAWER_GET_SETTINGAPPFUNCINFO message.
	 */
	private SettingAppFuncInfo mSettingInfo;

	/**
	 * Drag scroller in effect before show replaced it with a grid; close puts it back so drags
	 * scroll the previous view again.
	 */
	private DragScroller mPreviousDragScroller;
	private DragController mDragController;

	public SettingAppFuncInfo getSettingInfo() {
		return mSettingInfo;
	}

	/**
	 * Posted by the monitor timer every interval to refresh the running-app grid on the handler's
	 * thread.
	 */
	private Runnable mMonitorRunnable = new Runnable() {

		@Override
		public void run() {
			refreshRunningAppGridView();
		}
	};

	/**
	 * Both constructors run init, so the drawer always starts GONE and registered for messages
	 * whether built in code or from layout.
	 */
	public AppDrawer(Context context) {
		super(context);
		init();
	}

	public AppDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Starts hidden until show is called, and registers with LauncherApplication so broadcast
	 * messages reach handleMessage, which identifies this view through getMessageHandlerId.
	 */
	private void init() {
		setVisibility(View.GONE);
		setSoundEffectsEnabled(false);
		mBussiness = AppDrawerBusiness.getInstance();
		mMemoryUtils = MemoryUtil.getInstance(getContext()
				.getApplicationContext());
		LauncherApplication.registerMessageHandler(this);
		mNotificationControler = LauncherApplication.getInstance()
				.getNotificationControler();
	}

	/**
	 * Closes the preview without animation so it starts hidden; the show-preview message later
	 * lays it out and opens it.
	 */
	private void initPreview() {
		mPreview = (ScreenPreviewContainer) findViewById(R.id.screen_preview);
		mPreview.close(false);
	}

	/**
	 * Builds the three tabs with tags 50, 51 and 52, which onTabSelected and onTabUnselected map
	 * to the app, go widget and running grids. initIndicator follows and registers listeners on
	 * all three grids, so the grids must be found before this runs.
	 */
	private void initActionBar() {
		mActionBar = (ActionBarView) findViewById(R.id.appdrawer_action_bar);
		mActionBar.setActionListener(this);
		mActionBar.removeAllTabs();
		mActionBar.addTab(mActionBar.newTab().setText(R.string.tab_app_allapps)
				.setTag(Integer.valueOf(50)).setTabListener(this), false);
		mActionBar
				.addTab(mActionBar.newTab().setText(R.string.tab_app_gowidget)
						.setTag(Integer.valueOf(51))
						.setTabListener(this), false);
		mActionBar.addTab(mActionBar.newTab().setText(R.string.tab_app_running)
				.setTag(Integer.valueOf(52)).setTabListener(this),
				false);
		initIndicator();
	}

	/**
	 * Rebuilds the same three tabs and tags without touching the indicator; used when the theme
	 * changes.
	 */
	private void updateActionBarTab() {
		mActionBar.removeAllTabs();
		mActionBar.addTab(mActionBar.newTab().setText(R.string.tab_app_allapps)
				.setTag(Integer.valueOf(50)).setTabListener(this), false);
		mActionBar
				.addTab(mActionBar.newTab().setText(R.string.tab_app_gowidget)
						.setTag(Integer.valueOf(51))
						.setTabListener(this), false);
		mActionBar.addTab(mActionBar.newTab().setText(R.string.tab_app_running)
				.setTag(Integer.valueOf(52)).setTabListener(this),
				false);
	}

	/**
	 * Clears the menu actions and adds those for the given view: for the app grid a sort action
	 * tagged 11 plus either actions 12 and 15 on big screens or a single action 16 otherwise; for
	 * the running grid a memory bar and action 14; for the go widget grid nothing. onActionClick
	 * dispatches on these same tags.
	 */
	private void updateActionBar(int viewIndex) {
		if (mActionBar != null) {
			mActionBar.removeAllMenuActions();
			switch (viewIndex) {
			case SHOW_APP_GRID_VIEW:
				Context context = getContext();
				Drawable d = ThemeFactory.getDrawable(context,
						6,
						R.drawable.action_appdrawer_sort_selector);
				mActionBar
						.addMenuAction(
								11, d,
								null);
				if (Launcher.sIsBigScreen) {
					d = ThemeFactory
							.getDrawable(context, 6,
									R.drawable.action_appdrawer_newfolder_selector);
					mActionBar
							.addMenuAction(
									12, d,
									null);
					d = ThemeFactory.getDrawable(context, 6,
									R.drawable.action_hide_app);
					mActionBar.addMenuAction(
									15, d, null);
				} else {
					d = ThemeFactory.getDrawable(context, 6,
							R.drawable.action_appdrawer_menu_more);
					mActionBar.addMenuAction(
							16, d, null);
				}

				break;
			case SHOW_RUNNING_APP_GRID_VIEW:
				addMemoryBar();
				d = ThemeFactory.getDrawable(getContext(),
						6,
						R.drawable.action_appdrawer_kill_selector);
				mActionBar.addMenuAction(
						14,
						d, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inflates the memory bar into the right side of the action bar and fills it immediately so it
	 * does not show empty until the first monitor tick.
	 */
	private void addMemoryBar() {
		if (mActionBar != null) {
			mMemoryBar = (MemoryBar) mActionBar
					.addCustomRightView(R.layout.memory_bar);
			AppDrawerUtils.refreshMemoryBar(mMemoryUtils, mMemoryBar);
		}
	}

	/**
	 * Sends the jump to whichever grid is visible, checked in the order app, running, go widget;
	 * showView leaves only one of them visible, so the order matters only if that is broken.
	 */
	private void snapToScreen(int screen) {
		if (mAppGridView != null
				&& mAppGridView.getVisibility() == View.VISIBLE) {
			mAppGridView.snapToScreen(screen, -1, false);
		} else if (mRunningAppGridView != null
				&& mRunningAppGridView.getVisibility() == View.VISIBLE) {
			mRunningAppGridView.snapToScreen(screen, -1, false);
		} else if (mGoWidgetGridView != null
				&& mGoWidgetGridView.getVisibility() == View.VISIBLE) {
			mGoWidgetGridView.snapToScreen(screen, -1, false);
		}
	}

	/**
	 * Forwards an indicator drag position to the visible grid, chosen by the same visibility order
	 * as snapToScreen.
	 */
	private void slidingToScreen(float x) {
		if (mAppGridView != null
				&& mAppGridView.getVisibility() == View.VISIBLE) {
			mAppGridView.slidingToScreen(x);
		} else if (mRunningAppGridView != null
				&& mRunningAppGridView.getVisibility() == View.VISIBLE) {
			mRunningAppGridView.slidingToScreen(x);
		} else if (mGoWidgetGridView != null
				&& mGoWidgetGridView.getVisibility() == View.VISIBLE) {
			mGoWidgetGridView.slidingToScreen(x);
		}
	}

	/**
	 * Places the indicator in the blank area of the action bar and wires it both ways: indicator
	 * drags and taps move the visible grid, and each grid's screen change moves the indicator's
	 * current mark.
	 */
	private void initIndicator() {
		mIndicator = (ScreenIndicator) mActionBar.setBlankAreaView(R.layout.indicator);
		mIndicator.setListner(new IndicatorListner() {

			@Override
			public void sliding(float persent) {
				// The view found here only gates the call; slidingToScreen itself picks the target
				// grid by visibility, not by mShowViewIndex.
				ViewGroup view = null;
				switch (mShowViewIndex) {
				case SHOW_APP_GRID_VIEW:
					view = mAppGridView;
					break;
				case SHOW_RUNNING_APP_GRID_VIEW:
					view = mRunningAppGridView;
					break;
				case SHOW_GO_WIDGET_GRID_VIEW:
					view = mGoWidgetGridView;
					break;
				default:
					break;
				}
				if (view != null) {
					slidingToScreen(persent);
				}
			}

			@Override
			public void clickIndicatorItem(int which) {
				snapToScreen(which);
			}

			@Override
			public void touchIndicator(MotionEvent event) {

			}
		});
		mAppGridView.setOnScreenChanged(new IScreenChangedListener() {

			@Override
			public void onScreenChanged(int newScreen, int oldScreen) {
				mIndicator.setCurrent(newScreen);
			}
		});
		mRunningAppGridView.setOnScreenChanged(new IScreenChangedListener() {

			@Override
			public void onScreenChanged(int newScreen, int oldScreen) {
				mIndicator.setCurrent(newScreen);
			}
		});
		mGoWidgetGridView.setOnScreenChanged(new IScreenChangedListener() {

			@Override
			public void onScreenChanged(int newScreen, int oldScreen) {
				mIndicator.setCurrent(newScreen);
			}
		});
	}

	/**
	 * Does nothing until setLauncher has run. Tag 11 toggles the sort menu, so a second tap while
	 * it shows dismisses it instead of reopening it.
	 */
	@Override
	public void onActionClick(int tag) {
		if (mLauncher == null) {
			return;
		}
		switch (tag) {
		case 11:
			if (mPopupMenuBar != null && mPopupMenuBar.isShowing()) {
				mPopupMenuBar.dismiss();
			} else {
				showSortMenu();
			}
			break;
		case 14:
			killAllRunningApps();
			break;
		case 12:
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.openFolderEdit(this, null,
						2, true);
			}
			break;
		case 16:
			showMoreMenu();
			break;
			
		case 15:
			if (mLauncher != null) {
				ILauncher l = mLauncher.get();
				if (l != null) {
					l.openHideApp();
				}
			}
			break;
		default:
			break;
			
		}
	}

	/**
	 * Borrows the launcher's shared PopupMenuBar, which needs the launcher to be a Launcher for
	 * the cast, and caches it. Selections are mapped through MenuData.sMenuListMoreID; id 21 opens
	 * the folder editor and 22 the hide-app view, and any valid selection then dismisses the menu
	 * and redraws the app grid without rebinding.
	 */
	public void showMoreMenu() {
		ILauncher launcher = mLauncher.get();
		if (launcher == null) {
			return;
		}
		OnMenuEventListener menuEventListener = null;
		if (mPopupMenuBar == null) {
			mPopupMenuBar = ((Launcher) launcher).getPopupMenuBar();
		}
		if (mPopupMenuBar == null) {
			return;
		}
		menuEventListener = new OnMenuEventListener() {

			@Override
			public void onMenuItemSelected(int intemIndex) {
				// An index outside sMenuListMoreID returns early, so neither the dismiss nor the
				// redraw below runs for it.
				if (intemIndex < 0
						|| intemIndex >= MenuData.sMenuListMoreID.length) {
					return;
				}
				ILauncher launcher = mLauncher.get();
				switch (MenuData.sMenuListMoreID[intemIndex]) {
				case 21:
					if (launcher != null) {
						launcher.openFolderEdit(AppDrawer.this, null,
								2, true);
					}
					break;

				case 22:
					if (launcher != null) {
						launcher.openHideApp();
					}
					break;
				default:
					break;
				}
				if (mPopupMenuBar != null) {
					mPopupMenuBar.dismiss();
				}
				refreshAppGridView(false);
			}
		};
		String[] menuTexts = getResources().getStringArray(
				R.array.appdrawer_menu_more);
		mPopupMenuBar
				.setMenuData(getResources().getString(R.string.menu_title_more)
						, menuEventListener, R.layout.menu_layout_list,
						menuTexts, MenuData.sMenuListMoreID, 1);
		// Menu type 2 marks this as the more menu, so getMenuType can tell which popup is up; both
		// menus are anchored to the top right just below the action bar's default height.
		mPopupMenuBar.setMenuType(2);
		int actionbarHeight = (int) getResources().getDimension(R.dimen.abs__action_bar_default_height);
		mPopupMenuBar.showAtPosition(AppDrawer.this,
				Gravity.TOP | Gravity.RIGHT, 0, actionbarHeight);
	}

	/**
	 * Reports the type set by the last showSortMenu (1) or showMoreMenu (2), or 0 when no menu bar
	 * has been cached, for example after close has dropped it.
	 */
	public int getMenuType() {
		if (mPopupMenuBar != null) {
			return mPopupMenuBar.getMenuType();
		} else {
			return 0;
		}
	}

	/**
	 * Builds and shows the sort menu on the shared popup. Order ids 11 to 14 pass the current app
	 * view list to orderItems with sort key 0 ascending, key 1 ascending, key 1 descending or key
	 * 2 descending; the grid is then redrawn from that list without rebinding from business data.
	 */
	public void showSortMenu() {
		ILauncher launcher = mLauncher.get();
		if (launcher == null) {
			return;
		}
		OnMenuEventListener menuEventListener = null;
		if (mPopupMenuBar == null) {
			mPopupMenuBar = ((Launcher) launcher).getPopupMenuBar();
		}
		if (mPopupMenuBar == null) {
			return;
		}
		menuEventListener = new OnMenuEventListener() {

			@Override
			public void onMenuItemSelected(int intemIndex) {
				if (intemIndex < 0
						|| intemIndex >= MenuData.sMenuListOrderID.length) {
					return;
				}
				switch (MenuData.sMenuListOrderID[intemIndex]) {
				case 11:
					mBussiness.orderItems(mAppGridView.mViewList,
							0, "ASC");
					break;
				case 12:
					mBussiness.orderItems(mAppGridView.mViewList,
							1,
							"ASC");
					break;
				case 13:
					mBussiness.orderItems(mAppGridView.mViewList,
							1,
							"DESC");
					break;
				case 14:
					mBussiness.orderItems(mAppGridView.mViewList,
							2,
							"DESC");
					break;
				default:
					break;
				}
				if (mPopupMenuBar != null) {
					mPopupMenuBar.dismiss();
				}
				refreshAppGridView(false);
			}
		};

		String[] menuTexts = getResources().getStringArray(
				R.array.appdrawer_menu_order);

		mPopupMenuBar
				.setMenuData(getResources().getString(R.string.menu_title_sort)
						, menuEventListener, R.layout.menu_layout_list,
						menuTexts, MenuData.sMenuListOrderID, 1);
		
		mPopupMenuBar.setMenuType(1);
		int actionbarHeight = (int) getResources().getDimension(R.dimen.abs__action_bar_default_height);
		mPopupMenuBar.showAtPosition(AppDrawer.this,
				Gravity.TOP | Gravity.RIGHT, 0, actionbarHeight);
	}

	/**
	 * @return 如果菜单处于显示状态则返回true
	 */
	public boolean isShowMenu() {
		return mPopupMenuBar != null && mPopupMenuBar.isShowing();
	}

	public void surrender() {

	}

	/**
	 * @param dragger
	 *            拖拽器
	 */
	public void setDragController(DragController dragger) {
		mDragController = dragger;
		mAppGridView.setDragController(dragger);
		mGoWidgetGridView.setDragController(dragger);
		mRunningAppGridView.setDragController(dragger);
	}

	/**
	 * True from show until close, because close zeroes mZoom before its fade-out animation ends.
	 */
	public boolean isVisible() {
		return mZoom > ZOOM_SMALL;
	}
	/**
	 * Records the index, unlocks the chosen grid (onTabUnselected locks the one being left), makes
	 * it the drag scroller, hides the other two, recounts the indicator pages, and finally
	 * rebuilds the action bar actions for this view.
	 */
	private void showView(int viewIndex) {
		mShowViewIndex = viewIndex;
		switch (viewIndex) {
		case SHOW_APP_GRID_VIEW:
			mAppGridView.unlockScreen();
			if (mDragController != null) {
				mDragController.setDragScroller(mAppGridView);
			}
			mGoWidgetGridView.setVisibility(View.GONE);
			mRunningAppGridView.setVisibility(View.GONE);
			mAppGridView.setVisibility(View.VISIBLE);
			updateIndicator();
			break;
		case SHOW_RUNNING_APP_GRID_VIEW:
			mRunningAppGridView.unlockScreen();
			if (mDragController != null) {
				mDragController.setDragScroller(mRunningAppGridView);
			}
			// The running list is refreshed before the grid becomes visible, so it does not first
			// show stale processes.
			refreshRunningAppGridView();
			mAppGridView.setVisibility(View.GONE);
			mGoWidgetGridView.setVisibility(View.GONE);
			mRunningAppGridView.setVisibility(View.VISIBLE);
			updateIndicator();
			break;
		case SHOW_GO_WIDGET_GRID_VIEW:
			// The grid and its frame layout are made INVISIBLE by the
			// APPDRAWER_HIDE_GOWIDGETGRIDVIEW message; both are restored here so switching tabs
			// does not leave the frame hidden.
			if (mGoWidgetGridView.getVisibility() == View.INVISIBLE) {
				mGoWidgetGridView.setVisibility(View.VISIBLE);
				mAppDrawFrameLayout.setVisibility(View.VISIBLE);
			}
			mGoWidgetGridView.unlockScreen();
			if (mDragController != null) {
				mDragController.setDragScroller(mGoWidgetGridView);
			}
			mAppGridView.setVisibility(View.GONE);
			mRunningAppGridView.setVisibility(View.GONE);
			mGoWidgetGridView.setVisibility(View.VISIBLE);
			updateIndicator();
			break;
		default:
			break;
		}
		updateActionBar(viewIndex);
	}

	/**
	 * Saves the controller's current scroller for close to restore, sets mZoom to 1 before
	 * anything else so isVisible is already true, resyncs apps and widgets, and selects the tab of
	 * mShowViewIndex. Without animation onAnimationEnd is called directly so the launcher still
	 * gets onShowEnd.
	 */
	public void show(final boolean animate) {
		if (mDragController != null) {
			mPreviousDragScroller = mDragController.getDragScroller();
		}
		mZoom = 1.0F;
		cancelLongPress();
		postCheckApps();
		postCheckGoWidgets();
		selectTab(mShowViewIndex);
		setFocusable(true);
		requestFocus();
		setVisibility(View.VISIBLE);
		if (animate) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.appdrawer_fade_in));
		} else {
			onAnimationEnd();
		}
		// A pending restore is applied once: reshowComponent reopens saved folders or panels, then
		// the drawer and every grid clear their restore flags so later shows do not repeat it.
		if (mIsRestore) {
			reshowComponent();
			mIsRestore = false;
			mAppGridView.mIsRestore = false;
			mGoWidgetGridView.mIsRestore = false;
			mRunningAppGridView.mIsRestore = false;
		}
	}

	/**
	 * Runs only once the business reports all apps loaded. An empty item list forces a reload and
	 * a full rebind; a count that differs from the grid's view list forces a full rebind; an equal
	 * count only redraws. For example 40 items against 39 views rebinds everything.
	 */
	private void postCheckApps() {
		Log.i(TAG, "---------------isRestore: "+mIsRestore);
		if (mAppGridView != null && mBussiness.isAllAppLoaded()) {
			List<ItemInfo> itemList = mBussiness.getAllItemsList();
			int len = itemList.size();
			if (len == 0) {
				Log.i(TAG, "-----------reload apps");
				mBussiness.reloadApps();
				refreshAppGridView(true);
			} else if (mAppGridView.mViewList.size() != len) {
				Log.i(TAG, "-----------refresh true");
				Log.i(TAG, "-----------viewList size: "
						+ mAppGridView.mViewList.size());
				Log.i(TAG, "-----------itemList size: " + len);
				refreshAppGridView(true);
			} else {
				Log.i(TAG, "-----------refresh false");
				refreshAppGridView(false);
			}
		}
	}

	/**
	 * Same count check for go widgets without a loaded guard; an empty widget list also rebinds,
	 * which leaves the grid with an empty view list.
	 */
	private void postCheckGoWidgets() {
		if (mGoWidgetGridView != null) {
			List<GoWidgetProviderInfo> infoList = mBussiness
					.getAllGoWidgetList();
			int len = infoList.size();
			if (len == 0) {
				refreshGoWidgetGridView(true);
			} else if (mGoWidgetGridView.mViewList.size() != len) {
				refreshGoWidgetGridView(true);
			} else {
				refreshGoWidgetGridView(false);
			}
		}
	}

	/**
	 * Reapplies saved UI after a restore. In the app grid the launcher reopens any saved folder,
	 * and icon shaking stops if one was reopened; then either the folder editor is reopened from
	 * the saved Bundle or the hide-app view is shown, each at most once. In the go widget grid the
	 * style panel is restored.
	 */
	private void reshowComponent() {
		ILauncher launcher = mLauncher.get();
		switch (mShowViewIndex) {
		case SHOW_APP_GRID_VIEW:
			if (launcher != null) {
				boolean isReopenFolder = launcher.restoreAppDrawerFolderStatus();
				if (isReopenFolder) {
					mAppGridView.stopIconShake();
				}
				if (mReopenFolderEdit) {
					if (launcher instanceof Launcher && mTempState != null) {
						((Launcher) launcher).reOpenFolderEdit(mTempState, true);
					}
					mReopenFolderEdit = false;
					mTempState = null;
				} else if (mReopenHideApp) {
					if (launcher instanceof Launcher && mTempState != null) {
						((Launcher) launcher).openHideApp();
					}
					mReopenHideApp = false;
					mTempState = null;
				}
			}
			break;
		case AppDrawer.SHOW_GO_WIDGET_GRID_VIEW:
			if (launcher != null) {
				launcher.restoreAppDrawerGoWidgetStylePanel();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Points the drag scroller at the grid for the index and selects its tab by tag; an unknown
	 * index leaves tab null and passes null to selectTab.
	 */
	private void selectTab(int viewIndex) {
		ActionBar.Tab tab = null;
		switch (viewIndex) {
		case AppDrawer.SHOW_APP_GRID_VIEW:
			if (mDragController != null) {
				mDragController.setDragScroller(mAppGridView);
			}
			tab = mActionBar.getTabById(50);
			break;
		case AppDrawer.SHOW_RUNNING_APP_GRID_VIEW:
			if (mDragController != null) {
				mDragController.setDragScroller(mRunningAppGridView);
			}
			tab = mActionBar.getTabById(52);
			break;
		case AppDrawer.SHOW_GO_WIDGET_GRID_VIEW:
			if (mDragController != null) {
				mDragController.setDragScroller(mGoWidgetGridView);
			}
			tab = mActionBar.getTabById(51);
			break;
		default:
			break;
		}
		mActionBar.selectTab(tab);
	}

	/**
	 * Dismisses a showing popup and drops the cached reference so the next menu call fetches it
	 * from the launcher again, resets each grid's action status to 0, zeroes mZoom, and returns
	 * the drag scroller saved by show.
	 */
	public void close(final boolean animate) {
		if (mPopupMenuBar != null && mPopupMenuBar.isShowing()) {
			mPopupMenuBar.dismiss();
			mPopupMenuBar = null;
		}
		if (mAppGridView != null) {
			mAppGridView.changeActionStatus(0);
		}

		if (mRunningAppGridView != null) {
			mRunningAppGridView.changeActionStatus(0);
		}

		if (mGoWidgetGridView != null) {
			mGoWidgetGridView.changeActionStatus(0);
		}
		mZoom = 0.0F;
		cancelLongPress();
		setFocusable(false);
		if (animate) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.appdrawer_fade_out));
		} else {
			onAnimationEnd();
		}

		if (mDragController != null) {
			mDragController.setDragScroller(mPreviousDragScroller);
		}

		// A grid left INVISIBLE by a hide message is made visible again if it is the current tab,
		// so the next show does not open onto a blank page.
		if (mAppGridView.getVisibility() == View.INVISIBLE
				&& mShowViewIndex == SHOW_APP_GRID_VIEW) {
			mAppGridView.setVisibility(View.VISIBLE);
		}
		if (mGoWidgetGridView.getVisibility() == View.INVISIBLE
				&& mShowViewIndex == SHOW_GO_WIDGET_GRID_VIEW) {
			mGoWidgetGridView.setVisibility(View.VISIBLE);
			mAppDrawFrameLayout.setVisibility(View.VISIBLE);
		}

		// 复原all apps列表中的New标志
		resetNewApps();
	}

	/**
	 * Runs when a fade animation ends, or directly from show and close without animation. mZoom
	 * decides the outcome: hidden sets GONE and tells the launcher onCloseEnd, visible tells it
	 * onShowEnd, both with the drawer's view id.
	 */
	@Override
	protected void onAnimationEnd() {
		if (!isVisible()) {
			setVisibility(View.GONE);
			mZoom = 0.0F;
		} else {
			mZoom = 1.0F;
		}
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				if (isVisible()) {
					launcher.onShowEnd(R.id.appdrawer);
				} else {
					launcher.onCloseEnd(R.id.appdrawer);
				}
			}
		}
	}

	/**
	 * Replaces the whole app list: clears the views, drops apps the business marks hidden, and
	 * adds the rest through addApps with the same rebind flag.
	 */
	public void setApps(ArrayList<ShortcutInfo> apps, final boolean rebind) {
		if (mAppGridView != null) {
			mAppGridView.clearViewList();
			ArrayList<ShortcutInfo> list = AppDrawerBusiness
					.filterHideApps(apps);
			addApps(list, rebind);
		}
	}

	/**
	 * 添加项目时调用此方法
	 */
	public void addApps(ArrayList<ShortcutInfo> apps, final boolean rebind) {
		if (mAppGridView == null) {
			return;
		} else {
			Log.i(TAG, "-----------addApps: " + rebind);
		}
		AppIcon icon = null;
		ShortcutInfo info = null;
		boolean needReloadApp = false;
		int count = apps.size();
		for (int i = 0; i < count; ++i) {
			info = apps.get(i);
			icon = AppDrawerUtils.createAppIcon(info, getContext(),
					mAppGridView, mAppGridView, mAppGridView, mAppGridView,
					mAppGridView.mShakeValueAnimator);
			if (mSettingInfo != null) {
				icon.setTextVisibility(mSettingInfo.isAppHideTitle());
			}
			// binarySearch gives a position only if the view list is already sorted by the same
			// name comparator. A miss returns -(insertion point)-1: with names [B, D] and a new C
			// it returns -2, giving index 1 and the list [B, C, D]; an equal name returns the
			// existing index, so the new icon goes before it.
			int index = Collections.binarySearch(mAppGridView.mViewList, icon,
					SortUtils.APPDRAWER_ICON_NAME_COMPARATOR);
			if (index < 0) {
				index = -index - 1;
			}
			if (!rebind) {
				mAppGridView.mViewList.add(index, icon);
			} else {
				boolean added = mBussiness.addItem(mAppGridView.mViewList, icon, -1);
				if (!added) {
					mBussiness.updateItemStatus(info.intent, true);
					needReloadApp = true;
				}
			}
		}

		// Any open delete-folder confirmation is closed because the item list it was shown for has
		// changed.
		if (mLauncher != null) {
			 ILauncher launcher = mLauncher.get();
			 if (launcher != null) {
				 launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
			 }
		}

		if (needReloadApp) {
			mBussiness.reloadApps();
			refreshAppGridView(true);
		} else {
			refreshAppGridView(false);
		}
	}

	/**
	 * Like addApps but appends at the end without sorting, and can flag each app as new;
	 * resetNewApps clears those flags when the drawer closes. The grid redraws with refreshSelf
	 * false.
	 */
	public void addAppsWithoutSort(ArrayList<ShortcutInfo> apps,
			final boolean rebind, boolean setNew) {
		if (mAppGridView == null) {
			return;
		}
		AppIcon icon = null;
		ShortcutInfo info = null;
		boolean needReloadApp = false;
		int count = apps.size();
		for (int i = 0; i < count; ++i) {
			info = apps.get(i);
			icon = AppDrawerUtils.createAppIcon(info, getContext(),
					mAppGridView, mAppGridView, mAppGridView, mAppGridView,
					mAppGridView.mShakeValueAnimator);
			if (mSettingInfo != null) {
				icon.setTextVisibility(mSettingInfo.isAppHideTitle());
			}
			if (setNew) {
				info.isNewApp = true;
			}
			if (!rebind) {
				mAppGridView.mViewList.add(icon);
			} else {
				boolean added = mBussiness.addItem(mAppGridView.mViewList, icon, -1);
				if (!added) {
					mBussiness.updateItemStatus(info.intent, true);
					needReloadApp = true;
				}
			}
		}

		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
			}
		}

		if (needReloadApp) {
			mBussiness.reloadApps();
			refreshAppGridView(true, false);
		} else {
			refreshAppGridView(false, false);
		}
	}

	/**
	 * Updates by reloading every app from the business and fully rebinding, rather than editing
	 * the icons of the passed apps.
	 */
	public void updateApps(ArrayList<ShortcutInfo> apps) {
		if (mAppGridView != null) {
			Log.i(TAG, "-----------updateApps");
			if (mLauncher != null) {
				ILauncher launcher = mLauncher.get();
				if (launcher != null) {
					launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
				}
			}

			mBussiness.reloadApps();
			refreshAppGridView(true, false);
		}
	}

	/**
	 * For each app, optionally deletes its record, removes its icon, and if it belonged to a
	 * folder (refId other than -1) deletes that folder from the business once it is empty; the
	 * grid is then asked to update the folder's icon for the removed element.
	 */
	public void removeApps(ArrayList<ShortcutInfo> apps, final boolean isSaveDB) {
		if (mAppGridView == null) {
			return;
		} else {
			Log.i(TAG, "-----------removeApps");
		}
		ShortcutInfo info = null;
		int count = apps.size();
		for (int i = 0; i < count; ++i) {
			info = apps.get(i);
			if (isSaveDB) {
				mBussiness.removeItem(info.intent);
			}
			mAppGridView.removeIcon(info);

			if (info.refId != -1L) {
				UserFolderInfo folderInfo = mBussiness
						.getFolderInfo(info.refId);
				if (folderInfo != null) {
					if (folderInfo.contents.isEmpty()) {
						mBussiness.removeFolder(folderInfo);
					}
				}
			}
			FolderIcon fi = mAppGridView.getFolderIconByInfoId(info.refId);
			mAppGridView.handleFolderElement(fi, info);
		}

		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
			}
		}
		refreshAppGridView(false, false);
	}

	/**
	 * Marks each app unavailable in the business and removes its icon, then closes dialogs and any
	 * folder edit before reloading and fully rebinding, so no editor keeps stale items.
	 */
	public void setAppsUnavailable(ArrayList<ShortcutInfo> apps) {
		if (mAppGridView == null) {
			return;
		} else {
			Log.i(TAG, "-----------setAppsUnavailable");
		}
		ShortcutInfo info = null;
		int count = apps.size();
		for (int i = 0; i < count; ++i) {
			info = apps.get(i);
			mBussiness.updateItemStatus(info.intent, false);
			mAppGridView.removeIcon(info);
		}
		closeAppDialog();
		mBussiness.reloadApps();
		refreshAppGridView(true);
	}

	/**
	 * Recounts and repositions the indicator from whichever grid mShowViewIndex names.
	 */
	private void updateIndicator() {
		switch (mShowViewIndex) {
		case SHOW_APP_GRID_VIEW:
			AppDrawerUtils.updateIndicator(mAppGridView, mIndicator);
			break;
		case SHOW_RUNNING_APP_GRID_VIEW:
			AppDrawerUtils.updateIndicator(mRunningAppGridView, mIndicator);
			break;
		case SHOW_GO_WIDGET_GRID_VIEW:
			AppDrawerUtils.updateIndicator(mGoWidgetGridView, mIndicator);
			break;
		default:
			break;
		}
	}

	/**
	 * Lets the framework treat the drawer as opaque only while it is fully shown.
	 */
	@Override
	public boolean isOpaque() {
		return mZoom > ZOOM_LARGER;
	}

	/**
	 * Wraps the launcher once and hands the same weak reference to all grids and the preview, so
	 * they all lose it together; the grids must already be inflated.
	 */
	@Override
	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
		mAppGridView.setLauncher(mLauncher);
		mRunningAppGridView.setLauncher(mLauncher);
		mPreview.setLauncher(mLauncher);
		mGoWidgetGridView.setLauncher(mLauncher);
	}

	/**
	 * Returns false until the launcher and all three grids exist, which also covers the time after
	 * cleanup; otherwise every type, including unknown ones, returns true as handled.
	 */
	@Override
	public boolean handleMessage(Object sender, int type, int param,
			Object... args) {

		if (mLauncher == null || mAppGridView == null
				|| mGoWidgetGridView == null || mRunningAppGridView == null) {
			return false;
		}
		boolean handle = true;
		switch (type) {
		// Loading finished, so apps and widgets are fully rebound before the icon change listener
		// is registered and notification counts are checked.
		case IMessageId.APPDRAWER_LOAD_COMPLETED_ID: {
			Log.i(TAG, "----------------appdrawer load completed");
			refreshAppGridView(true);
			refreshGoWidgetGridView(true);
			LauncherApplication.getDataOperator().registerIconChangeListener();
			LauncherApplication.getInstance().getNotificationControler().checkNotification();
		}
			break;
		case IMessageId.APPDRAWER_REFRESH_INDICATOR_ID:
			updateIndicator();
			break;
		// Element 1 of the array is used as the column count and element 0 as the row count; each
		// grid is reshaped and then redrawn without rebinding.
		case IMessageId.APPDRAWER_GRID_LAYOUT_CHANGED_ID: {
			int[] colAndRow = (int[]) args[0];
			initGridViewFormat(mAppGridView, colAndRow[1], colAndRow[0]);
			refreshAppGridView(false);

			initGridViewFormat(mRunningAppGridView, colAndRow[1], colAndRow[0]);
			refreshRunningAppGridView();

			initGridViewFormat(mGoWidgetGridView, colAndRow[1], colAndRow[0]);
			refreshGoWidgetGridView(false);
		}
			break;
		// The preview is laid out only when it is not already open, so reopening an open preview
		// does not rebuild its layout.
		case IMessageId.APPDRAWER_SHOW_SCREEN_PREVIEW_ID:
			if (mPreview != null) {
				if (!mPreview.isOpen()) {
					mPreview.initLayout();
				}
				Log.i(TAG, "-------------show preview");
				mPreview.show();
			}
			break;
		case IMessageId.APPDRAWER_HIDE_SCREEN_PREVIEW_ID:
			if (mPreview != null) {
				if (mPreview.isOpen()) {
					mPreview.close(true);
				}
			}
			break;
		case IMessageId.APPDRAWER_REFRESH_SCREEN_PREVIEW_ID:
			if (mPreview != null) {
				if (mPreview.isOpen()) {
					mPreview.refreshAllScreen();
				}
			}
			break;
		case IMessageId.APPDRAWER_REFRESH_GOWIDGET_ID: {
			refreshGoWidgetGridView(true);
		}
			break;
		// Needs at least two args with an ItemInfo second; param 1 passes true to resetDragView
		// and any other value false.
		case IMessageId.APPDRAWER_RESET_DRAG_VIEW_ID: {
			// 重置拖拽操作
			if (args != null && args.length > 1 && args[1] instanceof ItemInfo) {
				DragSource source = (DragSource) args[0];
				ItemInfo itemInfo = (ItemInfo) args[1];
				if (param == 1) {
					mAppGridView.resetDragView(source, itemInfo, true);
				} else {
					mAppGridView.resetDragView(source, itemInfo, false);
				}
			}
		}
			break;
		// With param 1 a folder with contents gets a new icon and a redraw, while an empty one is
		// ignored; any other param fully rebinds the app grid from business data.
		case IMessageId.APPDRAWER_FOLDER_UPDATED_ID: {
			if (args != null && args.length > 0) {
				UserFolderInfo folderInfo = (UserFolderInfo) args[0];
				if (param == 1) {
					if (folderInfo.contents != null
							&& !folderInfo.contents.isEmpty()) {
						onFolderCreated(folderInfo);
						refreshAppGridView(false);
					}
				} else {
					refreshAppGridView(true);
				}
			}
		}
			break;
		// The style panel closed, so the go widget grid's action status returns to 0 and its state
		// from before the show animation is restored.
		case IMessageId.APPDRAWER_GO_WIDGET_STYLE_PANEL_CLOSE_ID: {
			if (mGoWidgetGridView != null) {
				mGoWidgetGridView.mActionStatus = 0;
				mGoWidgetGridView.restoreStateBeforShowAnimation();
			}
		}
			break;
		case IMessageId.APPDRAWER_ENTER_SCREEN_PREVIEW_ID:
			mAppGridView.cancelFolderAction();
			break;
		case IMessageId.APPDRAWER_DRAW_WIDGET_TO_SCREEN_ID:
			if (mGoWidgetGridView != null) {
				int[] theCellXY = (int[]) args[0];
				mGoWidgetGridView.addGoWidget(theCellXY, param);
			}
			break;
		// args must hold the drag source, the dropped item and a DropAnimationInfo at indexes 0, 1
		// and 2; param 1 becomes the boolean argument.
		case IMessageId.APPDRAWER_FOLDER_DROP_COMPLETED_ID:
			mAppGridView.onFolderDropCompleted((DragSource) args[0],
					args[1],
					param == 1, (DropAnimationInfo) args[2]);
			break;
		// Param 0 returns the app grid to status 0 with preview and control icon off; any other
		// value switches status, preview and control icon to 1.
		case IMessageId.APPDRAWER_ACTION_STATUS_CHANGED_ID:
			if (param == 0) {
				mAppGridView.mActionStatus = 0;
				mAppGridView.showPreview(false);
				mAppGridView.setControlIcon(0);
			} else {
				mAppGridView.mActionStatus = 1;
				mAppGridView.showPreview(true);
				mAppGridView.setControlIcon(1);
			}
			break;
		// Requires exactly four args typed Long, Integer, Boolean and Boolean; a type mismatch
		// throws inside the try and the message is ignored.
		case IMessageId.APPDRAWER_FOLDER_OPEN_ID:
			if (args == null || args.length != 4) {
				break;
			}
			try {
				long folderId = (Long) args[0];
				int whereOpen = (Integer) args[1];
				boolean isInEditState = (Boolean) args[2];
				boolean isNameEdit = ((Boolean) args[3]).booleanValue();
				openFolderInAppGridView(folderId, whereOpen, isInEditState,
						isNameEdit);
			} catch (Exception e) {
			}
			break;
		// String.valueOf accepts any object here; an empty package name is then ignored by
		// openGoWidgetStylePanelInGridView.
		case IMessageId.APPDRAWER_GO_WIDGET_STYLE_PANEL_OPEN_ID:
			if (args == null || args.length != 1) {
				break;
			}
			try {
				String packageName = String.valueOf(args[0]);
				openGoWidgetStylePanelInGridView(packageName);
			} catch (Exception e) {
			}
			break;
		// Param 0 stops the monitor, 1 starts it, and any other value does nothing.
		case IMessageId.APPDRAWER_RUNNING_APP_MONITOR:
			if (param == 0) {
				stopRunningAppMonitor();
			} else if (param == 1) {
				startRunningAppMonitor();
			}
			break;
		// A failed transaction is recovered by closing dialogs and folder edit, reloading all
		// apps, fully rebinding and telling the user.
		case IMessageId.APPDRAWER_TRANSACTION_FAILED_ID:
			closeAppDialog();
			mBussiness.reloadApps();
			refreshAppGridView(true);
			Toast.makeText(getContext(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
			break;
		case IMessageId.APPDRAWER_LOOP_SETTING_CHANGE_ID: {
			boolean loop = (Boolean) args[0];
			if (mAppGridView != null) {
				mAppGridView.setAppDrawerLoop(loop);
			}
			if (mGoWidgetGridView != null) {
				mGoWidgetGridView.setAppDrawerLoop(loop);
			}
			if (mRunningAppGridView != null) {
				mRunningAppGridView.setAppDrawerLoop(loop);
			}
		}
			break;
		case IMessageId.APPDRAWER_HIDE_APPGRIDVIEW_ID:
			mAppGridView.setVisibility(View.INVISIBLE);
			break;
		case IMessageId.APPDRAWER_SHOW_APPGRIDVIEW_ID:
			mAppGridView.setVisibility(View.VISIBLE);
			break;
		// Hides the style panel without animation, sets its state to 3, and makes the go widget
		// grid and frame INVISIBLE; showView and close reverse this when that grid is current.
		case IMessageId.APPDRAWER_HIDE_GOWIDGETGRIDVIEW_ID:
			mAppDrawFrameLayout.hideGoWidgetStylePannel(false, false);
			mAppDrawFrameLayout
					.setGoWidgetStylePannelState(3);
			mGoWidgetGridView.setVisibility(View.INVISIBLE);
			mAppDrawFrameLayout.setVisibility(View.INVISIBLE);
			break;
		case IMessageId.APPDRAWER_SHOW_GOWIDGETGRIDVIEW_ID:
			mGoWidgetGridView.setVisibility(View.VISIBLE);
			mAppDrawFrameLayout.setVisibility(View.VISIBLE);
			break;
		case IMessageId.APPDRAWER_REFRESH_APPGRIDVIEW_ID:
			if (mSettingInfo != null) {
				setAppsTitleVisibility(mSettingInfo.isAppHideTitle());
			}
			break;
		case IMessageId.APPDRAWER_UNWRAP_VIEW_ID:
			if (mGoWidgetGridView != null) {
				mGoWidgetGridView.unwrapSelfAndGoWidgetIcon();
			}
			break;
		case IMessageId.APPDRAWER_HIDE_ACTIONBAR:
			mActionBar.setVisibility(View.INVISIBLE);
			break;
		case IMessageId.APPDRAWER_SHOW_ACTIONBAR:
			mActionBar.setVisibility(View.VISIBLE);
			break;
		case IMessageId.APPDRAWER_START_RUNNING_APP_MONITOR:
			startRunningAppMonitor();
			break;
		case IMessageId.APPDRAWER_STOP_RUNNING_APP_MONITOR:
			stopRunningAppMonitor();
			break;
		case IMessageId.APPDRAWER_REFRESH_RUNNING_APPGRIDVIEW:
			refreshRunningAppGridView();
			break;
		// Acts only in indicator mode 3; mSettingInfo is read directly, so it must already be set.
		case IMessageId.APPDRAWER_SHOW_INDICATOR: 
			if (mSettingInfo.getAppIndicatorMode() == 3) {
				mIndicator.showScreenIndicator();
			}
			break;
		case IMessageId.APPDRAWER_HIDE_INDICATOR: 
			if (mSettingInfo.getAppIndicatorMode() == 3) {
				mIndicator.hideScreenIndicator();
			}
			break;
		case IMessageId.APPDRAWER_GET_SETTINGAPPFUNCINFO:
			mSettingInfo = LauncherApplication.getSettings().createSettingAppFuncInfo();
			break;
			
		case IMessageId.APPDRAWER_LOCK_RUNNING_APP:
			mRunningAppGridView.setControlIconWithLock();
			break;
		case IMessageId.APPDRAWER_UNLOCK_RUNNING_APP:
			mRunningAppGridView.setControlIconWithUnlock();
			break;
		// Rebuilds tabs and both action sets, reloads indicator and divider graphics, and when the
		// drawer is showing updates folders and reselects the current tab.
		case IMessageId.APPDRAWER_THEME_CHANGE:
			updateActionBarTab();
			updateActionBar(SHOW_APP_GRID_VIEW);
			updateActionBar(SHOW_RUNNING_APP_GRID_VIEW);
			mIndicator.setThemeIcon();
			mActionBar.setItemDividers();
			if (getVisibility() == View.VISIBLE) {
				mAppGridView.updateFolder(IMessageId.APPDRAWER_THEME_CHANGE, -1, null);
				selectTab(mShowViewIndex);
			}
			break;
		// args[0] must be a String; it and param are passed on to the app grid's folder update.
		case IMessageId.APPDRAWER_NOTIFICATION_UNREAD_CHANGE:
			String language = (String) args[0];
			mAppGridView.updateFolder(IMessageId.APPDRAWER_NOTIFICATION_UNREAD_CHANGE, param, language);
			break;
		// On devices flagged by CompatibleUtils, drawing caches are on while a user folder is open
		// and destroyed when it closes.
		case IMessageId.USER_FOLDER_OPEN_ID: {
			if (CompatibleUtils.NEEDS_COMPATIBLE) {
				enableAndBulidDrawingCache();
			}
		}
			break;
		case IMessageId.USER_FOLDER_CLOSE_ID: {
			if (CompatibleUtils.NEEDS_COMPATIBLE) {
				disableAndDestorySelfAndChildDrawingCache();
			}
		}
			break;
		default:
			break;
		}
		return handle;
	}
	/**
	 * Turns on caching for this view and its children and builds the cache at once.
	 */
	public void enableAndBulidDrawingCache() {
		setDrawingCacheEnabled(true);
		setChildrenDrawingCacheEnabled(true);
		setChildrenDrawnWithCacheEnabled(true);
		buildDrawingCache();
	}
	/**
	 * Reverses enableAndBulidDrawingCache and frees the built cache.
	 */
	public void disableAndDestorySelfAndChildDrawingCache() {
		setDrawingCacheEnabled(false);
		setChildrenDrawingCacheEnabled(false);
		setChildrenDrawnWithCacheEnabled(false);
		destroyDrawingCache();
	}
	
	private void openFolderInAppGridView(long folderId, int whereOpen, boolean isInEditState, boolean isNameEdit) {
		if (mAppGridView != null) {
			mAppGridView.openFolderForOutSide(folderId, whereOpen, isInEditState, isNameEdit);
		}
	}
	
	private void openGoWidgetStylePanelInGridView(String packageName) {
		if (mGoWidgetGridView != null && !TextUtils.isEmpty(packageName)) {
			mGoWidgetGridView.showGoWidgetStylePannelForOutSide(packageName);
		}
	}

	/**
	 * The view id serves as this handler's id.
	 */
	@Override
	public long getMessageHandlerId() {
		return getId();
	}

	/**
	 * appdrawer中关闭对话框并取消文件夹编辑
	 */
	private void closeAppDialog() {
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
				launcher.cancelFolderEdit();
			}
		}
	}

	/**
	 * Redraws including the grid itself, since refreshSelf is true.
	 */
	public synchronized void refreshAppGridView(boolean bindAllItems) {
		refreshAppGridView(bindAllItems, true);
	}

	/**
	 * With bindAllItems the business list is sorted in place under its own lock and the view list
	 * rebuilt: each non-hidden shortcut gets an app icon and each non-empty folder gets a folder
	 * icon with its unread count, while other items are skipped. Items [A, hidden B, empty folder
	 * F, folder G] give views [A, G]. Titles are then reapplied and the grid redraws.
	 */
	public synchronized void refreshAppGridView(boolean bindAllItems, boolean refreshSelf) {
		if (mAppGridView != null) {
			if (bindAllItems) {
				// The shared flag stays false for the length of the rebuild, so
				// refreshRunningAppGridView() skips its refresh until this finishes.
				mLoadCompleted = false;
				mAppGridView.mLoadCompleted = mLoadCompleted;
				List<ItemInfo> itemList = mBussiness.getAllItemsList();
				synchronized (itemList) {
					Collections.sort(itemList,
							AppDrawerItemInfoComparator.getInstance());
					mAppGridView.clearViewList();
					int count = itemList.size();
					for (int i = 0; i < count; ++i) {
						ItemInfo item = itemList.get(i);
						if (item instanceof ShortcutInfo
								&& !((ShortcutInfo) item).isHide) {
							AppIcon icon = AppDrawerUtils.createAppIcon(
									(ShortcutInfo) item, getContext(),
									mAppGridView, mAppGridView,
									mAppGridView, mAppGridView,
									mAppGridView.mShakeValueAnimator);
							if (mSettingInfo != null) {
								icon.setTextVisibility(mSettingInfo.isAppHideTitle());
							}
							mAppGridView.mViewList.add(icon);
						} else if (item instanceof UserFolderInfo
								&& !((UserFolderInfo) item).contents.isEmpty()) {
							FolderIcon folder = AppDrawerUtils
									.createFolderIcon(
											(UserFolderInfo) item, getContext(),
											mAppGridView, mAppGridView,
											mAppGridView, mAppGridView,
											mAppGridView.mShakeValueAnimator);
							int count1 = mNotificationControler.getTotalUnReadCount((UserFolderInfo) item);
							mNotificationControler.setFolderIconUnreadCount(folder, count1);
							if (mSettingInfo != null) {
								folder.setTextVisibility(mSettingInfo.isAppHideTitle());
							}
							mAppGridView.mViewList.add(folder);
						}
					}
					mLoadCompleted = true;
					mAppGridView.mLoadCompleted = mLoadCompleted;
				}
			}
			if (mSettingInfo != null) {
				setAppsTitleVisibility(mSettingInfo.isAppHideTitle());
			}
			mAppGridView.refreshContent(refreshSelf);
		}
	}

	/**
	 * Order matters: settings are read first because each grid reads them, the frame layout is
	 * found before the go widget grid takes it, the grids come before the action bar whose
	 * indicator listens to them, and the indicator mode comes last. A missing resource is logged
	 * and the remaining steps are skipped.
	 */
	@Override
	protected void onFinishInflate() {
		mSettingInfo = LauncherApplication.getSettings().createSettingAppFuncInfo();
		try {
			initDrawFrameLayout();
			initAppGridView();
			initGoWidgetGridView();
			initRunningAppGridView();
			initActionBar();
			initPreview();
			initIndicatorMode();
		} catch (Resources.NotFoundException e) {
			Log.d(TAG, "Can't find necessary layout elements for AppDrawer");
		}

	}
	private void initDrawFrameLayout() {
		mAppDrawFrameLayout = (AppDrawFrameLayout) findViewById(R.id.appdrawer_draw_framelayout);
	}
	/**
	 * Mode 1 shows the indicator and any other mode hides it; the show and hide messages act only
	 * in mode 3.
	 */
	private void initIndicatorMode() {
		if (mSettingInfo != null) {
			if (mSettingInfo.getAppIndicatorMode() != 1) {
				if (mIndicator != null) {
					mIndicator.hideScreenIndicator();
				}
			} else if (mIndicator != null) {
				mIndicator.showScreenIndicator();
			}
		}

	}
	/**
	 * In landscape or square screens the column count becomes X and the row count Y; in portrait
	 * they swap. Settings of 5 columns and 4 rows on an 800x1280 screen give countX 4 and countY
	 * 5.
	 */
	private void initGridViewFormat(BaseGridView baseGridView, int column, int row) {
		if (baseGridView != null) {
			int width = LauncherApplication.getScreenWidth();
			int height = LauncherApplication.getScreenHeight();
			if (width >= height) {
				baseGridView.setCountX(column);
				baseGridView.setCountY(row);
			} else {
				baseGridView.setCountX(row);
				baseGridView.setCountY(column);
			}
		}
	}
	/**
	 * The app grid reports both icon moves and folder actions to this drawer.
	 */
	private void initAppGridView() {
		mAppGridView = (AppGridView) findViewById(R.id.appdrawer_app_view);
		mAppGridView.setOnIconActionListener(this);
		mAppGridView.setOnFolderActionListener(this);
		if (mSettingInfo != null) {
			mAppGridView.setAppDrawerLoop(mSettingInfo.isAppDrawerLooping());
			initGridViewFormat(mAppGridView, mSettingInfo.getFunAppColumn(), mSettingInfo.getFunAppRow());
		}
	}
	/**
	 * The running grid sends kill requests here but registers no icon action listener.
	 */
	private void initRunningAppGridView() {
		mRunningAppGridView = (RunningAppGridView) findViewById(R.id.appdrawer_running_app_view);
		mRunningAppGridView.setProcessKiller(this);
		if (mSettingInfo != null) {
			mRunningAppGridView.setAppDrawerLoop(mSettingInfo.isAppDrawerLooping());
			initGridViewFormat(mRunningAppGridView, mSettingInfo.getFunAppColumn(), mSettingInfo.getFunAppRow());
		}
	}
	/**
	 * The go widget grid controls the frame layout, which initDrawFrameLayout must already have
	 * found.
	 */
	private void initGoWidgetGridView() {
		mGoWidgetGridView = (GoWidgetGridView) findViewById(R.id.appdrawer_go_widget_view);
		mGoWidgetGridView.setOnIconActionListener(this);
		if (mSettingInfo != null) {
			mGoWidgetGridView.setAppDrawerLoop(mSettingInfo.isAppDrawerLooping());
			initGridViewFormat(mGoWidgetGridView, mSettingInfo.getFunAppColumn(), mSettingInfo.getFunAppRow());
		}
		mGoWidgetGridView.setAppDrawControl(mAppDrawFrameLayout);
	}

	/**
	 * Persists an icon's move to newLoc through the business.
	 */
	@Override
	public void onLocationChanged(LinkedList<BubbleTextView> viewList,
			BubbleTextView icon, int newLoc) {
		mBussiness.moveItem(viewList, icon, newLoc);
	}

	/**
	 * A null icon is ignored; the title setting is applied before the business stores the add at
	 * newLoc.
	 */
	@Override
	public void onIconAdded(LinkedList<BubbleTextView> viewList,
			BubbleTextView icon, int newLoc) {
		if (icon == null) {
			return;
		}
		if (mSettingInfo != null) {
			icon.setTextVisibility(mSettingInfo.isAppHideTitle());
		}
		mBussiness.addItem(viewList, icon, newLoc);
	}

	@Override
	public void onIconRemoved(LinkedList<BubbleTextView> viewList,
			BubbleTextView icon) {
	}

	/**
	 * Cancels any drag first, then lets the first of the popup menu and the visible grids that
	 * handles back consume it; if none does, the launcher closes the drawer with animation. Always
	 * returns true, so back never passes beyond the drawer.
	 */
	@Override
	public boolean onBackKeyPressed() {
		if (mDragController != null && mDragController.isDragging()) {
			mDragController.cancelDrag();
		}
		if (mPopupMenuBar != null && mPopupMenuBar.isShowing()) {
			mPopupMenuBar.onBackKeyPressed();
		} else if ((mAppGridView != null
				&& mAppGridView.getVisibility() == View.VISIBLE && mAppGridView
				.onBackKeyPressed())) {
			; // 空语句， 这一步作走的过程就表示拦截了back键
		} else if (mRunningAppGridView != null
				&& mRunningAppGridView.getVisibility() == View.VISIBLE
				&& mRunningAppGridView.onBackKeyPressed()) {
			// 空语句， 这一步作走的过程就表示拦截了back键
			;
		} else if (mGoWidgetGridView != null
				&& mGoWidgetGridView.getVisibility() == View.VISIBLE
				&& mGoWidgetGridView.onBackKeyPressed()) {
			// 空语句， 这一步作走的过程就表示拦截了back键
			;
		} else {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.close(R.id.appdrawer , true);
			}
		}

		return true;
	}

	/**
	 * Clears the new-app flag on each shortcut the business returns, undoing the flags set by
	 * addAppsWithoutSort.
	 */
	private void resetNewApps() {
		List<ShortcutInfo> items = mBussiness.getAppInfoListExHide(-1, null);
		for (ShortcutInfo info : items) {
			info.isNewApp = false;
		}
	}

	/**
	 * Reports every key event as consumed.
	 */
	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return true;
	}

	/**
	 * Null icons are ignored. The app's view leaves the list before the remaining items are
	 * snapshotted, so the business gets the list without the moved app.
	 */
	@Override
	public void onMoveToFolder(BaseGridView baseGridView,
			LinkedList<BubbleTextView> viewList, AppIcon srcIcon,
			FolderIcon folderIcon) {
		if (srcIcon == null || folderIcon == null) {
			return;
		}

		UserFolderInfo userFolderInfo = folderIcon.mInfo;
		ShortcutInfo appInfo = srcIcon.mInfo;

		// 先删除图标view
		baseGridView.removeViewFromViewList(srcIcon);

		ArrayList<ItemInfo> copy = AppDrawerUtils.extractItemInfos(viewList);

		mBussiness.moveToFolder(copy, appInfo, userFolderInfo);
	}

	/**
	 * Only the first icon's view is removed before the snapshot; the business builds the folder
	 * from both infos and the remaining list, and the new folder info is returned to the grid.
	 */
	@Override
	public UserFolderInfo onCombine(BaseGridView baseGridView,
			LinkedList<BubbleTextView> viewList, AppIcon firstIcon,
			AppIcon theSecondIcon) {
		// 先删除图标view
		baseGridView.removeViewFromViewList(firstIcon);

		ArrayList<ItemInfo> copy = AppDrawerUtils.extractItemInfos(viewList);

		UserFolderInfo userFolderInfo = mBussiness.combine(copy,
				firstIcon.mInfo, theSecondIcon.mInfo);

		return userFolderInfo;
	}

	/**
	 * When the business returns a shortcut, an icon is built for it with the title setting and
	 * given the folder's index; otherwise null is returned.
	 */
	@Override
	public AppIcon onRemoveFromFolder(LinkedList<BubbleTextView> viewList1,
			FolderIcon folderView, ShortcutInfo info) {
		UserFolderInfo folderInfo = folderView.mInfo;

		ShortcutInfo lastApp = mBussiness.removeFromFolder(info, folderInfo);

		AppIcon icon = null;
		if (lastApp != null) {
			lastApp.index = folderInfo.index;
			icon = AppDrawerUtils.createAppIcon(lastApp, getContext(),
					mAppGridView, mAppGridView, mAppGridView, mAppGridView,
					mAppGridView.mShakeValueAnimator);
			if (mSettingInfo != null) {
				icon.setTextVisibility(mSettingInfo.isAppHideTitle());
			}
		}

		return icon;
	}

	/**
	 * Stores the folder id for deleteFolder and saveInstanceState, then asks the launcher to show
	 * the confirmation dialog with it.
	 */
	@Override
	public void onFolderRemove(LinkedList<BubbleTextView> viewList1,
			FolderIcon icon) {
		mPenddingFolderId = icon.mInfo.id;
		ILauncher launcher = mLauncher.get();
		if (launcher != null) {
			launcher.showDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER, Long.valueOf(mPenddingFolderId));
		}
	}

	/**
	 * Finds the folder icon with the pending id; if none is in the list nothing changes. Otherwise
	 * the folder's view and record are removed and an icon for each content is inserted at the
	 * folder's old position in order: [A, F(x, y), B] with F at 1 becomes [A, x, y, B]. Indexes
	 * are then saved and the grid redrawn.
	 */
	private void deleteFolder() {
		long folderId = -1;
		FolderIcon removeFolder = null;

		List<BubbleTextView> viewList = mAppGridView.mViewList;
		int count = viewList.size();
		for (int i = 0; i < count; ++i) {
			BubbleTextView view = viewList.get(i);
			if (view instanceof FolderIcon) {
				folderId = view.getInfo().id;
				if (mPenddingFolderId == folderId) {
					removeFolder = (FolderIcon) view;
					break;
				}
			}
		}

		if (removeFolder != null) {
			UserFolderInfo userFolderInfo = removeFolder.mInfo;

			int index = viewList.indexOf(removeFolder);
			mAppGridView.removeViewFromViewList(removeFolder);
			mBussiness.removeFolder(userFolderInfo);

			ArrayList<ShortcutInfo> contents = userFolderInfo.contents;
			int size = contents.size();
			ShortcutInfo shortInfo;
			AppIcon icon;
			for (int i = 0; i < size; ++i) {
				shortInfo = contents.get(i);

				icon = AppDrawerUtils.createAppIcon(shortInfo, getContext(),
						mAppGridView, mAppGridView, mAppGridView,
						mAppGridView, mAppGridView.mShakeValueAnimator);
				if (mSettingInfo != null) {
					icon.setTextVisibility(mSettingInfo.isAppHideTitle());
				}
				
				viewList.add(index, icon);

				++index;
			}
			mBussiness.updateMainItemsIndex(AppDrawerUtils
					.extractItemInfos(viewList));
			refreshAppGridView(false);
		}
	}

	/**
	 * Non-cancelable, so the dialog is closed only through the launcher; both buttons and the back
	 * key call closeDialog, and confirm deletes the folder first. onKey returns false, leaving
	 * other key handling to the dialog.
	 */
	public Dialog createDeleteFolderDialog() {
		Dialog ret;

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
				.setCancelable(false)
				.setTitle(R.string.removeFolderDialog_title)
				.setMessage(R.string.removeFolderDialog_message)
				.setPositiveButton(R.string.removeFolderDialog_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteFolder();
								ILauncher launcher = mLauncher.get();
								if (launcher != null) {
									launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
								}
							}
						})
				.setNegativeButton(R.string.removeFolderDialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ILauncher launcher = mLauncher.get();
								if (launcher != null) {
									launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
								}
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							ILauncher launcher = mLauncher.get();
							if (launcher != null) {
								launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
							}
						}
						return false;
					}
				});

		ret = builder.show();

		return ret;
	}

	/**
	 * Forwards folder close to the app grid when it exists.
	 */
	public void onFolderClose(int openType, boolean fixedContent) {
		if (mAppGridView != null) {
			mAppGridView.onFolderClose(openType, fixedContent);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab) {
	}

	/**
	 * Maps the tab tag to its grid; the running tab also starts the monitor, which still checks
	 * its own conditions.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		int id = (Integer) tab.getTag();
		switch (id) {
		case 50:
			showView(SHOW_APP_GRID_VIEW);
			break;
		case 51:
			showView(SHOW_GO_WIDGET_GRID_VIEW);
			break;
		case 52:
			showView(SHOW_RUNNING_APP_GRID_VIEW);
			startRunningAppMonitor();
			break;
		default:
			break;
		}
	}

	/**
	 * The grid being left is locked, its action status reset and its extra components cleared;
	 * leaving the running tab also stops the monitor. showView unlocks the next grid.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab) {
		int id = (Integer) tab.getTag();
		switch (id) {
		case 50:
			mAppGridView.lockScreen();
			mAppGridView.changeActionStatus(0);
			mAppGridView.clearOtherComponents();
			break;
		case 51:
			mGoWidgetGridView.lockScreen();
			mGoWidgetGridView.changeActionStatus(0);
			mGoWidgetGridView.clearOtherComponents();
			break;
		case 52:
			mRunningAppGridView.lockScreen();
			mRunningAppGridView.changeActionStatus(0);
			mRunningAppGridView.clearOtherComponents();
			stopRunningAppMonitor();
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes when either the shared flag or the grid's own flag is true, so it skips while
	 * another rebind has both false, then reapplies title visibility.
	 */
	public void refreshRunningAppGridView() {
		if (mRunningAppGridView != null) {
			if (mLoadCompleted) {
				Log.i(TAG, "------------refreshRunningAppView");
				operateRefreshRunningAppGridView();
			} else if (mRunningAppGridView.mLoadCompleted) {
				operateRefreshRunningAppGridView();
			}
			if (mSettingInfo != null) {
				setRunningAppsTitleVisibility(mSettingInfo.isAppHideTitle());
			}
		}
	}
	/**
	 * With bindAllItems the running views are rebuilt, also filling mViewMap keyed by each
	 * intent's URI; icons get null for the fourth listener. mRunningAppGridView must be non-null,
	 * since it is used without a check.
	 */
	public void refreshRunningAppGridView(boolean bindAllItems) {
		if (bindAllItems) {
			mLoadCompleted = false;
			mRunningAppGridView.mLoadCompleted = mLoadCompleted;
			List<ShortcutInfo> infos = mBussiness.getRunningAppList();
			synchronized (infos) {
				mRunningAppGridView.clearViewList();
				AppIcon iconView = null;
				int count = infos.size();
				for (int i = 0; i < count; ++i) {
					ShortcutInfo itemInfo = infos.get(i);
					iconView = AppDrawerUtils.createAppIcon(itemInfo,
							getContext(), mRunningAppGridView,
							mRunningAppGridView, mRunningAppGridView, null,
							mRunningAppGridView.mShakeValueAnimator);
					if (mSettingInfo != null) {
						iconView.setTextVisibility(mSettingInfo.isAppHideTitle());
					}
					mRunningAppGridView.mViewList.add(iconView);
					mRunningAppGridView.mViewMap.put(itemInfo.intent.toUri(0), iconView);
				}
				mLoadCompleted = true;
				mRunningAppGridView.mLoadCompleted = mLoadCompleted;
			}
		}
		mRunningAppGridView.refreshContent();
	}
	
	/**
	 * Clears the flags, lets the grid refresh itself from the business's running list, copies the
	 * grid's flag back, and updates the memory bar.
	 */
	private void operateRefreshRunningAppGridView() {
		mLoadCompleted = false;
		mRunningAppGridView.mLoadCompleted = mLoadCompleted;
		mRunningAppGridView.refresh(mBussiness.getRunningAppList());
		mLoadCompleted = mRunningAppGridView.mLoadCompleted;
		AppDrawerUtils.refreshMemoryBar(mMemoryUtils, mMemoryBar);
	}

	/**
	 * Synchronized with refreshAppGridView on this view. Installed widgets get the shake animator
	 * and uninstalled ones get null; titles follow the setting.
	 */
	public synchronized void refreshGoWidgetGridView(boolean resetViewList) {
		if (mGoWidgetGridView != null) {
			if (resetViewList) {
				mLoadCompleted = false;
				mGoWidgetGridView.mLoadCompleted = mLoadCompleted;
				List<GoWidgetProviderInfo> infos = mBussiness
						.getAllGoWidgetList();
				mGoWidgetGridView.clearViewList();
				int count = infos.size();
				for (int i = 0; i < count; ++i) {
					GoWidgetProviderInfo info = infos.get(i);
					GoWidgetIcon icon = null;
					if (info.mInstalled) {
						icon = AppDrawerUtils.createGoWidgetIcon(info,
								getContext(), mGoWidgetGridView,
								mGoWidgetGridView,
								mGoWidgetGridView, mGoWidgetGridView.mShakeValueAnimator);
					} else {
						icon = AppDrawerUtils.createGoWidgetIcon(info,
								getContext(), mGoWidgetGridView,
								mGoWidgetGridView, mGoWidgetGridView, null);
					}
					if (mSettingInfo != null) {
						icon.setTextVisibility(mSettingInfo.isAppHideTitle());
					}
					mGoWidgetGridView.mViewList.add(icon);
				}
				mLoadCompleted = true;
				mGoWidgetGridView.mLoadCompleted = mLoadCompleted;
			}
			mGoWidgetGridView.refreshContent();
		}
	}

	/**
	 * 确定是否要关闭所有正在运行的程序
	 */
	private void killAllRunningApps() {
		ILauncher launcher = mLauncher.get();
		if (launcher != null) {
			launcher.showDialog(IDialogId.DIALOG_APP_DRAWER_KILL_APPS, null);
		}
	}

	/**
	 * Confirm kills all processes through the business, resets the running grid's status,
	 * refreshes this grid and the external manager's running view, then closes the dialog; cancel
	 * and back only close it.
	 */
	public Dialog createKillAppRunningAppsDialog() {
		Dialog ret;

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
				.setCancelable(false)
				.setTitle(R.string.killProcessDialog_title)
				.setMessage(R.string.killProcessDialog_message)
				.setPositiveButton(R.string.killProcessDialog_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 执行杀程序的命令
								mBussiness.killAllProcesses();
								mRunningAppGridView
										.changeActionStatus(0);
								refreshRunningAppGridView();
								IAppDrawerManager manager = AppDrawerFactory.getManager();
								if (manager != null) {
									manager.refresh(R.id.appdrawer_external_running_app);
								}
								ILauncher launcher = mLauncher.get();
								if (launcher != null) {
									launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_KILL_APPS);
								}
							}
						})
				.setNegativeButton(R.string.killProcessDialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ILauncher launcher = mLauncher.get();
								if (launcher != null) {
									launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_KILL_APPS);
								}
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							ILauncher launcher = mLauncher.get();
							if (launcher != null) {
								launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_KILL_APPS);
							}
						}
						return false;
					}
				});

		ret = builder.show();

		return ret;
	}

	/**
	 * Closes only the kill-apps dialog.
	 */
	public void closeDialog() {
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.closeDialog(IDialogId.DIALOG_APP_DRAWER_KILL_APPS);
			}
		}
	}

	/**
	 * Walks the child views of each laid-out page rather than mViewList, so only icons already
	 * placed change; each child is cast to BubbleTextView before the type test, so pages must hold
	 * only such views. Running and go widget grids follow.
	 */
	public void setAppsTitleVisibility(boolean visibility) {
		for (int i = 0; i < mAppGridView.mContentList.size(); i++) {
			for (int j = 0; j < mAppGridView.mContentList.get(i).getChildCount(); j++) {
				if (((BubbleTextView) mAppGridView.mContentList.get(i)
						.getChildAt(j)) instanceof AppIcon
						|| ((BubbleTextView) mAppGridView.mContentList.get(i)
								.getChildAt(j)) instanceof FolderIcon
						|| ((BubbleTextView) mAppGridView.mContentList.get(i)
								.getChildAt(j)) instanceof GoWidgetIcon) {
					((BubbleTextView) mAppGridView.mContentList.get(i)
							.getChildAt(j)).setTextVisibility(visibility);
				}
			}
		}
		setRunningAppsTitleVisibility(visibility);
		setGoWidgetTitleVisibility(visibility);
	}

	public void setRunningAppsTitleVisibility(boolean visibility) {
		for (int i = 0; i < mRunningAppGridView.mContentList.size(); i++) {
			for (int j = 0; j < mRunningAppGridView.mContentList.get(i)
					.getChildCount(); j++) {
				if (((BubbleTextView) mRunningAppGridView.mContentList.get(i)
						.getChildAt(j)) instanceof AppIcon
						|| ((BubbleTextView) mRunningAppGridView.mContentList.get(i)
								.getChildAt(j)) instanceof FolderIcon
						|| ((BubbleTextView) mRunningAppGridView.mContentList.get(i)
								.getChildAt(j)) instanceof GoWidgetIcon) {
					((BubbleTextView) mRunningAppGridView.mContentList.get(i)
							.getChildAt(j)).setTextVisibility(visibility);
				}
			}
		}
	}

	public void setGoWidgetTitleVisibility(boolean visibility) {
		for (int i = 0; i < mGoWidgetGridView.mContentList.size(); i++) {
			for (int j = 0; j < mGoWidgetGridView.mContentList.get(i)
					.getChildCount(); j++) {
				if (((BubbleTextView) mGoWidgetGridView.mContentList.get(i)
						.getChildAt(j)) instanceof AppIcon
						|| ((BubbleTextView) mGoWidgetGridView.mContentList.get(i)
								.getChildAt(j)) instanceof FolderIcon
						|| ((BubbleTextView) mGoWidgetGridView.mContentList.get(i)
								.getChildAt(j)) instanceof GoWidgetIcon) {
					((BubbleTextView) mGoWidgetGridView.mContentList.get(i)
							.getChildAt(j)).setTextVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Kills one process through the business and refreshes the running grid.
	 */
	@Override
	public void killProcess(int pid) {
		mBussiness.killProcess(pid);
		refreshRunningAppGridView();
	}

	/**
	 * Name-only saves and empty item lists do nothing here; otherwise a folder is created, its
	 * icon added, the grid redrawn and moved to its first screen, and the folder animation played.
	 */
	@Override
	public void onFolderInfoChange(String folderTitle,
			ArrayList<ShortcutInfo> items, int itemIndex, boolean saveNameOnly) {
		if (!saveNameOnly && !items.isEmpty()) {
			UserFolderInfo infoCreated = mBussiness.createFolder(folderTitle,
					items);
			onFolderCreated(infoCreated);
			refreshAppGridView(false);
			mAppGridView.snapToScreen(0);
			mAppGridView.showFolderAnimation();
		}
	}
	/**
	 * Linear search of the app views for a folder with this id, skipping folders without info;
	 * returns null when none matches.
	 */
	public FolderIcon getFloderIcon(long id){
		FolderIcon icon = null;
		int count = mAppGridView.mViewList.size();
		for(int i = 0 ; i < count ; i ++){
			View view = mAppGridView.mViewList.get(i);
			if(view instanceof FolderIcon){
				UserFolderInfo mInfo = ((FolderIcon)view).mInfo;
				if(mInfo==null){
					continue;
				}
				if(mInfo.id==id){
					icon = (FolderIcon)view;
					break;
				}
			}
		}
		return icon;
	}
	/**
	 * Appends the folder icon with unread count and title setting, removes the app icons whose
	 * infos are now in the folder, and has the business move the folder to position 0. Each
	 * matched icon is cast to AppIcon.
	 */
	public void onFolderCreated(UserFolderInfo infoCreated) {

		FolderIcon icon = AppDrawerUtils.createFolderIcon(infoCreated,
				getContext(), mAppGridView, mAppGridView, mAppGridView,
				mAppGridView, mAppGridView.mShakeValueAnimator);
		int count = mNotificationControler.getTotalUnReadCount(infoCreated);
		mNotificationControler.setFolderIconUnreadCount(icon, count);
		if (mSettingInfo != null) {
			icon.setTextVisibility(mSettingInfo.isAppHideTitle());
		}
		mAppGridView.mViewList.add(icon);

		// 删掉原来的应用图标view
		AppIcon iconView = null;
		for (ShortcutInfo info : infoCreated.contents) {
			iconView = (AppIcon) getItemIcon(mAppGridView.mViewList, info);
			if (iconView != null) {
				mAppGridView.removeViewFromViewList(iconView);
			}
		}
		mBussiness.moveItem(mAppGridView.mViewList, icon, 0);
	}

	/**
	 * Matches by reference equality on the info, not equals; returns null for a null info or no
	 * match.
	 */
	private BubbleTextView getItemIcon(List<BubbleTextView> viewList,
			ItemInfo info) {
		BubbleTextView ret = null;
		if (info != null) {
			for (BubbleTextView icon : viewList) {
				if (info == icon.getInfo()) {
					ret = icon;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * The pending folder id is written only when not -1, and restore reads -1 as its default; each
	 * grid adds its own state to the same Bundle.
	 */
	public void saveInstanceState(Bundle state) {
		if (state != null) {
			state.putInt("launcher.app_drawer_tab", mShowViewIndex);
			if (mPenddingFolderId != -1) {
				state.putLong("launcher.app_drawer_pendding_folder_id",
						mPenddingFolderId);
			}
			if (mAppGridView != null) {
				mAppGridView.saveInstanceState(state);
			}
			if (mGoWidgetGridView != null) {
				mGoWidgetGridView.saveInstanceState(state);
			}
			if (mRunningAppGridView != null) {
				mRunningAppGridView.saveInstanceState(state);
			}
		}
	}

	/**
	 * Returns to the app tab and resets each existing grid's state.
	 */
	public void initDefaultState() {
		mShowViewIndex = SHOW_APP_GRID_VIEW;
		if (mAppGridView != null) {
			mAppGridView.initDefaultState();
		}
		if (mGoWidgetGridView != null) {
			mGoWidgetGridView.initDefaultState();
		}
		if (mRunningAppGridView != null) {
			mRunningAppGridView.initDefaultState();
		}
	}

	/**
	 * Marks a restore even for a null Bundle; the tab, pending folder id, grid states and reopen
	 * flags are read here and applied by the next show through reshowComponent.
	 */
	public void restoreInstanceState(Bundle state) {
		mIsRestore = true;
		mTempState = state;
		if (state != null) {
			mShowViewIndex = state.getInt("launcher.app_drawer_tab",
					AppDrawer.SHOW_APP_GRID_VIEW);
			mPenddingFolderId = state.getLong("launcher.app_drawer_pendding_folder_id", -1);
			if (mAppGridView != null) {
				mAppGridView.restoreInstanceState(state);
			}
			if (mGoWidgetGridView != null) {
				mGoWidgetGridView.restoreInstanceState(state);
			}
			if (mRunningAppGridView != null) {
				mRunningAppGridView.restoreInstanceState(state);
			}
			mReopenFolderEdit = state.getBoolean("launcher.folder_edit_appdrawer_visible", false);
			mReopenHideApp = state.getBoolean("launcher.hide_app_visible", false);
		}
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		mDragging = true;
	}

	@Override
	public void onDragEnd() {
		Log.i(TAG, "---------------on drag end");
		mDragging = false;
	}

	/**
	 * The action bar and preview regions are each cached the first time they can be measured;
	 * while a drag runs they go to the drag controller, and otherwise it gets null for both.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 初始化一些信息
		if (mActionBar != null && mActionBar.getVisibility() == View.VISIBLE && mActionBarRegion == null) {
			int[] loc = new int[2];
			mActionBar.getLocationOnScreen(loc);
			int w = mActionBar.getWidth();
			int h = mActionBar.getHeight();
			mActionBarRegion = new RectF(loc[0], loc[1], loc[0] + w, loc[1] + h);
		}

		if (mPreview != null && mPreview.isOpen() && mScreenPreviewRegion == null) {
			mScreenPreviewRegion = mPreview.getScreenPreviewRegion();
		}

		if (mDragController != null) {
			if (mDragging) {
				mDragController.setActionBarRegion(mActionBarRegion);
				mDragController.setScreenPreviewRegion(mScreenPreviewRegion);
			} else {
				mDragController.setActionBarRegion(null);
				mDragController.setScreenPreviewRegion(null);
			}
		}
	}

	/**
	 * Stops the monitor timer, drops the launcher and notification references, cleans up and
	 * releases the grids, frame layout and preview, and clears observers on shortcuts;
	 * handleMessage returns false from then on because mLauncher is null.
	 */
	@Override
	public void cleanup() {
		// 停止运行中程序的定时刷新界面
		stopRunningAppMonitor();

		// 清除各种引用
		mNotificationControler = null;

		mLauncher = null;

		if (mAppGridView != null) {
			mAppGridView.cleanup();
			mAppGridView = null;
		}

		if (mGoWidgetGridView != null) {
			mGoWidgetGridView.cleanup();
			mGoWidgetGridView = null;
		}

		if (mRunningAppGridView != null) {
			mRunningAppGridView.cleanup();
			mRunningAppGridView = null;
		}

		if (mAppDrawFrameLayout != null) {
			mAppDrawFrameLayout.cleanup();
			mAppDrawFrameLayout = null;
		}

		mIndicator = null;
		mActionBar = null;

		if (mPreview != null) {
			mPreview.cleanup();
			mPreview = null;
		}
		mMemoryBar = null;
		mDragController = null;
		mPopupMenuBar = null;
		
		removeShortcutInfoListener();
	}

	/**
	 * Reacts only to this view's own visibility: the monitor runs while both the drawer and the
	 * running grid are visible, and stops otherwise.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		if (changedView == this) {
			if (getVisibility() == View.VISIBLE && mRunningAppGridView != null
					&& mRunningAppGridView.getVisibility() == View.VISIBLE) {
				startRunningAppMonitor();
			} else {
				stopRunningAppMonitor();
			}
		}
	}

	/**
	 * Starts a timer only when the drawer and running grid are visible, the launcher's running-app
	 * bar is not visible and no timer exists. The timer thread is a daemon; its first tick comes
	 * after 3000 ms and then every 3000 ms, each posting the refresh to the handler.
	 */
	public void startRunningAppMonitor() {
		int barVisibility = View.INVISIBLE;
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				barVisibility = launcher.getRunningAppBarVisibility();
			}
		}
		if (getVisibility() == View.VISIBLE
				&& mRunningAppGridView != null
				&& mRunningAppGridView.getVisibility() == View.VISIBLE
				&& barVisibility != View.VISIBLE
				&& mTimer == null) {
			Log.i(TAG, "--------------startRunningAppMonitor");
			mTimer = new Timer(true);
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					mHandler.post(mMonitorRunnable);
				}
			};
			mTimer.schedule(timerTask, RUNNING_APP_MONITOR_INTERVAL, RUNNING_APP_MONITOR_INTERVAL);
		}
	}

	/**
	 * Cancel stops further ticks, purge drops the cancelled task, and nulling lets the next start
	 * create a new timer.
	 */
	public void stopRunningAppMonitor() {
		if (mTimer != null) {
			Log.i(TAG, "--------------stopRunningAppMonitor");
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	public void showActionBar() {
		mActionBar.setVisibility(View.VISIBLE);
	}
	
	public void hideActionBar() {
		mActionBar.setVisibility(View.INVISIBLE);
	}
	
	public ActionBarView getActionBar() {
		return mActionBar;
	}
	
	public ScreenIndicator getScreenIndicator() {
		return mIndicator;
	}

	public void setPenddingFolderId(long penddingFolderId) {
		mPenddingFolderId = penddingFolderId;
	}

	
	/**
	 * Under the list's lock, clears all observers from shortcuts whose itemType is 1, then
	 * registers the icon change listener with the data operator.
	 */
	private void removeShortcutInfoListener() {
		List<ItemInfo> itemList = mBussiness.getAllItemsList();
		if (itemList != null) {
			synchronized (itemList) {
				for (ItemInfo itemInfo : itemList) {
					if (itemInfo instanceof ShortcutInfo) {
						ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
						if (shortcutInfo.itemType == 1) {
							shortcutInfo.clearAllObserver();
						}
					}
				}
			}
		}
		LauncherApplication.getDataOperator().registerIconChangeListener();
	}
}
