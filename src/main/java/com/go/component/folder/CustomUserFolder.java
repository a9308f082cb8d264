/*
 * Shows a folder's shortcuts as a popup panel with an arrow pointing at the folder icon, splits
 * them into pages inside a ScrollerViewGroup, and acts as both drag source and drop target so
 * items can be reordered. Callers must call setPositionData first, which picks the arrow side,
 * narrows the column count until the panel fits beside the icon, and works out how many rows fit.
 * bindData then sorts the contents, builds one CustomUserFolderContentView page of BubbleTextView
 * items per page and sets the real height; getFolderLayoutParams and show then place and reveal
 * the panel. While an item is dragged, hovering in a side strip lights that edge and flips the
 * page after a delay, and onDropCompleted saves any reordering through IUserFolderService and
 * refreshes the folder icon's unread count. One shared shake animator drives every item's shake
 * controller in edit state, and a rename goes through a name dialog back to the workspace, dock or
 * app drawer copy of the folder.
 */
package com.go.component.folder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.animation.ShakeAnimationController;
import com.go.component.BubbleTextView;
import com.go.component.FastBitmapDrawable;
import com.go.component.IndicatorListner;
import com.go.component.ScreenIndicator;
import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IDockModel;
import com.go.framework.IScreenModel;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.graphics.scroller.ScreenScrollerListener;
import com.go.graphics.scroller.ScrollerViewGroup;
import com.go.graphics.scroller.SimpleScreenScrollerListener;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.go.launcherpad.dock.PadDockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;
import com.go.launcherpad.folderhandler.FolderElementHandlingListener;
import com.go.launcherpad.folderhandler.MDialogListener;
import com.go.launcherpad.folderhandler.NameEditDialog;
import com.go.launcherpad.folderhandler.OnFolderEditListener;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.utils.CompatibleUtils;
import com.go.utils.DrawUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 用户文件夹
 */
public class CustomUserFolder extends RelativeLayout implements DragSource, DropTarget, OnFolderEditListener, ICleanup,
		MDialogListener, UserFolder {
	// 位置变量
	public static final int POSITION_NONE = -1; // 没有位置
	/**
	 * Each POSITION_ value picks where the panel sits relative to the icon. ABOVE values place the
	 * panel above the icon and show the bottom arrow; BELOW values place it below and show the top
	 * arrow (see calculateFolderPosition).
	 */
	public static final int POSITION_LEFT_BELOW = 0; // 左下
	public static final int POSITION_LEFT_ABOVE = 1; // 左上
	public static final int POSITION_RIGHT_BELOW = 2; // 右下
	public static final int POSITION_RIGHT_ABOVE = 3; // 右上
	public static final int POSITION_CENTER_ABOVE = 4; // 中上
	public static final int POSITION_CENTER_BELOW = 5; // 中下
	/**
	 * Milliseconds for both the scale-and-fade opening in show and the matching closing in close;
	 * getAnimationDuration exposes it to other classes.
	 */
	private static final int ANIMATION_DURATION = 200;// 进入或者退出的动画时间毫秒值
	private Context mContext = null; // 上下文对象
	/**
	 * Written by calculateOrientation and read by calculateLimitHeight and
	 * calculateFolderPosition. While it is still POSITION_NONE, calculateFolderPosition hits its
	 * default case: both arrows stay hidden and both margins stay zero.
	 */
	private int mPosition = POSITION_NONE; // 位置

	private TextView mFolderTextView = null; // 文件夹打开按键
	private TextView mFolderEditText = null; // 文件夹名字
	private ScreenIndicator mScreenIndicator = null; // 屏幕指示器
	private IndicatorListner mIndicatorListner = null;
	private ScrollerViewGroup mScrollerViewGroup = null; // 屏幕容器
	private ImageView mFolderTopArrowImageView = null;
	private ImageView mFolderBottomArrowImageView = null;
	/**
	 * Arrow anchor in the container's coordinates. X is the icon's horizontal centre; y is the
	 * icon's top edge for ABOVE positions and its bottom edge for the others.
	 */
	private int mArrowX = 0;
	private int mArrowY = 0;

	private UserFolderInfo mUserFolderInfo = null; // 用户文件夹
	private DragController mDragController = null; // 拖动控制器
	private WeakReference<ILauncher> mLauncher = null; // 控制器
	private ScreenScrollerListener mScreenScrollerListener = null; // 屏幕切换监听器
	private OnClickListener mItemOnClickListener = null; // 文件夹项目点击监听器
	private OnLongClickListener mItemLongClickListener = null; // 文件夹项目长按监听
	// 不同分辨率的排列
	private int mLimitHeight = 0; // 限制高度
	/**
	 * Panel width with the configured column count, computed once in onFinishInflate;
	 * calculateOrientation starts from this width before narrowing.
	 */
	private int mSettingWidth = 0; // 设置宽度
	/**
	 * Height set by bindData from the rows per page. Width set by calculateOrientation after any
	 * column reduction. Both feed getFolderLayoutParams and calculateRect.
	 */
	private int mRealHeight = 0; // 真实高度
	private int mRealWidth = 0; // 真实宽度
	/**
	 * Rows that fit in mLimitHeight, from setLimitHeight; bindData caps the rows per page at this
	 * value and derives the page count from it.
	 */
	private int mCanDisplayRow = 0; // 最大显示行数
	/**
	 * Page count set only by bindData; rebindData refills exactly this many existing pages and
	 * never recomputes it.
	 */
	private int mPage = 0; // 页数
	/**
	 * Filled from the folder background drawable's padding in onFinishInflate, and added into
	 * every width, height and hit rectangle so content sits inside the drawable's frame.
	 */
	private Rect mBgPaddingRect = null;// 背景padding

	private CustomUserFolderConfig mUserFolderConfig = null; // 配置数据
	private FolderIcon mFolderIcon = null; // 打开本文件夹的文件夹图标

	/**
	 * Compared with 1 and 2 throughout. A value of 1 enables edit state, shaking items and app
	 * drawer messages; any value other than 2 forces the panel below the icon in
	 * calculateOrientation.
	 */
	private int mWhereOpen = -1; // 本文件夹从哪里打开的
	private boolean mIsInEditState = false; // 是否在浮动模式状态

	private BubbleTextView.ControlIconEventHandler mControlIconEventHandler = null; // 控件icon事件

	private ValueAnimator mShakeValueAnimator = null; // 振动动画
	private ObjectAnimator mFolderAnimator = null; // 进入和出去的动画

	private OnUserFolderDragListener mUserFolderDragListener = null; // 拖动文件夹监听
	private IUserFolderService mUserFolderService = null; // 文件夹服务
	/**
	 * Returned through getTopViewId as part of the drop target contract; replaceable with
	 * setTopViewId.
	 */
	private int mTopViewId = R.id.folderFrameLayout; // 打开时顶部的id

	// 拖动相关的变量
	private Rect mLeftScrollRect = null;
	private Rect mRightScrollRect = null;
	/**
	 * Built by calculateRect in the panel's own coordinates. Drag coordinates are tested against
	 * it and shifted by its top-left corner through mapPointToContent into mContentPoint, which is
	 * reused for every drag event.
	 */
	private Rect mContentRect = null; // 文件夹显示内容区域，不包括编辑区和裁剪区
	private int[] mContentPoint = null; // 基于content的坐标

	/**
	 * Milliseconds a drag must wait in a side strip before DelayScrollRunnable flips the page.
	 */
	private final int mSCROLL_DELAY = 1000; // 滚动延迟
	private DelayScrollRunnable mDelayScrollRunnable = null;
	private boolean mDragging = false;
	private boolean mIsScrolling = false;
	private SettingScreenInfo mSettingScreenInfo = null;
	/**
	 * Last drag-over position. onDragExit resets it to -1, which makes the runnable's
	 * greater-than-zero check stop re-arming further page flips.
	 */
	private int mDragOverX = -1;
	private int mDragOverY = -1;

	private Handler mHandler = null;
	/**
	 * Pivot saved by show so that close shrinks the panel toward the same point it grew from.
	 */
	private int mFolderPivotX;
	private int mFolderPivotY;

	public static final int SCROLL_LEFT = 0;
	public static final int SCROLL_RIGHT = 1;

	private FolderElementHandlingListener mFolderElementHandlingListener;

	/**
	 * Edge effect type: none.
	 * */
	public static final int EDGE_STATE_NONE_LIGHT = 0;
	/**
	 * Edge effect type: left.
	 * */
	public static final int EDGE_STATE_LEFT_LIGHT = 1;
	/**
	 * Edge effect type: right.
	 * */
	public static final int EDGE_STATE_RIGHT_LIGHT = 2;
	/**
	 * One of the EDGE_STATE_ values; any value other than none makes dispatchDraw paint a
	 * highlight strip on that side.
	 */
	private int mEdgeState = 0;
	/**
	 * Strip width in dp, converted to pixels with DrawUtils.dip2px each time the strip is drawn.
	 */
	private final int mEDGE_LIGHT_WIDTH = 6;
	private Paint mPaint = null;
	private final String mEDGE_START_COLOR = "#aa00ff00";
	private final String mEDGE_END_COLOR = "#0f00ff00";
	private LinearGradient mLeftLinearGradient = null;
	private LinearGradient mRightLinearGradient = null;
	private Rect mEdgeLightRect = null;

	private View mDragOriginalView = null;
	/**
	 * ShortcutInfo.index of the dragged item, captured when the drag starts. onDropCompleted
	 * compares it with the index after the drop to decide whether anything moved; it is reset to
	 * -1 afterwards.
	 */
	private int mDragViewFolderIndex = -1;
	/**
	 * Allocated only when CompatibleUtils.NEEDS_COMPATIBLE is set. getFolderLayoutParams fills it,
	 * and the invalidate override then limits redraws to it.
	 */
	private Rect mDirtyRect = null;
	private NotificationControler mNotificationControler = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public CustomUserFolder(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param attrs
	 *            属性集合
	 */
	public CustomUserFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param attrs
	 *            属性集合
	 * @param defStyle
	 *            默认样式
	 */
	public CustomUserFolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化数据
	 * 
	 * @param context
	 *            上下文对象
	 */
	private void init(Context context) {
		initItemOnClickListener();
		initItemLongClickListener();
		initScreenScrollerListener();
		initIndicatorListner();

		mContext = context;
		mUserFolderConfig = new CustomUserFolderConfig();
		mUserFolderConfig.loadConfigData(context);
		mBgPaddingRect = new Rect();
		mContentPoint = new int[2];

		// A single animator serves the whole folder; each item's ShakeAnimationController is later
		// attached to it through addSharkAnimationListener.
		mShakeValueAnimator = ShakeAnimationController.getShakeValueAnimator(context);
		mDelayScrollRunnable = new DelayScrollRunnable();
		mHandler = new Handler();
		mDirtyRect = CompatibleUtils.NEEDS_COMPATIBLE ? new Rect() : null;

		LauncherPref launcherPref = LauncherApplication.getSettings();
		mSettingScreenInfo = SettingScreenInfo.getInstance(launcherPref);
		mNotificationControler = LauncherApplication.getInstance().getNotificationControler();
	}

	/**
	 * 初始化指示器监听器
	 */
	private void initIndicatorListner() {
		mIndicatorListner = new IndicatorListner() {
			@Override
			public void sliding(float position) {
				// The cast binds to position before the multiplication, and the division is
				// integer division, so position acts as a percentage. For example, 60.7 with three
				// pages gives 60 * 3 / 100 = 1.
				int gotoScreenPostion = (int) position * mPage / 100;

				if (mScreenIndicator != null && mScrollerViewGroup != null) {
					mScrollerViewGroup.gotoViewByIndex(gotoScreenPostion,
							30, true);
				}
			}

			@Override
			public void clickIndicatorItem(int position) {
				if (mScreenIndicator != null && mScrollerViewGroup != null) {
					mScrollerViewGroup.gotoViewByIndex(position, 30, true);
				}
			}

			@Override
			public void touchIndicator(MotionEvent event) {
			}
		};
	}

	/**
	 * 初始化文件夹项目点击监听器
	 */
	private void initItemOnClickListener() {
		mItemOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object object = v.getTag();
				// Only items tagged with a ShortcutInfo react; other tags are ignored.
				if (object != null && object instanceof ShortcutInfo) {
					// With mWhereOpen at 1 and edit state on, taps are swallowed so items cannot
					// launch while being rearranged.
					if (mWhereOpen == 1 && mIsInEditState) {
						return;
					}

					ShortcutInfo shortcutInfo = (ShortcutInfo) object;
					if (mLauncher != null) {
						ILauncher launcher = mLauncher.get();

						// An intent takes priority. Otherwise an item with a nonzero icon_type and
						// a package resolves a drawable id and passes it to goShortcutResponse. In
						// both cases the folder is closed first.
						if (shortcutInfo.intent != null && launcher != null) {
							launcher.closeFolder(false);
							launcher.startActivitySafely(shortcutInfo.intent, shortcutInfo);
						} else if (shortcutInfo.icon_type != 0 
								&& shortcutInfo.icon_package != null && launcher != null) {
							launcher.closeFolder(false);
							// Resources.getIdentifier looks up icon_path as a drawable in
							// icon_package and yields 0 if no such resource exists; that value is
							// passed on unchanged.
							int resId = getResources().getIdentifier(shortcutInfo.icon_path,
									"drawable", shortcutInfo.icon_package);
							launcher.goShortcutResponse(resId);
						}
					}
				}
			}
		};
	}

	/**
	 * 初始化文件夹项目长按监听器
	 */
	private void initItemLongClickListener() {
		mItemLongClickListener = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// While the screen lock setting is on, the long press is consumed (returns true)
				// after asking the main view to show its lock toast, so no drag starts.
				if (mSettingScreenInfo.isLockScreen()) {
					LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
					return true;
				}

				// Without a drag controller the long press is not consumed, so normal long-press
				// handling can take over.
				if (mDragController == null) {
					return false;
				}

				Object object = v.getTag();
				if (object != null && object instanceof ShortcutInfo) {
					ShortcutInfo shortcutInfo = (ShortcutInfo) object;
					// The first long press with mWhereOpen at 1 switches on edit state and
					// notifies the app drawer and the folder frame before the drag begins.
					if (mWhereOpen == 1 && !mIsInEditState) {
						changeEditStatus(true);

						// 执行广播侦听，进行通知紧跟进入编辑模式
						LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_ACTION_STATUS_CHANGED_ID, 1);
						LauncherApplication.sendMessage(R.id.folderFrameLayout, this, IMessageId.FOLDER_REGISTER_DRAPTARGET_ID, 0);

						// 将文件夹的拦截状态持续。文件夹里面的拖动不拦截到app
						mDragController.removeDropTarget(CustomUserFolder.this);
						// Removing before adding keeps exactly one registration of this folder
						// under the folderFrameLayout id, even after repeated long presses.
						mDragController.addDropTarget(CustomUserFolder.this,
								R.id.folderFrameLayout);
					}

					// With mWhereOpen at 1, the element-handling listener is flagged on every long
					// press, whether or not edit state was already on.
					if (mWhereOpen == 1 && mFolderElementHandlingListener != null) {
						mFolderElementHandlingListener.setNeedHandleFolderElement(true);
					}

					// The dragged view and its current index are remembered after startDrag, so
					// adjustmentItemIndex can move the view between pages and onDropCompleted can
					// tell whether its index changed.
					mDragController.startDrag(v, CustomUserFolder.this, shortcutInfo, 0);
					mDragOriginalView = v;
					mDragViewFolderIndex = getViewFolderIndex(mDragOriginalView);
					return true;
				} else {
					return false;
				}
			}
		};
	}

	/**
	 * 初始化屏幕切换监听器
	 */
	private void initScreenScrollerListener() {
		mScreenScrollerListener = new SimpleScreenScrollerListener() {
			@Override
			public void onScrollStart() {
				super.onScrollStart();

				// While a page animation runs, mIsScrolling makes onDragOver skip both scroll-zone
				// and content handling.
				mIsScrolling = true;
			}

			@Override
			public void onScreenChanged(int newScreen, int oldScreen) {
				if (mScreenIndicator != null) {
					mScreenIndicator.setCurrent(newScreen);

					// Dragging happened.
					if (mDragController != null && mDragController.isDragging()) {
						adjustmentItemIndex(newScreen, oldScreen);
					}
				}
			}

			@Override
			public void onScrollFinish(int currentScreen) {
				if (mScreenIndicator != null) {
					mScreenIndicator.setCurrent(currentScreen);
				}

				mIsScrolling = false;
			}
		};
	}

	/**
	 * Moves the dragged item's view off the page it was on when the folder flips pages mid-drag.
	 * The new page's onBeNewPage receives it with its in-page index and direction, and returns a
	 * view that the old page's onBeOldPage then takes in.
	 */
	private void adjustmentItemIndex(int newScreen, int oldScreen) {
		if (mDragOriginalView != null) {
			CustomUserFolderContentView newContentView = (CustomUserFolderContentView) mScrollerViewGroup
					.getChildAt(newScreen);
			CustomUserFolderContentView oldContentView = (CustomUserFolderContentView) mScrollerViewGroup
					.getChildAt(oldScreen);

			// Reads the in-page index that bindData and rebindData store under the
			// folder_item_index tag; the cast assumes the tag holds an Integer.
			int mDragViewIndex = (Integer) mDragOriginalView.getTag(R.integer.folder_item_index);
			// 1：翻到下一页，0：翻到上一页
			int changeType = (newScreen > oldScreen) ? 1 : 0;
			// Remove view.
			oldContentView.removeView(mDragOriginalView);

			// Direction 1 means the drag moved to a later page and 0 to an earlier one; the old
			// page only learns which view to take after the new page has answered.
			View nextOldView = newContentView.onBeNewPage(mDragOriginalView, mDragViewIndex,
					changeType);
			oldContentView.onBeOldPage(mDragOriginalView, mDragViewIndex, nextOldView, changeType);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The theme is applied before the views are looked up and before the background padding is
		// read further down, so mBgPaddingRect reflects the themed drawable.
		if (mIsNeedChangeFolderTheme()) {
			changeFolderTheme();
		}

		mFolderTextView = (TextView) findViewById(R.id.folderTextView);
		mFolderEditText = (TextView) findViewById(R.id.folderEditText);
		// Tapping the name opens the rename dialog unless the lock setting is on, in which case
		// only the lock toast is requested.
		mFolderEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSettingScreenInfo.isLockScreen()) {
					LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
					return;
				}

				showNameEditDialog();
			}
		});

		mScreenIndicator = (ScreenIndicator) findViewById(R.id.folderIndicator);
		mScreenIndicator.setListner(mIndicatorListner);

		mScrollerViewGroup = (ScrollerViewGroup) findViewById(R.id.folderScrollerViewGroup);
		mScrollerViewGroup.setScreenScrollerListener(mScreenScrollerListener);

		mFolderTopArrowImageView = (ImageView) findViewById(R.id.folderTopArrow);
		mFolderBottomArrowImageView = (ImageView) findViewById(R.id.folderBottomArrow);

		RelativeLayout folder = (RelativeLayout) findViewById(R.id.folderRelativeLayout);
		mFolderTextView.setOnClickListener(new OnClickListener() {
			//点击时，打开文件夹编辑
			@Override
			public void onClick(View v) {
				if (mSettingScreenInfo.isLockScreen()) {
					LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
					return;
				}

				if (mFolderIcon != null && mLauncher != null) {
					ILauncher launcher = mLauncher.get();
					if (launcher != null) {
						// Tapping the button hands this folder and its icon to the launcher's
						// folder editor; it needs both an icon and a live launcher reference.
						launcher.openFolderEdit(CustomUserFolder.this, mFolderIcon, 0, true);
					}
				}
			}
		});

		if (folder != null) {
			Drawable d = folder.getBackground();
			if (d != null) {
				// Drawable.getPadding copies the background's padding into mBgPaddingRect; with no
				// background the rectangle stays all zero.
				d.getPadding(mBgPaddingRect);
			}
		}

		// Width formula: side paddings plus column widths plus the gaps between columns plus
		// background padding. For example, padding 10 + 10, items 80 wide in 4 columns, gaps 10
		// and background padding 5 + 5 give 20 + 320 + 30 + 10 = 380.
		mSettingWidth = (int) (mUserFolderConfig.folderContentPaddingLeft
				+ mUserFolderConfig.folderContentPaddingRight + mUserFolderConfig.folderItemWidth
				* mUserFolderConfig.folderSettingColumn + mUserFolderConfig.folderItemHdistance
				* (mUserFolderConfig.folderSettingColumn - 1) + mBgPaddingRect.left
				+ mBgPaddingRect.right);
	}

	/**
	 * 绑定文件夹数据
	 * 
	 * @param userFolderInfo
	 *            用户数据
	 */
	public void bindData(UserFolderInfo userFolderInfo) {
		// Old pages are emptied first so their shake controllers detach from the shared animator
		// before the page views are dropped.
		if (mScrollerViewGroup != null) {
			removeAllPageContentView();
			mScrollerViewGroup.removeAllViews();
		}

		// The info is stored even when null or unusable, so getInfo reflects the last bind while
		// the panel stays empty.
		mUserFolderInfo = userFolderInfo;
		if (userFolderInfo == null || userFolderInfo.contents == null || mUserFolderConfig == null
				|| mScrollerViewGroup == null) {
			return;
		}

		if (mFolderEditText != null) {
			mFolderEditText.setText(userFolderInfo.title);
		}
		ArrayList<ShortcutInfo> contents = userFolderInfo.contents;
		//按照order信息，来排序
		CustomUserFolderComparator comparator = new CustomUserFolderComparator();
		// The sort runs in place on the folder's own list, so the stored order changes for every
		// other holder of the same list.
		Collections.sort(userFolderInfo.contents, comparator);

		int row = 0;
		int count = contents.size();
		// An empty folder still counts as one row, so the panel keeps the height of a single row.
		if (count == 0) {
			row = 1;
		} else {
			// Ceiling division: 10 items in 4 columns gives 10 / 4 = 2, and the remainder 2 bumps
			// it to 3 rows.
			row = count / mUserFolderConfig.folderRealColumn;
			if (count % mUserFolderConfig.folderRealColumn != 0) {
				row++;
			}
		}

		// If all rows fit there is one page. Otherwise rows per page are capped and pages are
		// rounded up: 3 rows with room for 2 gives 2 pages. When no row fits, mPage is 0 and no
		// pages are built.
		if (row <= mCanDisplayRow) {
			mUserFolderConfig.folderRealRow = row;
			mPage = 1;
		} else {
			mUserFolderConfig.folderRealRow = mCanDisplayRow;
			if (mCanDisplayRow != 0) {
				if (row % mCanDisplayRow == 0) {
					mPage = row / mCanDisplayRow;
				} else {
					mPage = row / mCanDisplayRow + 1;
				}
			} else {
				mPage = 0;
			}
		}

		// Height is rows times item height plus the gaps between rows, paddings, the non-content
		// header and background padding. For example, 2 rows of 80 with a gap of 20, paddings 10 +
		// 10, header 60 and background 5 + 5 give 20 + 160 + 20 + 60 + 10 = 270.
		mRealHeight = (int) ((mUserFolderConfig.folderRealRow - 1)
				* mUserFolderConfig.folderItemVdistance + mUserFolderConfig.folderRealRow
				* mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderContentPaddingTop
				+ mUserFolderConfig.folderContentPaddingBottom
				+ mUserFolderConfig.folderExceptContentHeight + mBgPaddingRect.top + mBgPaddingRect.bottom);

		// With 2 rows and 4 columns a page holds 8 items, so page 0 takes items 0 to 7 and page 1
		// takes items 8 and up.
		int pageSize = mUserFolderConfig.folderRealRow * mUserFolderConfig.folderRealColumn;
		IconCache iconCache = LauncherApplication.getIconCache();
		Context context = getContext();

		for (int i = 0; i < mPage; i++) {
			CustomUserFolderContentView customUserFolderContentView = new CustomUserFolderContentView(
					context);
			customUserFolderContentView.setPage(i);
			customUserFolderContentView.setPageSize(pageSize);
			customUserFolderContentView.setUserFolderConfig(mUserFolderConfig);

			// Each page takes the half-open slice from i * pageSize to (i + 1) * pageSize, clipped
			// to the item count.
			int pageStartPosition = i * pageSize;
			int pageEndPosition = (i + 1) * pageSize;
			int pageItemIndex = 0;// 将页码内的索引整理
			ViewGroup.LayoutParams pageContentLayoutParams = new RelativeLayout.LayoutParams(
					(int) mUserFolderConfig.folderItemWidth,
					(int) mUserFolderConfig.folderItemHeight);

			for (int j = pageStartPosition; j < pageEndPosition && j < count; j++) {
				ShortcutInfo shortcutInfo = contents.get(j);
				if (shortcutInfo != null) {
					BubbleTextView bubbleTextView = (BubbleTextView) LayoutInflater.from(
							getContext()).inflate(R.layout.folder_application_boxed, null);
					bubbleTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							new FastBitmapDrawable(shortcutInfo.getIcon(iconCache)), null, null);
					bubbleTextView.setText(shortcutInfo.title);
					bubbleTextView.setTag(shortcutInfo);
					// The new-app marker wins over the notification marker; notified items also
					// get their unread count.
					if (shortcutInfo.isNewApp) {
						bubbleTextView.setControlIconType(2);
					} else if (shortcutInfo.isNotified) {
						bubbleTextView.setControlIconType(6);
						bubbleTextView.setUnReadCount(shortcutInfo.unReadCount);
					}
					// The index is counted within the page and stored as a tag, which
					// adjustmentItemIndex later reads back.
					bubbleTextView.setTag(R.integer.folder_item_index, Integer.valueOf(pageItemIndex));
					bubbleTextView.setOnClickListener(mItemOnClickListener);
					bubbleTextView.setOnLongClickListener(mItemLongClickListener);
					// With mWhereOpen at 1 every item gets draw type 1, a shake controller hooked
					// to the shared animator, and the folder's control icon handler.
					if (mWhereOpen == 1) {
						bubbleTextView.setOnDrawType(1);
						addSharkAnimationListener(bubbleTextView.createShakeAnimationController());
						bubbleTextView.setControlIconEventHandler(mControlIconEventHandler);
					}
					customUserFolderContentView.addView(bubbleTextView, pageContentLayoutParams);
				}
				// The index advances even for null entries, so later items keep their slot
				// positions within the page.
				pageItemIndex++;
			}

			// Pages are inserted at their own index so child order matches page order.
			mScrollerViewGroup.addView(customUserFolderContentView, i);
		}

		mScrollerViewGroup.setScreenCount(mPage);
		// Jumps to the first page without animation, so a rebind always starts on page 0.
		mScrollerViewGroup.gotoViewByIndex(0, 0, false);

		if (mScreenIndicator != null) {
			mScreenIndicator.setTotal(mPage);
			mScreenIndicator.setCurrent(0);
		}
	}

	/**
	 * 重新绑定文件夹数据
	 * 
	 */
	public void rebindData() {
		// Refills the existing pages in place without recomputing page count, rows or height. It
		// assumes bindData already created mPage page views, and it does not reset the pages' page
		// size.
		if (mScrollerViewGroup == null || mUserFolderInfo == null || mUserFolderConfig == null) {
			return;
		}
		
		// Shaking stops before the old controllers are detached and removed; callers that need it
		// again re-enter edit state afterwards, as onDropCompleted does.
		stopIconShake();
		removeAllPageContentView();
		ArrayList<ShortcutInfo> contents = mUserFolderInfo.contents;
		// An empty folder leaves every page cleared and returns without adding items.
		if (contents == null || contents.size() == 0) {
			return;
		}
		
		//按照order信息，来排序
		CustomUserFolderComparator comparator = new CustomUserFolderComparator();
		Collections.sort(mUserFolderInfo.contents, comparator);

		int pageSize = mUserFolderConfig.folderRealRow * mUserFolderConfig.folderRealColumn;
		int count = contents.size();
		IconCache iconCache = LauncherApplication.getIconCache();

		for (int i = 0; i < mPage; i++) {
			// The cast and the setPage call assume child i exists, which holds only while mPage
			// matches the pages bindData built.
			CustomUserFolderContentView customUserFolderContentView = (CustomUserFolderContentView) mScrollerViewGroup.getChildAt(i);
			customUserFolderContentView.setPage(i);
			customUserFolderContentView.setUserFolderConfig(mUserFolderConfig);

			int pageStartPosition = i * pageSize;
			int pageEndPosition = (i + 1) * pageSize;
			int pageItemIndex = 0;// 将页码内的索引整理
			ViewGroup.LayoutParams pageContentLayoutParams = new RelativeLayout.LayoutParams(
					(int) mUserFolderConfig.folderItemWidth,
					(int) mUserFolderConfig.folderItemHeight);

			for (int j = pageStartPosition; j < pageEndPosition && j < count; j++) {
				ShortcutInfo shortcutInfo = contents.get(j);
				if (shortcutInfo != null) {
					BubbleTextView bubbleTextView = (BubbleTextView) LayoutInflater.from(
							getContext()).inflate(R.layout.folder_application_boxed, null);
					bubbleTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							new FastBitmapDrawable(shortcutInfo.getIcon(iconCache)), null, null);
					bubbleTextView.setText(shortcutInfo.title);
					bubbleTextView.setTag(shortcutInfo);
					if (shortcutInfo.isNewApp) {
						bubbleTextView.setControlIconType(2);
					} else if (shortcutInfo.isNotified) {
						bubbleTextView.setControlIconType(6);
						bubbleTextView.setUnReadCount(shortcutInfo.unReadCount);
					}
					bubbleTextView.setTag(R.integer.folder_item_index, Integer.valueOf(pageItemIndex));
					bubbleTextView.setOnClickListener(mItemOnClickListener);
					bubbleTextView.setOnLongClickListener(mItemLongClickListener);
					if (mWhereOpen == 1) {
						bubbleTextView.setOnDrawType(1);
						addSharkAnimationListener(bubbleTextView.createShakeAnimationController());
						bubbleTextView.setControlIconEventHandler(mControlIconEventHandler);
					}
					customUserFolderContentView.addView(bubbleTextView, pageContentLayoutParams);
				}
				pageItemIndex++;
			}

		}
	}

	/**
	 * 添加振动动画
	 * 
	 * @param sharkAnimationController
	 *            振动动画
	 */
	private void addSharkAnimationListener(ShakeAnimationController sharkAnimationController) {
		// Each controller listens both for start and end events and for per-frame updates of the
		// shared animator.
		if (mShakeValueAnimator != null && sharkAnimationController != null) {
			mShakeValueAnimator.addListener(sharkAnimationController);
			mShakeValueAnimator.addUpdateListener(sharkAnimationController);
		}
	}

	/**
	 * 启动图示的振动
	 */
	public void startIconShake() {
		// Shaking is skipped in compatible mode; start and cancel act on all items at once through
		// the shared animator.
		if (!CompatibleUtils.NEEDS_COMPATIBLE && mShakeValueAnimator != null) {
			mShakeValueAnimator.start();
		}
	}

	/**
	 * 停止图示的振动
	 */
	public void stopIconShake() {
		if (!CompatibleUtils.NEEDS_COMPATIBLE && mShakeValueAnimator != null) {
			mShakeValueAnimator.cancel();
		}
	}

	/**
	 * 设置图示类型
	 * 
	 * @param iconType
	 *            图示类型
	 */
	public void setControlIcon(int iconType) {
		// Sets the same control icon type on every item of every page and redraws each one,
		// overwriting the per-item type chosen during binding.
		if (mScrollerViewGroup != null) {
			int screenCount = mScrollerViewGroup.getChildCount();
			for (int i = 0; i < screenCount; i++) {
				View child = mScrollerViewGroup.getChildAt(i);
				if (child != null && child instanceof CustomUserFolderContentView) {
					CustomUserFolderContentView customUserFolderContentView = (CustomUserFolderContentView) child;
					int itemChildCount = customUserFolderContentView.getChildCount();
					for (int j = 0; j < itemChildCount; j++) {
						View itemChild = customUserFolderContentView.getChildAt(j);
						if (itemChild != null && itemChild instanceof BubbleTextView) {
							BubbleTextView bubbleTextView = (BubbleTextView) itemChild;
							bubbleTextView.setControlIconType(iconType);
							bubbleTextView.invalidate();
						}
					}
				}
			}
		}
	}

	/**
	 * 改变文件夹编辑状态
	 * 
	 * @param isInEditState
	 *            是否处于编辑状态
	 */
	public void changeEditStatus(boolean isInEditState) {
		// Edit state uses control icon 1 and leaving it uses 0; in both cases the folder frame is
		// told afterwards that the edit state changed.
		mIsInEditState = isInEditState;
		if (isInEditState) {
			// 启动振动
			startIconShake();
			setControlIcon(1);
		} else {
			// 停止振动
			stopIconShake();
			setControlIcon(0);
		}

		LauncherApplication.sendMessage(R.id.folderFrameLayout, this, IMessageId.APPDRAWER_FOLDER_EDIT_STATE_CHANGE, 0);
	}

	/**
	 * 获取文件夹的LayoutParams
	 * 
	 * @return 文件夹的LayoutParams
	 */
	public FrameLayout.LayoutParams getFolderLayoutParams() {
		// Size comes from the last calculateOrientation and bindData results;
		// calculateFolderPosition then fills the margins and shows the right arrow.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mRealWidth, mRealHeight,
				Gravity.TOP | Gravity.LEFT);
		calculateFolderPosition(params);

		// The dirty area runs from below the name field and indicator down to the bottom content
		// padding, between the background paddings. The half-pixel offsets round the float edges
		// outward.
		if (mDirtyRect != null) {
			mDirtyRect.left = mBgPaddingRect.left;
			mDirtyRect.right = mRealWidth - mBgPaddingRect.right;
			mDirtyRect.top = (int) ( mBgPaddingRect.top + mUserFolderConfig.folderEidtMarginTop
					+ mUserFolderConfig.folderEidtHeight + mUserFolderConfig.folderIndicatorHeight - 0.5f);
			mDirtyRect.bottom = (int) (mRealHeight - mBgPaddingRect.bottom
					- mUserFolderConfig.folderContentPaddingBottom + 0.5f);
		}

		return params;
	}

	/**
	 * 计算文件夹的位置
	 * 
	 * @param lp
	 *            计算过的LayoutParams
	 */
	public void calculateFolderPosition(FrameLayout.LayoutParams lp) {
		// Both arrows are hidden first, so only the arrow matching the chosen position ends up
		// visible.
		int margin_left = 0;
		int margin_top = 0;

		if (mFolderBottomArrowImageView != null && mFolderTopArrowImageView != null) {
			mFolderBottomArrowImageView.setVisibility(View.GONE);
			mFolderTopArrowImageView.setVisibility(View.GONE);
		}

		switch (mPosition) {
			// 左下
			case POSITION_LEFT_BELOW :
				// The panel's right edge sits one arrow margin plus half an arrow right of the
				// icon centre, so a right-aligned arrow inset by that margin points at the centre.
				// With arrowX 600, margin 20, arrow width 30 and width 400, left = 600 + 20 + 15 -
				// 400 = 235.
				margin_left = (int) (mArrowX + mUserFolderConfig.folderArrowMargin
						+ mUserFolderConfig.folderArrowWidth / 2 - mRealWidth);
				margin_top = mArrowY;

				if (mFolderTopArrowImageView != null) {
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mFolderTopArrowImageView
							.getLayoutParams();
					relativeLayoutParams.rightMargin = (int) mUserFolderConfig.folderArrowMargin;
					relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					mFolderTopArrowImageView.setVisibility(View.VISIBLE);
				}
				break;
			// 左上
			case POSITION_LEFT_ABOVE :
				margin_left = (int) (mArrowX + mUserFolderConfig.folderArrowMargin
						+ mUserFolderConfig.folderArrowWidth / 2 - mRealWidth);
				margin_top = mArrowY - mRealHeight;

				if (mFolderBottomArrowImageView != null) {
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mFolderBottomArrowImageView
							.getLayoutParams();
					relativeLayoutParams.rightMargin = (int) mUserFolderConfig.folderArrowMargin;
					relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					mFolderBottomArrowImageView.setVisibility(View.VISIBLE);
				}
				break;
			// 右下
			case POSITION_RIGHT_BELOW :
				// Mirror of the left case: the left edge sits margin plus half an arrow left of
				// the icon centre, so the arrow inset by the margin from the left is centred on
				// arrowX.
				margin_left = (int) (mArrowX - mUserFolderConfig.folderArrowMargin - mUserFolderConfig.folderArrowWidth / 2);
				margin_top = mArrowY;

				if (mFolderTopArrowImageView != null) {
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mFolderTopArrowImageView
							.getLayoutParams();
					relativeLayoutParams.leftMargin = (int) mUserFolderConfig.folderArrowMargin;
					relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					mFolderTopArrowImageView.setVisibility(View.VISIBLE);
				}
				break;
			// 右上
			case POSITION_RIGHT_ABOVE :
				margin_left = (int) (mArrowX - mUserFolderConfig.folderArrowMargin - mUserFolderConfig.folderArrowWidth / 2);
				margin_top = mArrowY - mRealHeight;

				if (mFolderBottomArrowImageView != null) {
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mFolderBottomArrowImageView
							.getLayoutParams();
					relativeLayoutParams.leftMargin = (int) mUserFolderConfig.folderArrowMargin;
					relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					mFolderBottomArrowImageView.setVisibility(View.VISIBLE);
				}
				break;
			// 中上
			case POSITION_CENTER_ABOVE :
				// Centred placement puts the panel's midpoint on the icon centre and centres the
				// arrow horizontally.
				margin_left = mArrowX - mRealWidth / 2;
				margin_top = mArrowY - mRealHeight;

				if (mFolderBottomArrowImageView != null) {
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mFolderBottomArrowImageView
							.getLayoutParams();
					relativeLayoutParams.leftMargin = 0;
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

					mFolderBottomArrowImageView.setVisibility(View.VISIBLE);
				}
				break;
			// 中下
			case POSITION_CENTER_BELOW :
				margin_left = mArrowX - mRealWidth / 2;
				margin_top = mArrowY;

				if (mFolderBottomArrowImageView != null) {
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mFolderTopArrowImageView
							.getLayoutParams();
					relativeLayoutParams.leftMargin = 0;
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

					mFolderTopArrowImageView.setVisibility(View.VISIBLE);
				}
				break;
			default :
				break;
		}

		// Margins act as the panel's absolute offset because the params use top-left gravity.
		lp.leftMargin = margin_left;
		lp.topMargin = margin_top;
	}

	/**
	 * 刷新文件夹的图标
	 * 
	 */
	private void refreshFolderIcon() {
		if (mFolderIcon != null) {
	    	// Recomputes the folder's total unread count and pushes it onto the icon before
	    	// redrawing it, then tells the folder frame that the icon changed.
	    	int count = mNotificationControler.getTotalUnReadCount(mFolderIcon.mInfo);
	    	mNotificationControler.setFolderIconUnreadCount(mFolderIcon, count);
			mFolderIcon.update();
		}
		LauncherApplication.sendMessage(R.id.folderFrameLayout, this, IMessageId.FOLDER_ICON_EDIT_ID, 0);
	}

	/**
	 * 响应拖动结束，对拖动的数据进行处理
	 */
	@Override
	public void onDropCompleted(View target, Object dragInfo, boolean success,
			DropAnimationInfo animationInfo) {
		// Re-sorting first makes the list order follow whatever order values the drag produced.
		if (mUserFolderInfo != null && mUserFolderInfo.contents != null) {
			//按照order信息，来排序
			CustomUserFolderComparator comparator = new CustomUserFolderComparator();
			Collections.sort(mUserFolderInfo.contents, comparator);
		}

		// With mWhereOpen at 1 the app drawer gets the drop result, this folder, the dragged info
		// and the animation info.
		if (mWhereOpen == 1) {
			LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_FOLDER_DROP_COMPLETED_ID,
					success ? 1 : 0, this, dragInfo, animationInfo);
		}

		// A drop onto this folder or its frame counts as a move inside the folder; any other
		// target means the item left the folder or the drop failed.
		boolean isHappenDragOver = target instanceof CustomUserFolder
				|| target instanceof FolderFrameLayout;
		// 这里判断是否在文件夹内发生拖动
		if (isHappenDragOver) {
			// The item changed position only if its ShortcutInfo.index differs from the value
			// captured at drag start; otherwise nothing is saved.
			int viewFolderIndex = getViewFolderIndex(mDragOriginalView);
			if (viewFolderIndex != mDragViewFolderIndex) {
				if (mUserFolderService != null && mUserFolderInfo != null) {
					mUserFolderService.updateAllFolderItem(mUserFolderInfo);
					// An open folder is rebuilt, and because rebindData stops shaking, edit state
					// is applied again to restart the shake and the edit icons.
					if (mUserFolderInfo != null && mUserFolderInfo.opened) {
						rebindData();

						if (mIsInEditState) {
							changeEditStatus(mIsInEditState);
						}
					}
				}
				
				//有拖动发生，需要更新图标图片
				refreshFolderIcon();
			}
		} else {
			if (success) {
				// When a successful external drop happens with mWhereOpen at 1, the folder is
				// saved and fully rebuilt. Otherwise the dragged shortcut is deleted from the
				// folder, and the icon is refreshed only if the service reports a deletion.
				if (mWhereOpen == 1) { // 文件夹打开
					mUserFolderService.updateAllFolderItem(mUserFolderInfo);

					bindData(mUserFolderInfo);

					refreshFolderIcon();
				} else { // 拖出文件夹
					if (mUserFolderService != null && mUserFolderInfo != null && dragInfo != null
							&& dragInfo instanceof ShortcutInfo) {
						ShortcutInfo shortcutInfo = (ShortcutInfo) dragInfo;
						boolean flag = mUserFolderService.deleteItemFromFolder(mUserFolderInfo,
								shortcutInfo);
						if (flag) {
							refreshFolderIcon();
						}
					}
				}
			} else { // 拖动没有效果
				// A failed drop saves and rebuilds the folder so the dragged item's view comes
				// back.
				mUserFolderService.updateAllFolderItem(mUserFolderInfo);
				bindData(mUserFolderInfo);
				refreshFolderIcon();
			}
			
			//文件夹里面的拖动结束，需要通知工作空间。更新状态，不进行拦截
			LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_REFRESH_ICON_TITLE_MODE, 0);
		}

		if (mUserFolderDragListener != null) {
			mUserFolderDragListener.onUserFolderDropCompleted(target, dragInfo, success,
					mUserFolderInfo);
		}
		// Drag bookkeeping is cleared after the listener runs, so the next drag starts from -1.
		mDragOriginalView = null;
		mDragViewFolderIndex = -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, so taps on empty panel areas do not reach views underneath.
		return true;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Re-applies edit state on every visibility change while editing, which restarts the shake
		// and the edit icons.
		if (mIsInEditState) {
			changeEditStatus(mIsInEditState);
		}
	}

	/**
	 * 设置限制高度
	 * 
	 * @param limitHeight
	 *            限制高度
	 */
	private void setLimitHeight(int limitHeight) {
		// Rows that fit: n rows need n item heights plus n - 1 gaps, so adding one gap and
		// dividing by item height plus gap counts them. For example, content 300, paddings 10 +
		// 10, gap 20 and item 80 give (300 - 20 + 20) / 100 = 3.
		mLimitHeight = limitHeight;
		int realContentHeight = (int) (mLimitHeight - mUserFolderConfig.folderExceptContentHeight
				- mBgPaddingRect.bottom - mBgPaddingRect.top);
		mCanDisplayRow = (int) (realContentHeight - mUserFolderConfig.folderContentPaddingTop
				- mUserFolderConfig.folderContentPaddingBottom + mUserFolderConfig.folderItemVdistance)
				/ (int) (mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance);
	}

	/**
	 * 设置文件夹位置数据
	 * 
	 * @param folderIconRect
	 *            文件夹区域
	 * @param arrowImageViewRect
	 *            容器区域
	 */
	public void setPositionData(Rect folderIconRect, Rect arrowImageViewRect) {
		// Orientation must come first because the limit height depends on whether mPosition ended
		// above or below.
		calculateOrientation(folderIconRect, arrowImageViewRect);
		calculateLimitHeight(folderIconRect, arrowImageViewRect);
	}

	/**
	 * 计算本文件夹的方向情况
	 * 
	 * @param folderIconRect
	 *            文件夹图标区域
	 * @param arrowImageViewRect
	 *            容器区域
	 */
	private void calculateOrientation(Rect folderIconRect, Rect arrowImageViewRect) {
		if (folderIconRect == null || arrowImageViewRect == null || mUserFolderConfig == null) {
			return;
		}

		// Every call starts again from the full configured width, column count and a left-above
		// default before narrowing.
		mRealWidth = mSettingWidth;
		mUserFolderConfig.folderRealColumn = mUserFolderConfig.folderSettingColumn;
		mPosition = POSITION_LEFT_ABOVE;

		// Space is measured from the icon centre sideways and from the icon edges vertically,
		// within the container rectangle.
		int leftSpace = folderIconRect.centerX() - arrowImageViewRect.left;
		int rightSpace = arrowImageViewRect.right - folderIconRect.centerX();
		int topSpace = folderIconRect.top - arrowImageViewRect.top;
		int bottomSpace = arrowImageViewRect.bottom - folderIconRect.bottom;

		boolean isCycle = true;
		// Room the arrow needs between the panel edge and the icon centre on the side the panel is
		// anchored to.
		int realUseMargin = (int) (mUserFolderConfig.folderArrowMargin
				+ mUserFolderConfig.folderArrowWidth / 2);

		int folderRow = mUserFolderConfig.folderSettingColumn;
		while (isCycle) {
			// Centre placement needs half the width free on both sides. Example: with 400 and 200
			// free, a width of 500 fails both tests and is narrowed, while 380 fits centred
			// because 400 and 200 both exceed 190.
			if (leftSpace > mRealWidth / 2 && rightSpace > mRealWidth / 2) {
				mPosition = topSpace >= bottomSpace ? POSITION_CENTER_ABOVE : POSITION_CENTER_BELOW;
				// Unless mWhereOpen is 2, centred panels always open below the icon.
				if (mWhereOpen != 2) {
					mPosition = POSITION_CENTER_BELOW;
				}
				isCycle = false;
			} else if (mRealWidth - realUseMargin <= rightSpace
					|| mRealWidth - realUseMargin <= leftSpace) {
				// The panel extends toward the side with more room and opens above when there is
				// at least as much space above as below.
				mPosition = leftSpace >= rightSpace ? topSpace >= bottomSpace
						? POSITION_LEFT_ABOVE
						: POSITION_LEFT_BELOW : topSpace >= bottomSpace
						? POSITION_RIGHT_ABOVE
						: POSITION_RIGHT_BELOW;
				// When mWhereOpen is not 2, both branches of each nested choice give the BELOW
				// value, so only the left or right choice remains.
				if (mWhereOpen != 2) {
					mPosition = leftSpace >= rightSpace ? topSpace >= bottomSpace
							? POSITION_LEFT_BELOW
							: POSITION_LEFT_BELOW : topSpace >= bottomSpace
							? POSITION_RIGHT_BELOW
							: POSITION_RIGHT_BELOW;
				}
				isCycle = false;
			} else {
				// Drops one column and recomputes the width with the same formula as
				// mSettingWidth, then tests the fit again.
				folderRow--;
				mRealWidth = (int) (mUserFolderConfig.folderContentPaddingLeft
						+ mUserFolderConfig.folderContentPaddingRight
						+ mUserFolderConfig.folderItemWidth * folderRow
						+ mUserFolderConfig.folderItemHdistance * (folderRow - 1)
						+ mBgPaddingRect.left + mBgPaddingRect.right);
			}
		}

		// The column count used by bindData is clamped to at least one.
		if (folderRow > 0) {
			mUserFolderConfig.folderRealColumn = folderRow;
		} else {
			mUserFolderConfig.folderRealColumn = 1;
		}
	}

	/**
	 * 计算限制高度
	 * 
	 * @param folderIconRect
	 *            文件夹图标区域
	 * @param arrowImageViewRect
	 *            容器区域
	 */
	private void calculateLimitHeight(Rect folderIconRect, Rect arrowImageViewRect) {
		// The arrow anchors to the icon's top edge and measures room upward for ABOVE positions,
		// and uses the bottom edge and room downward otherwise.
		mArrowX = folderIconRect.centerX();
		mArrowY = 0;
		int limitHeight = 0;
		if (mPosition == POSITION_LEFT_ABOVE || mPosition == POSITION_RIGHT_ABOVE
				|| mPosition == POSITION_CENTER_ABOVE) {
			mArrowY = folderIconRect.top;
			limitHeight = folderIconRect.top - arrowImageViewRect.top;
		} else {
			mArrowY = folderIconRect.bottom;
			limitHeight = arrowImageViewRect.bottom - folderIconRect.bottom;
		}

		setLimitHeight(limitHeight);
	}

	/**
	 * 显示文件夹
	 * 
	 * @param animated
	 *            是否添加动画
	 * @param pivotX
	 *            x坐标
	 * @param pivotY
	 *            y坐标
	 */
	public void show(boolean animated, int pivotX, int pivotY) {
		// calculateRect reads mRealWidth and mRealHeight, so show must follow setPositionData and
		// bindData or the hit areas will be stale.
		calculateRect();
		setVisibility(View.VISIBLE);
		mFolderPivotX = pivotX;
		mFolderPivotY = pivotY;
		// The animated open scales and fades from zero to full around the given pivot over
		// ANIMATION_DURATION.
		if (animated) {
    		CompatibleUtils.setPivotX(this, pivotX);
            CompatibleUtils.setPivotY(this, pivotY);
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
			PropertyValuesHolder pX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
			PropertyValuesHolder pY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
			mFolderAnimator = ObjectAnimator.ofPropertyValuesHolder(CompatibleUtils.getPropertyValuesHolderObject(this), alpha, pX, pY);
			mFolderAnimator.setDuration(ANIMATION_DURATION);
			mFolderAnimator.start();
		} else {
			// An animated close left the folder faded and shrunk to nothing.
			CompatibleUtils.setAlpha(this, 1);
			CompatibleUtils.setScaleX(this, 1);
			CompatibleUtils.setScaleY(this, 1);
		}
		
		// The icon is reset and the folder frame notified only when an icon is attached.
		if (mFolderIcon != null) {
			mFolderIcon.resetIcon();
			LauncherApplication.sendMessage(R.id.folderFrameLayout, this, IMessageId.FOLDER_ICON_EDIT_ID, 0);
		}
	}

	/**
	 * 关闭文件夹
	 * 
	 * @param animated
	 *            是否添加动画
	 */
	public void close(boolean animated) {
		// Edit state is dropped first, so shaking stops and edit icons clear before the panel goes
		// away.
		changeEditStatus(false);

		if (animated) {
    		CompatibleUtils.setPivotX(this, mFolderPivotX);
            CompatibleUtils.setPivotY(this, mFolderPivotY);
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
			PropertyValuesHolder pX = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
			PropertyValuesHolder pY = PropertyValuesHolder.ofFloat("scaleY", 1, 0);

			mFolderAnimator = ObjectAnimator.ofPropertyValuesHolder(CompatibleUtils.getPropertyValuesHolderObject(this), alpha, pX, pY);
			mFolderAnimator.setDuration(ANIMATION_DURATION);
			// Teardown is posted from the animation's end callback, so unwrapping and clearing the
			// pages happen on a later pass of the view thread.
			mFolderAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					CustomUserFolder.this.post(new Runnable() {
						@Override
						public void run() {
							CompatibleUtils.unwrap(CustomUserFolder.this);
							clearView();
						}
					});
				}
			});
			mFolderAnimator.start();
		} else {
			CompatibleUtils.unwrap(CustomUserFolder.this);
			clearView();
		}
		
		// The opened flag is cleared only when both the info and the icon are present.
		if (mUserFolderInfo != null && mFolderIcon != null) {
			mUserFolderInfo.opened = false;
			mFolderIcon.resetIcon();
		}
	}

	/**
	 * 设置控制器
	 * 
	 * @param launcher
	 *            控制器
	 */
	public void setLauncher(WeakReference<ILauncher> launcher) {
		mLauncher = launcher;
	}

	/**
	 * 设置拖动控制器
	 * 
	 * @param dragController
	 *            拖动控制器
	 */
	@Override
	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	/**
	 * 获得用户文件夹信息对象
	 * 
	 * @return 用户文件夹信息对象
	 */
	public UserFolderInfo getUserFolderInfo() {
		return mUserFolderInfo;
	}

	@Override
	public UserFolderInfo getInfo() {
		return mUserFolderInfo;
	}

	/**
	 * 设置用户文件夹信息对象
	 * 
	 * @param userFolderInfo
	 *            用户文件夹信息对象
	 */
	public void setUserFolderInfo(UserFolderInfo userFolderInfo) {
		mUserFolderInfo = userFolderInfo;
	}

	/**
	 * 获得文件夹内容数量
	 * 
	 * @return 文件夹内容数量
	 */
	public int getContentSize() {
		if (mUserFolderInfo == null || mUserFolderInfo.contents == null) {
			return 0;
		} else {
			return mUserFolderInfo.contents.size();
		}
	}

	/**
	 * 获得打开本文件夹的文件夹图标
	 * 
	 * @return 打开本文件夹的文件夹图标
	 */
	public FolderIcon getFolderIcon() {
		return mFolderIcon;
	}

	/**
	 * 设置本文件夹的文件夹图标
	 * 
	 * @param folderIcon
	 *            文件夹图标
	 */
	public void setFolderIcon(FolderIcon folderIcon) {
		mFolderIcon = folderIcon;
	}

	/**
	 * 获取本文件夹真实宽度
	 * 
	 * @return 本文件夹真实宽度
	 */
	public int getRealWidth() {
		return mRealWidth;
	}

	/**
	 * 获得文件夹打开位置
	 * 
	 * @return 文件夹打开位置
	 */
	public int getWhereOpen() {
		return mWhereOpen;
	}

	/**
	 * 设置文件夹打开位置
	 * 
	 * @param whereOpen
	 *            文件夹打开位置
	 */
	public void setWhereOpen(int whereOpen) {
		mWhereOpen = whereOpen;
	}

	/**
	 * 获取是否可以编辑图标
	 * 
	 * @return 是否可以编辑图标
	 */
	public boolean isInEditState() {
		return mIsInEditState;
	}

	/**
	 * 设置是否使图标处于编辑状态
	 * 
	 * @param isInEditState
	 *            是否使图标处于编辑状态
	 */
	public void setIsInEditState(boolean isInEditState) {
		mIsInEditState = isInEditState;
	}

	/**
	 * 获取是否图标事件处理器
	 * 
	 * @return 图标事件处理器
	 */
	public BubbleTextView.ControlIconEventHandler getControlIconEventHandler() {
		return mControlIconEventHandler;
	}

	/**
	 * 设置图标事件处理器
	 * 
	 * @param controlIconEventHandler
	 *            图标事件处理器
	 */
	public void setControlIconEventHandler(
			BubbleTextView.ControlIconEventHandler controlIconEventHandler) {
		mControlIconEventHandler = controlIconEventHandler;
	}

	/**
	 * 获得进入或退出动画效果
	 * 
	 * @return 进入或退出动画效果
	 */
	public Animator getFolderAnimator() {
		return mFolderAnimator;
	}

	/**
	 * 获取拖动文件夹监听器
	 * 
	 * @return 文件夹监听器
	 */
	public OnUserFolderDragListener getUserFolderDragListener() {
		return mUserFolderDragListener;
	}

	/**
	 * 设置文件夹监听器
	 * 
	 * @param userFolderDragListener
	 *            拖动文件夹监听
	 */
	public void setUserFolderDragListener(OnUserFolderDragListener userFolderDragListener) {
		mUserFolderDragListener = userFolderDragListener;
	}

	/**
	 * 获得user文件夹服务接口
	 * 
	 * @return 获得user文件夹服务接口
	 */
	public IUserFolderService getUserFolderService() {
		return mUserFolderService;
	}

	/**
	 * 设置user文件夹服务接口
	 * 
	 * @param userFolderService
	 *            服务接口实现类
	 */
	public void setUserFolderService(IUserFolderService userFolderService) {
		mUserFolderService = userFolderService;
	}

	/**
	 * 卸载应用程序
	 * 
	 * @param shortcutInfo
	 *            用户文件夹信息
	 */
	public void uninstrallApp(ShortcutInfo shortcutInfo) {
		// Removes only the first item whose intent matches under Intent.filterEquals (same action,
		// data, type, class and categories), then refreshes the unread count, rebuilds the pages
		// and notifies the folder frame.
		ArrayList<ShortcutInfo> contents = mUserFolderInfo.contents;
		int size = contents.size();
		for (int i = 0; i < size; i++) {
			ShortcutInfo info = contents.get(i);
			if (info.intent != null && info.intent.filterEquals(shortcutInfo.intent)) {
				mUserFolderInfo.contents.remove(i);
				break;
			}
		}
		
		if (mFolderIcon != null) {
	    	int count = mNotificationControler.getTotalUnReadCount(mFolderIcon.mInfo);
	    	mNotificationControler.setFolderIconUnreadCount(mFolderIcon, count);
			mFolderIcon.update();
		}
		
		bindData(mUserFolderInfo);
		LauncherApplication.sendMessage(R.id.folderFrameLayout, this, IMessageId.DOCK_FOLDER_EDIT_STATE_CHANGE, 0);
		invalidate();
	}

	@Override
	public void onFolderInfoChange(String newName, ArrayList<ShortcutInfo> newContents,
			int repeatType, boolean onlySaveName) {
		// The old contents list is kept as delContents before any replacement, so the models can
		// tell what to remove.
		ArrayList<ShortcutInfo> delContents = null;
		if (mUserFolderInfo != null) {
			mUserFolderInfo.title = newName;
			delContents = mUserFolderInfo.contents;
			// With onlySaveName the title changes but the contents list stays as it was, ignoring
			// newContents.
			if (!onlySaveName) {
				mUserFolderInfo.contents = newContents;
			}
		}

		boolean isShowAppDrawer = false;
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			// Whether the app drawer is visible decides which folder copy refWorkSpaceFolder
			// updates.
			if (launcher != null && launcher.isViewVisible(R.id.appdrawer)) {
				isShowAppDrawer = true;
			}
		}
		
		// 发送文件夹更新的消息
		LauncherApplication.sendMessage(R.id.folderFrameLayout, this, IMessageId.FOLDER_REMAME_ID, 0, isShowAppDrawer);

		// 更新workspace或者appdrawer内相应的文件夹图标
		refWorkSpaceFolder(mUserFolderInfo, repeatType, isShowAppDrawer, delContents);

		LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_REFRESH_ICON_TITLE_MODE, 0);
	}

	/**
	 * 同步Workspace、Dock或者appdrawer上文件夹图标
	 * 
	 * @param folderInfo
	 *            更新过的文件夹数据
	 * @param repeatType
	 *            文件夹图标类型:0--Workspace，1--Dock
	 * @param isShowAppDrawer
	 *            是否在AppDrawer上显示
	 * @param delContents
	 *            需要删除的内容
	 */
	public void refWorkSpaceFolder(UserFolderInfo folderInfo, int repeatType, boolean isShowAppDrawer,
			ArrayList<ShortcutInfo> delContents) {
		// Updates the matching folder copy in exactly one place: the app drawer when it is
		// showing, else the dock for repeatType 1 or the workspace for 0. It then recounts that
		// icon's unread total and redraws it.
		Launcher launcher = null;
		if (mLauncher != null) {
			launcher = (Launcher) mLauncher.get();
			if (launcher == null) {
				return;
			}
		}

		FolderIcon folderIcon = null;
		if (folderInfo != null) {
			long folderInfoId = folderInfo.id;
			// The app drawer copy gets the same title and the same contents list object, is saved
			// through the app drawer service, and the drawer is told the folder was updated.
			if (isShowAppDrawer) {
				View view = launcher.getView(R.id.appdrawer);
				if (!(view instanceof AppDrawer)) {
					return;
				}
				AppDrawer appDrawer = (AppDrawer) view;
				folderIcon = appDrawer.getFloderIcon(folderInfoId);
				if (folderIcon != null && folderIcon.mInfo != null) {
					folderIcon.mInfo.title = folderInfo.title;
					folderIcon.mInfo.contents = folderInfo.contents;
					AppDrawerFactory.getService().updateFolder(folderIcon.mInfo);
					LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_FOLDER_UPDATED_ID, 0, folderIcon.mInfo);
				}
			} else {
				// The dock copy gets fresh ShortcutInfo copies built with a flag for whether the
				// item has an intent; null entries are skipped. The dock model is then updated
				// with the deleted contents.
				if (repeatType == 1) {
					View view = launcher.getView(R.id.dock);
					if (view != null && view instanceof PadDockLayout) {
						view = (PadDockLayout) view;
						folderIcon = ((PadDockLayout) view).getFloderIcon(folderInfoId);
					}
					if (folderIcon != null && folderIcon.mInfo != null && folderInfo != null) {
						folderIcon.mInfo.title = folderInfo.title;
						ArrayList<ShortcutInfo> newContents = new ArrayList<ShortcutInfo>();
						if (folderInfo.contents != null) {
							for (ShortcutInfo shortcutInfo : folderInfo.contents) {
								if (shortcutInfo != null) {
									// 根据type进行创建，可以保证dock上面app的icon不变
									if (shortcutInfo.intent == null) {
										ShortcutInfo newShortcutInfo = new ShortcutInfo(shortcutInfo,
												false);
										newContents.add(newShortcutInfo);
									} else {
										ShortcutInfo newShortcutInfo = new ShortcutInfo(shortcutInfo,
												true);
										newContents.add(newShortcutInfo);
									}
								}
							}
						}
						folderIcon.mInfo.contents = newContents;

						// The dock item is saved as closed and the dock is asked to refresh that
						// item.
						DockItemInfo dockItemInfo = new DockItemInfo(folderIcon.mInfo,
								folderIcon.mInfo.index, null);
						dockItemInfo.opened = false;
						IDockModel dockModel = LauncherApplication.getDataOperator().getDockModel();
						dockModel.updateItem(dockItemInfo, delContents);
						LauncherApplication.sendMessage(R.id.dock, this, IMessageId.DOCK_REFRESH_FOLDER_ITEM, 0, dockItemInfo);
					}
				} else if (repeatType == 0) {
					// The workspace copy is looked up by folder id; any item whose refId differs
					// from that id is replaced by a copy before the screen model saves the folder.
					folderIcon = launcher.mWorkspace.getFloderIcon(folderInfoId);
					if (folderIcon != null && folderIcon.mInfo != null) {
						// Apps picked from the drawer go in as the page's own copies, as on the
						// dock; the folder's own apps keep their rows.
						ArrayList<ShortcutInfo> contents = folderIcon.mInfo.contents;
						for (int i = 0; i < contents.size(); i++) {
							ShortcutInfo item = contents.get(i);
							if (item.refId != folderInfoId) {
								contents.set(i, new ShortcutInfo(item, item.intent != null));
							}
						}
						IScreenModel screenModel = LauncherApplication.getDataOperator().getScreenModel();
						screenModel.updateFolder(folderIcon.mInfo, delContents);
					}
				}
			}

			// The unread total is computed from the passed info but applied to whichever icon copy
			// was found.
			if (folderIcon != null) {
		    	int count = mNotificationControler.getTotalUnReadCount(folderInfo);
		    	mNotificationControler.setFolderIconUnreadCount(folderIcon, count);
				folderIcon.update();
			}
		}
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DropAnimationInfo animationInfo) {
		// Drops are never handled here; onDropCompleted on the source side handles the outcome
		// instead.
		return false;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		// Content pages receive coordinates relative to mContentRect and the original dragged
		// view, not the drag view passed in.
		mDragging = true;
		if (mScrollerViewGroup != null && mContentRect != null && mContentRect.contains(x, y)) {
			View view = mScrollerViewGroup.getCurrentView();
			if (view instanceof CustomUserFolderContentView) {
				mapPointToContent(x, y, mContentPoint);
				((CustomUserFolderContentView) view).onDragEnter(source, mContentPoint[0],
						mContentPoint[1], xOffset, yOffset, mDragOriginalView, dragInfo);
			}
		}
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		mDragging = true;
		mDragOverX = x;
		mDragOverY = y;
		// Holding over a side strip that has a page beyond it lights that edge and queues a page
		// flip after mSCROLL_DELAY; leaving both strips cancels any queued flip and clears the
		// light.
		if (mScrollerViewGroup != null && !mIsScrolling) {
			if (mLeftScrollRect != null && mLeftScrollRect.contains(x, y)
					&& mScrollerViewGroup.getPreViewIndex() >= 0) {
				if (mHandler != null && mDelayScrollRunnable != null) {
					mDelayScrollRunnable.setDirection(SCROLL_LEFT);
					onPostScrollRunnable(SCROLL_LEFT);
					mHandler.postDelayed(mDelayScrollRunnable, mSCROLL_DELAY);
					onEnterLeftScrollZone();
				}
			} else if (mRightScrollRect != null && mRightScrollRect.contains(x, y)
					&& mScrollerViewGroup.getNextViewIndex() >= 0) {
				if (mHandler != null && mDelayScrollRunnable != null) {
					// 延时执行
					mDelayScrollRunnable.setDirection(SCROLL_RIGHT);
					onPostScrollRunnable(SCROLL_RIGHT);
					mHandler.postDelayed(mDelayScrollRunnable, mSCROLL_DELAY);
					onEnterRightScrollZone();
				}
			} else {
				onExitScrollZone();
			}

			// After the scroll-zone handling, the current page also receives the drag position,
			// mapped into content coordinates, when it lies inside the content area.
			if (mScrollerViewGroup != null && mContentRect != null && mContentRect.contains(x, y)) {
				View view = mScrollerViewGroup.getCurrentView();
				if (view != null && view instanceof CustomUserFolderContentView) {
					mapPointToContent(x, y, mContentPoint);
					((CustomUserFolderContentView) view).onDragOver(source, mContentPoint[0],
							mContentPoint[1], xOffset, yOffset, mDragOriginalView, dragInfo);
				}
			}
		}
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		// Leaving the panel cancels any pending flip, passes the exit to the current page, and
		// resets the drag-over fields that gate re-arming.
		onExitScrollZone();
		if (mScrollerViewGroup != null) {
			View view = mScrollerViewGroup.getCurrentView();
			if (view instanceof CustomUserFolderContentView) {
				mapPointToContent(x, y, mContentPoint);
				((CustomUserFolderContentView) view).onDragExit(source, mContentPoint[0],
						mContentPoint[1], xOffset, yOffset, mDragOriginalView, dragInfo);
			}
		}

		mDragging = false;
		mDragOverX = -1;
		mDragOverY = -1;
	}

	@Override
	public void setTopViewId(int id) {
		mTopViewId = id;
	}

	@Override
	public int getTopViewId() {
		return mTopViewId;
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		if (mScrollerViewGroup != null) {
			View view = mScrollerViewGroup.getCurrentView();
			if (view instanceof CustomUserFolderContentView) {
				// Unlike the enter, over and exit events, acceptDrop passes the raw panel
				// coordinates to the page unchanged.
				return ((CustomUserFolderContentView) view).acceptDrop(source, x, y, xOffset,
						yOffset, dragView, dragInfo);
			}
		}

		return false;
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, Rect recycle) {
		// No drop-location estimate is offered; callers receive null.
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The highlight is drawn after the children, so it appears on top of the items.
		drawEdgeHeightLight(canvas);
	}

	private void drawEdgeHeightLight(Canvas canvas) {
		if (canvas != null && mEdgeState != EDGE_STATE_NONE_LIGHT) {
			if (mPaint == null) {
				mPaint = new Paint();
			}

			if (mEdgeLightRect == null) {
				mEdgeLightRect = new Rect();
			} else {
				mEdgeLightRect.setEmpty();
			}

			// The strip spans the scroll strip's height minus the bottom content padding and is
			// edgeLightWidth pixels wide, placed at the left strip's left edge or the right
			// strip's right edge.
			int top = mLeftScrollRect.top;
			int bottom = (int) (mLeftScrollRect.bottom - mUserFolderConfig.folderContentPaddingBottom);
			int left = mLeftScrollRect.left;
			int right = 0;

			int edgeLightWidth = DrawUtils.dip2px(mEDGE_LIGHT_WIDTH);

			if (mEdgeState == EDGE_STATE_LEFT_LIGHT) {
				right = left + edgeLightWidth;
				// Each gradient is created once with the coordinates of its first draw and reused
				// afterwards; the right one runs in the reverse colour order so it fades toward
				// the inside.
				if (mLeftLinearGradient == null) {
					mLeftLinearGradient = new LinearGradient(left, 0, right, 0,
							Color.parseColor(mEDGE_START_COLOR), Color.parseColor(mEDGE_END_COLOR),
							Shader.TileMode.REPEAT);
				}

				mPaint.setShader(mLeftLinearGradient);
			} else if (mEdgeState == EDGE_STATE_RIGHT_LIGHT) {
				right = mRightScrollRect.right;
				left = right - edgeLightWidth;

				if (mRightLinearGradient == null) {
					mRightLinearGradient = new LinearGradient(left, 0, right, 0,
							Color.parseColor(mEDGE_END_COLOR), Color.parseColor(mEDGE_START_COLOR),
							Shader.TileMode.REPEAT);
				}

				mPaint.setShader(mRightLinearGradient);
			}

			mEdgeLightRect.set(left, top, right, bottom);
			canvas.drawRect(mEdgeLightRect, mPaint);
		}
	}

	public void onEnterLeftScrollZone() {
	}

	public void onEnterRightScrollZone() {
	}

	/**
	 * Leaving a scroll zone only cancels the queued flip and clears the edge light.
	 */
	public void onExitScrollZone() {
		cancelScroll();
	}

	public void onScrollLeft() {
		// The light is cleared, then the panel moves to the previous page over 450 ms, but only if
		// that index is a valid child.
		mEdgeState = EDGE_STATE_NONE_LIGHT;
		invalidate();

		if (mScrollerViewGroup != null) {
			int preViewIndex = mScrollerViewGroup.getPreViewIndex();
			if (preViewIndex >= 0 && preViewIndex < mScrollerViewGroup.getChildCount()) {
				mScrollerViewGroup.gotoViewByIndex(preViewIndex, 450, true);
			}
		}
	}

	public void onScrollRight() {
		mEdgeState = EDGE_STATE_NONE_LIGHT;
		invalidate();

		if (mScrollerViewGroup != null) {
			int nextViewIndex = mScrollerViewGroup.getNextViewIndex();
			if (nextViewIndex >= 0 && nextViewIndex < mScrollerViewGroup.getChildCount()) {
				mScrollerViewGroup.gotoViewByIndex(nextViewIndex, 450, true);
			}
		}
	}

	/**
	 * Any direction other than SCROLL_LEFT lights the right edge.
	 */
	public void onPostScrollRunnable(int direction) {
		if (direction == SCROLL_LEFT) {
			mEdgeState = EDGE_STATE_LEFT_LIGHT;
		} else {
			mEdgeState = EDGE_STATE_RIGHT_LIGHT;
		}

		invalidate();
	}

	/**
	 * Removes any queued DelayScrollRunnable from the handler and clears the light, redrawing
	 * through the invalidate override.
	 */
	public void cancelScroll() {
		if (mHandler != null && mDelayScrollRunnable != null) {
			mHandler.removeCallbacks(mDelayScrollRunnable);
		}

		mEdgeState = EDGE_STATE_NONE_LIGHT;
		invalidate();
	}

	/**
	 * A single reused runnable flips one page in its stored direction. If the last drag position
	 * is still in a strip with a page beyond it, it re-lights the edge and re-posts itself, so
	 * holding in a strip keeps paging about once per mSCROLL_DELAY.
	 */
	private class DelayScrollRunnable implements Runnable {
		private int mDirection;

		DelayScrollRunnable() {
		}

		@Override
		public void run() {
			if (mDirection == SCROLL_LEFT) {
				onScrollLeft();
			} else {
				onScrollRight();
			}

			// Re-arming needs an active drag with a recorded position, so after onDragExit resets
			// the coordinates to -1 it stops.
			if (mDragging && mDragOverX > 0 && mDragOverY > 0 && mHandler != null
					&& mScrollerViewGroup != null) {
				if (mLeftScrollRect != null && mLeftScrollRect.contains(mDragOverX, mDragOverY)
						&& mScrollerViewGroup.getPreViewIndex() >= 0) {
					cancelScroll();
					onPostScrollRunnable(mDirection);
					mDelayScrollRunnable.setDirection(SCROLL_LEFT);
					mHandler.postDelayed(mDelayScrollRunnable, mSCROLL_DELAY);
					onEnterLeftScrollZone();
				} else if (mRightScrollRect != null && mRightScrollRect.contains(mDragOverX, mDragOverY)
						&& mScrollerViewGroup.getNextViewIndex() >= 0) {
					cancelScroll();
					onPostScrollRunnable(SCROLL_RIGHT);
					mDelayScrollRunnable.setDirection(SCROLL_RIGHT);
					mHandler.postDelayed(mDelayScrollRunnable, mSCROLL_DELAY);
					onEnterRightScrollZone();
				}
			}
		}

		void setDirection(int direction) {
			mDirection = direction;
		}
	}

	/**
	 * 计算文件夹坐标轴相关的数据
	 * 
	 */
	private void calculateRect() {
		// The scroll strips and the content area all start below the non-content header inside the
		// background padding. The strips are folderScrollWidth wide at each side, and the content
		// area spans the inner width down to mRealHeight.
		if (mUserFolderConfig == null || mBgPaddingRect == null) {
			return;
		}

		if (mLeftScrollRect == null) {
			mLeftScrollRect = new Rect();
		} else {
			mLeftScrollRect.setEmpty();
		}

		int top = (int) (mBgPaddingRect.top + mUserFolderConfig.folderExceptContentHeight);
		int bottom = mRealHeight - mBgPaddingRect.bottom;
		int left = mBgPaddingRect.left;

		mLeftScrollRect.set(left, top, (int) mUserFolderConfig.folderScrollWidth + left, bottom);

		if (mRightScrollRect == null) {
			mRightScrollRect = new Rect();
		} else {
			mRightScrollRect.setEmpty();
		}

		int right = mRealWidth - mBgPaddingRect.right;

		mRightScrollRect.set(right - (int) mUserFolderConfig.folderScrollWidth, top, right, bottom);

		if (mContentRect == null) {
			mContentRect = new Rect();
		} else {
			mContentRect.setEmpty();
		}

		mContentRect.set(mBgPaddingRect.left, top, mRealWidth - mBgPaddingRect.right, mRealHeight);
	}

	/**
	 * 坐标映射到文件夹显示内容区域
	 * 
	 * @param x
	 *            原始坐标x
	 * @param y
	 *            原始坐标y
	 * @param point
	 *            输出信息
	 */
	private void mapPointToContent(int x, int y, int[] point) {
		// Points outside the content area map to -1, -1; callers pass the shared mContentPoint
		// array.
		if (point == null || point.length < 2) {
			return;
		}

		if (mContentRect != null && mContentRect.contains(x, y)) {
			point[0] = x - mContentRect.left;
			point[1] = y - mContentRect.top;
		} else {
			point[0] = -1;
			point[1] = -1;
		}
	}

	/**
	 * Returns the ShortcutInfo.index of a view's tag, or -1 for a null view or a view without a
	 * ShortcutInfo tag.
	 */
	private int getViewFolderIndex(View view) {
		int mDragViewFolderIndex = -1;
		if (view != null) {
			Object object = view.getTag();
			if (object != null && object instanceof ShortcutInfo) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) object;
				mDragViewFolderIndex = shortcutInfo.index;
			}
		}

		return mDragViewFolderIndex;
	}

	/**
	 * 获得文件夹背景的padding
	 * 
	 * @return 文件夹背景的padding
	 */
	public Rect getBgPaddingRect() {
		return mBgPaddingRect;
	}

	public static int getAnimationDuration() {
		return ANIMATION_DURATION;
	}

	@Override
	public void invalidate() {
		// In compatible mode redraws are limited to mDirtyRect; otherwise the whole view is
		// invalidated.
		if (CompatibleUtils.NEEDS_COMPATIBLE && mDirtyRect != null) {
			invalidate(mDirtyRect);
		} else {
			super.invalidate();
		}
	}

	public void showToast(String text, int duration) {
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.showToast(text, duration);
			}
		}
	}

	/**
	 * 检查是否需要文件夹进行主题设置
	 * 
	 * @return true表示需要
	 */
	public boolean mIsNeedChangeFolderTheme() {
		boolean bFlag = false;

		// The theme applies only when a theme is active and the theme manager returns a folder
		// theme bean for id 7.
		if (ThemeManager.getInstance(mContext).isApplyTheme()) {
			FolderThemeBean bean = (FolderThemeBean) ThemeManager.getInstance(mContext)
					.getThemeBean(7);
			if (bean != null) {
				bFlag = true;
			}
		}

		return bFlag;
	}

	/**
	 * 重置文件夹主题
	 */
	public void resetFolderTheme() {
		// Restores the built-in background drawables on the panel, name field, both arrows and the
		// edit button, then refreshes the indicator icons.
		RelativeLayout folder = (RelativeLayout) this.findViewById(R.id.folderRelativeLayout);
		TextView editText = (TextView) this.findViewById(R.id.folderEditText);

		ImageView bottomImgView = (ImageView) this.findViewById(R.id.folderBottomArrow);
		ImageView topImgView = (ImageView) this.findViewById(R.id.folderTopArrow);
		TextView betweenText = (TextView) this.findViewById(R.id.folderTextView);

		folder.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.folder_userfolder_bg));
		editText.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.folder_userfolder_edittext_bg));
		bottomImgView.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.folder_bottom_arrow));
		topImgView.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.folder_top_arrow));
		betweenText.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.folder_userfolder_edit_selector));

		if (mScreenIndicator != null) {
			mScreenIndicator.setThemeIcon();
		}
	}

	/**
	 * 改变文件夹主题
	 */
	public void changeFolderTheme() {
		RelativeLayout folder = (RelativeLayout) this.findViewById(R.id.folderRelativeLayout);
		TextView editText = (TextView) this.findViewById(R.id.folderEditText);

		ImageView bottomImgView = (ImageView) this.findViewById(R.id.folderBottomArrow);
		ImageView topImgView = (ImageView) this.findViewById(R.id.folderTopArrow);
		TextView betweenText = (TextView) this.findViewById(R.id.folderTextView);
		Drawable drawable = null;

		// Same five views as resetFolderTheme, but each drawable comes from ThemeFactory for theme
		// id 7 with the built-in resource passed alongside.
		drawable = ThemeFactory.getDrawable(mContext, 7,
				R.drawable.folder_userfolder_bg);
		folder.setBackgroundDrawable(drawable);
		drawable = ThemeFactory.getDrawable(mContext, 7,
				R.drawable.folder_userfolder_edittext_bg);
		editText.setBackgroundDrawable(drawable);

		drawable = ThemeFactory.getDrawable(mContext, 7,
				R.drawable.folder_bottom_arrow);
		bottomImgView.setBackgroundDrawable(drawable);

		drawable = ThemeFactory.getDrawable(mContext, 7,
				R.drawable.folder_top_arrow);
		topImgView.setBackgroundDrawable(drawable);

		drawable = ThemeFactory.getDrawable(mContext, 7,
				R.drawable.folder_userfolder_edit_selector);
		betweenText.setBackgroundDrawable(drawable);

		if (mScreenIndicator != null) {
			mScreenIndicator.setThemeIcon();
		}
	}

	/**
     * 清理资源
     */
	@Override
	public void cleanup() {
		// Drops the launcher reference, stops the shared shake, and cancels the open or close
		// animation. Once mShakeValueAnimator is null, removeAllPageContentView no longer detaches
		// or clears anything.
		mLauncher = null;

		stopIconShake();
		mShakeValueAnimator = null;

		if (mFolderAnimator != null) {
			mFolderAnimator.cancel();
			mFolderAnimator = null;
		}
		
		mNotificationControler = null;
	}

	/**
	 * 显示文件夹命名对话
	 */
	private void showNameEditDialog() {
		if (mLauncher == null) {
			return;
		}

		Launcher launcher = (Launcher) mLauncher.get();
		if (launcher == null) {
			return;
		}

		// The launcher shows the dialog by id; the dialog itself comes from createDialog, which
		// uses this folder as its listener.
		launcher.showDialog(IDialogId.DIALOG_FOLDER_NAME, null);
	}

	public Dialog createDialog() {
		Dialog dialog = null;
		if (mUserFolderInfo != null) {
			// No dialog is built without folder info; the current title seeds the name field.
			NameEditDialog mNameEditDialog = new NameEditDialog(getContext(), this,
					(String) mUserFolderInfo.title);
			dialog = mNameEditDialog.getDialog();
		}

		return dialog;
	}

	@Override
	public void onOkClick(Object object) {
		// Only an object whose exact class is String is treated as a new name. It updates the
		// stored title and the name field, then propagates as a name-only change using the folder
		// icon's type as repeatType.
		if (object.getClass().getName().equals("java.lang.String")) {
			mUserFolderInfo.title = (String) object;
			mFolderEditText.setText((String) object);
			onFolderInfoChange((String) mUserFolderInfo.title, null,
					mFolderIcon.getFolderIconType(), true);
		}

		// The dialog is closed on both OK and cancel when the launcher is still reachable.
		Launcher launcher = null;
		if (mLauncher != null) {
			launcher = (Launcher) mLauncher.get();
			if (launcher == null) {
				return;
			}
		}

		if (launcher != null) {
			launcher.closeDialog(IDialogId.DIALOG_FOLDER_NAME);
		}
	}

	@Override
	public void onCancelClick() {
		Launcher launcher = null;
		if (mLauncher != null) {
			launcher = (Launcher) mLauncher.get();
			if (launcher == null) {
				return;
			}
		}

		if (launcher != null) {
			launcher.closeDialog(IDialogId.DIALOG_FOLDER_NAME);
		}
	}
	
	public void setFolderElementHandlingListener(
			FolderElementHandlingListener mFolderElementHandlingListener) {
		this.mFolderElementHandlingListener = mFolderElementHandlingListener;
	}

	/**
	 * 清掉自身状态
	 */
	private void clearView() {
		// Hides the panel, then detaches the shake controllers and removes every page.
		setVisibility(View.GONE);

		if (mScrollerViewGroup != null) {
			removeAllPageContentView();
			mScrollerViewGroup.removeAllViews();
		}
	}
	
	/**
	 * 从屏幕容器中移除视图
	 */
	private void removeAllPageContentView() {
		// Every item's shake controller is unhooked from the shared animator and from its view
		// before the page is emptied, so detached items stop receiving shake updates.
		if (mScrollerViewGroup != null && mShakeValueAnimator != null) {
			int screenCount = mScrollerViewGroup.getChildCount();
			for (int i = 0; i < screenCount; i++) {
				View itemChild = mScrollerViewGroup.getChildAt(i);
				if (itemChild != null && itemChild instanceof CustomUserFolderContentView) {
					CustomUserFolderContentView contentView = (CustomUserFolderContentView) itemChild;
					int contentItemCount = contentView.getChildCount();
					for (int j = 0; j < contentItemCount; j++) {
						View item = contentView.getChildAt(j);
						if (item != null && item instanceof BubbleTextView) {
							BubbleTextView bubbleTextView = (BubbleTextView) item;
							ShakeAnimationController sharkAnimationController = bubbleTextView
							        .getShakeAnimationController();
							if (sharkAnimationController != null) {
								sharkAnimationController.setTargetView(null);
								bubbleTextView.setShakeAnimationController(null);
								mShakeValueAnimator.removeListener(sharkAnimationController);
								mShakeValueAnimator.removeUpdateListener(sharkAnimationController);
							}
						}
					}
	
					contentView.removeAllViews();
				}
			}
		}
	}
}
