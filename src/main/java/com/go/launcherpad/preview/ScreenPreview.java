/*
 * Shows each workspace screen as a scaled-down snapshot card in a horizontal strip, and lets the
 * app drawer drop items onto those cards. initScreens draws every CellLayout into a bitmap through
 * getLayoutBitmap, wraps it in a SingleScreen child tagged with its screen index, and registers
 * that child as a drop target under R.id.appdrawer; removeAllSingleScreen undoes all three. When a
 * drag enters a card, the card checks whether the item fits, picks a background to match, and
 * schedules a delayed jump to the workspace. A drop adds the item to the workspace cell and
 * shrinks the drag view, and this outer class relays that animation's callbacks back to the card
 * at mDropScreen. setWorkspace, setLauncher and setButtonStateListener must be called before
 * initScreens, clicks or drags.
 */
package com.go.launcherpad.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.go.component.CellLayout;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;
import com.go.launcherpad.gowidget.GoWidgetDetailIcon;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.DrawUtils;
import com.go.utils.Utilities;

import java.lang.ref.WeakReference;

/**
 * Acts as the click listener for every card and as the listener for mToSmallerAnimation, so the
 * animation callbacks arrive here rather than on a card.
 */
public class ScreenPreview extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
		Animation.AnimationListener, ICleanup {

	/**
	 * Scratch arrays shared by all cards; estimateDropCell overwrites them in place, first with
	 * card coordinates and then with the matching workspace coordinates.
	 */
	private int[] mXY;
	private int[] mOffsetXY;
	/**
	 * Receives the target cell from workspace.estimateDropCell, and doAddToCell later reads it.
	 */
	private int[] mTempCell;
	private Drawable mBackground; // 默认背景
	private Drawable mBackgroundLight; // 可放入时的背景
	private Drawable mBackgroundFull; // 已满时的背景
	/**
	 * Filled with the padding of addtoscreen_bg; its left and right values shrink the card width
	 * that is available for the snapshot.
	 */
	private Rect mBgRect;

	/**
	 * Delay in milliseconds between entering a card that fits the item and the automatic switch to
	 * the workspace.
	 */
	public static final int WAITING_TIME_DRAG_TO_WORKSPACE = 1000;
	/**
	 * Loaded from resources; onLayout centres the cards when there are fewer children than this.
	 */
	private int mDefaultCountPerPage; // 默认一页有缩略图个数
	public int mCountPerPage = 5; // 一页有缩略图个数
	/**
	 * These public sizes are set by the owner: onMeasure reads mRealWidth, and onLayout reads
	 * mLayoutWidth, mCardWidth and mGap.
	 */
	public int mLayoutWidth = 0; // 布局宽度（包含paddingl,paddingr)
	public int mRealWidth = 0;
	public int mGap = 0; // 两个卡片的gap
	public int mCardWidth = 0;

	/**
	 * Card states; setBackgroundImage maps NORMAL to mBackground, SELECT and DROP to
	 * mBackgroundLight, and FAIL to mBackgroundFull.
	 */
	private static final int STATE_NORMAL = 0; // 正常状态
	private static final int STATE_SELECT = 2; // 可用状态
	private static final int STATE_DROP = 3;
	private static final int STATE_FAIL = 4; // 错误状态

	/**
	 * Index of the card where the last successful auto-add happened, so the outer animation
	 * callbacks can find that card.
	 */
	private int mDropScreen;

	/**
	 * Each use calls get() and checks the result for null before touching the workspace or
	 * launcher.
	 */
	private WeakReference<Workspace> mWorkspace;
	private WeakReference<ILauncher> mLauncher;
	private boolean mFirstLayout = true; // 是否是第一次调用onLayout()
	private float mLastMotionX;
	/**
	 * Played on the DragView after a successful drop.
	 */
	private ScaleAnimation mToSmallerAnimation;
	private static final float SMALL_SCALE = 0.7f;
	private static final int ANIMDURATION = 350;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * A value of -1 means the snapshot size has not been computed yet; setSingleScreenSize fills
	 * both values once, and removeAllSingleScreen resets them.
	 */
	private int mSingleScreenWidth = -1;
	private int mSingleScreenHeight = -1;

	/**
	 * Factor from CellLayout content size to snapshot size, applied to the canvas in
	 * getLayoutBitmap.
	 */
	private float mToSingleScale;

	private Context mContext;

	private Boolean mIsLeave = false;

	public ScreenPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ScreenPreview(Context context) {
		super(context);
		mContext = context;
	}

	public void setWorkspace(WeakReference<Workspace> workspace) {
		mWorkspace = workspace;
	}

	public void setLauncher(WeakReference<ILauncher> launcher) {
		mLauncher = launcher;
	}

	private void initAnimation() {
		// Scales about the view centre from 1 down to SMALL_SCALE; because fillAfter is false, the
		// view returns to full size once the animation finishes.
		mToSmallerAnimation = new ScaleAnimation(1, SMALL_SCALE, 1, SMALL_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mToSmallerAnimation.setDuration(ANIMDURATION);
		mToSmallerAnimation.setFillAfter(false);
		mToSmallerAnimation.setAnimationListener(this);
	}

	/**
	 * 初始背景图片
	 * */
	private void initDrawable() {
		Resources resource = getResources();
		// A separate drawable instance is fetched only so its padding can be read into mBgRect.
		resource.getDrawable(R.drawable.addtoscreen_bg).getPadding(mBgRect);
		mBackground = resource.getDrawable(R.drawable.addtoscreen_bg);
		mBackgroundLight = resource.getDrawable(R.drawable.addtoscreen_selece);
		mBackgroundFull = resource.getDrawable(R.drawable.addtoscreen_bg_full);
	}

	/**
	 * The scratch arrays, mBgRect and the default drawables are created only here, so an instance
	 * built in code without inflation never gets them.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mXY = new int[2];
		mOffsetXY = new int[2];
		mTempCell = new int[2];

		mDefaultCountPerPage = getResources().getInteger(R.integer.screen_preview_default_count);
		mBgRect = new Rect();
		initDrawable();
		initAnimation();
	}

	public void onClick(View v) {
		if (v instanceof SingleScreen) {
			// The tag is the screen index that initScreens assigned, so a click snaps the
			// workspace to that screen.
			int screenNum = (Integer) ((SingleScreen) v).getTag();
			Workspace workspace = mWorkspace.get();
			if (workspace != null) {
				workspace.snapToScreen(screenNum);
			}

			mIsLeave = true;
			// The listener is called even when the workspace reference has been cleared, and it
			// then receives null.
			mListener.onLeaving(screenNum, workspace, mIsLeave);
		}
	}

	public boolean onLongClick(View view) {
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured width comes from mRealWidth, set by the owner, and the measured height is
		// the size given in heightMeasureSpec.
		final int width = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(mRealWidth, width); // 再设置
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		int oneHeight = b - t;
		int childCount = getChildCount();
		int plusX = 0;
		int screenleft = 0;

		int finalWidth = 0;
		int finalHeight = 0;
		int screentop = 0;
		// Fewer cards than the default are centred; for example, with 3 cards of 100 px, a gap of
		// 20 and mLayoutWidth 600, allWidth is 340 and the margin is 130, so the cards start at
		// 130, 250 and 370.
		if (childCount < mDefaultCountPerPage) {
			int allWidth = mCardWidth * childCount + mGap * (childCount - 1);
			int margin = (mLayoutWidth - allWidth) >> 1;
			screenleft = margin;
			for (int i = 0; i < childCount; i++) {
				View current = (View) getChildAt(i);
				finalWidth = screenleft + mCardWidth;
				finalHeight = screentop + oneHeight;
				current.measure(mCardWidth, oneHeight);
				current.layout(screenleft, screentop, finalWidth, finalHeight);
				screenleft += (mCardWidth + mGap);
			}
		} else {
			// With many cards, card i starts at i*(card+gap)+gap/2; for cards of 100 px and a gap
			// of 20 that gives 10, 130, 250 and so on, with no centring.
			plusX = mCardWidth + mGap;
			for (int i = 0; i < childCount; i++) {
				View current = (View) getChildAt(i);
				screenleft = plusX * i + mGap / 2;
				finalWidth = screenleft + mCardWidth;
				finalHeight = screentop + oneHeight;
				current.measure(mCardWidth, oneHeight);
				current.layout(screenleft, screentop, finalWidth, finalHeight);
			}
		}
		if (mFirstLayout) {
			mFirstLayout = false;
		}
	}

	/**
	 * Unregisters each card from the DragController and recycles its bitmaps before removing the
	 * views. The whole body, including removeAllViews, is skipped when mLauncher is null.
	 */
	public void removeAllSingleScreen() {
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null && launcher instanceof Launcher) {
				DragController dragLayer = ((Launcher) launcher).getDragController();
				int count = getChildCount();
				for (int i = 0; i < count; ++i) {
					View view = getChildAt(i);
					if (view != null && view instanceof SingleScreen) {
						// 移除DropTarget
						dragLayer.removeDropTarget((SingleScreen) view);
						((SingleScreen) view).recycle();
					}
				}
			}

			removeAllViews();

			mSingleScreenHeight = -1;
			mSingleScreenWidth = -1;
			// Temporary value only; the next setSingleScreenSize call replaces it, because the
			// size sentinels above were reset to -1.
			mToSingleScale = 0.29f; // 单屏缩放比例

		}
	}

	public void open() { // 打开
		setVisibility(View.VISIBLE);
	}

	public void close() {
		// Cards are unregistered and their bitmaps are freed on every close, so open alone does
		// not bring them back and initScreens must run again.
		removeAllSingleScreen();
		setVisibility(View.GONE);

	}

	/**
	 * 初始化所有屏幕以及背景图
	 */
	public void initScreens() {

		// Themed drawables replace the ones set by initDrawable, and
		// SingleScreen.setBackgroundImage reads these fields.
		mBackground = ThemeFactory.getDrawable(mContext, 8, R.drawable.addtoscreen_bg);
		mBackgroundLight = ThemeFactory.getDrawable(mContext, 8, R.drawable.addtoscreen_selece);
		mBackgroundFull = ThemeFactory.getDrawable(mContext, 8, R.drawable.addtoscreen_bg_full);

		mFirstLayout = true;

		// Clearing the old cards first keeps a repeated initScreens from registering duplicate
		// drop targets.
		removeAllSingleScreen();

		ILauncher launcher = mLauncher.get();
		Context context = getContext();
		Workspace workspace = mWorkspace.get();

		if (workspace != null) {
			int screenCount = workspace.getChildCount();
			Bitmap layoutImg = null;
			SingleScreen oneScreen = null;
			DragController dragLayer = null;
			if (launcher != null && launcher instanceof Launcher) {
				dragLayer = ((Launcher) launcher).getDragController();
			}

			// One card is made per workspace child, in the same order, and tag i ties card i to
			// screen i for clicks, refreshes and drops.
			for (int i = 0; i < screenCount; i++) {
				CellLayout cell = (CellLayout) workspace.getChildAt(i);
				layoutImg = getLayoutBitmap(cell);
				oneScreen = new SingleScreen(context);
				oneScreen.setTag(i);
				oneScreen.setOnClickListener(this);
				oneScreen.refreshView(layoutImg);
				addView(oneScreen);
				// 注册为抽屉的DropTarget
				if (dragLayer != null) {
					dragLayer.addDropTarget(oneScreen, R.id.appdrawer);
				}
			}
		}
	}

	/**
	 * 更新指定屏幕信息
	 * 
	 * @param whichScreen
	 *            屏幕号
	 * */
	public void refreshScreen(int whichScreen) {
		Workspace workspace = mWorkspace.get();
		if (workspace != null) {
			// This relies on preview child i and workspace child i being the same screen, as
			// initScreens arranges.
			CellLayout cell = (CellLayout) workspace.getChildAt(whichScreen);
			Bitmap layoutImg = getLayoutBitmap(cell);
			SingleScreen oneScreen = (SingleScreen) getChildAt(whichScreen);
			if (oneScreen != null && layoutImg != null) {
				oneScreen.refreshView(layoutImg);
			}
		}
	}

	/**
	 * Loops over the preview's own child count, so any extra workspace screens are not redrawn.
	 * Each card's old bitmap and background are released before refreshView sets them again.
	 */
	public void refreshAll() {
		Workspace workspace = mWorkspace.get();
		if (workspace != null) {
			int screenCount = getChildCount();
			Bitmap layoutImg = null;
			for (int i = 0; i < screenCount; i++) {
				CellLayout cell = (CellLayout) workspace.getChildAt(i);
				layoutImg = getLayoutBitmap(cell);
				SingleScreen oneScreen = (SingleScreen) getChildAt(i);
				if (oneScreen != null && layoutImg != null) {
					oneScreen.recycle();
					oneScreen.refreshView(layoutImg);
				}
			}
		}
	}

	private void setSingleScreenSize(CellLayout cell) { // 设置单屏高度和宽度

		// Computed once per card set. For example, with mCardWidth 200 and padding 10+10 the
		// target width is 180; for a 1280x800 cell with page padding 20/20 left/right and 40/40
		// top/bottom the content is 1240x720, the scale is 180.1/1240 ≈ 0.1452, and the size comes
		// to 180x104.
		if (mSingleScreenWidth == -1 || mSingleScreenHeight == -1) {
			final int padding = mBgRect.left + mBgRect.right;
			float targetWidth = mCardWidth - padding;
			// Before the cell has been laid out its size is 0, so the display size is used
			// instead.
			int currentWidth = (cell.getWidth() == 0 ? DrawUtils.sWidthPixels : cell.getWidth());
			int currentHeight = (cell.getHeight() == 0 ? DrawUtils.sHeightPixels : cell.getHeight());
			int left = cell.getPageLeftPadding();
			int top = cell.getPageTopPadding();
			currentWidth -= cell.getPageRightPadding() + left;
			currentHeight -= cell.getPageBottomPadding() + top;
			// The extra 0.1 keeps the float product from truncating one pixel below the target
			// width.
			float scale = (targetWidth + .1f) / (float) currentWidth;
			mSingleScreenWidth = (int) ((float) currentWidth * scale);
			mSingleScreenHeight = (int) ((float) currentHeight * scale);
			mToSingleScale = scale; // 单屏缩放比例

		}
	}

	private Bitmap getLayoutBitmap(CellLayout cell) {
		if (cell == null) {
			return null;
		}

		setSingleScreenSize(cell);
		Bitmap borderShape = Bitmap.createBitmap(mSingleScreenWidth, mSingleScreenHeight, Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(borderShape);
		// The canvas is scaled before it is translated, so the page padding is removed in cell
		// units and the content's top-left corner lands at the bitmap origin.
		canvas.scale(mToSingleScale, mToSingleScale);
		canvas.translate(-cell.getPageLeftPadding(), -cell.getPageTopPadding());
		cell.dispatchDraw(canvas);
		return borderShape;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a horizontal move passes the touch slop, the strip takes over the gesture and the
		// cards stop receiving the events that would make a click.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) (x - mLastMotionX);
			final int touchSlop = DrawUtils.sTouchSlop;
			boolean xMoved = Math.abs(xDiff) > touchSlop;
			if (xMoved) {
				// 移动距离大于一定值，认为进入了移动状态
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		default:
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every event that reaches it, and only resets the touch state when the gesture
		// ends or is cancelled.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	/**
	 * A card for one workspace screen; its tag holds the screen index, and its background shows
	 * whether the dragged item fits.
	 */
	public class SingleScreen extends ImageView implements DropTarget {
		/**
		 * Set once the fit check has run for the current enter, so the check runs at most once
		 * until onDragExit clears it.
		 */
		private boolean mChecked;
		/**
		 * Result of the last fit check; onDrop decides between adding the item and showing a toast
		 * from this value.
		 */
		private boolean mExistVacant;
		private int mState = STATE_NORMAL;
		private int mTopViewId = R.id.screenlayout;

		public SingleScreen(Context context) {
			super(context);
		}

		public SingleScreen(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SingleScreen(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public void refreshView(Bitmap newBitmap) {
			setBackgroundImage();
			setImageBitmap(newBitmap);
			invalidate();
		}

		/**
		 * 释放资源
		 * */
		public void recycle() {
			// Frees the background and, when the image is a BitmapDrawable, recycles its bitmap,
			// so that bitmap cannot be shown again afterwards.
			Drawable drawable = getBackground();
			if (drawable != null) {
				drawable.setCallback(null);
				setBackgroundDrawable(null);
			}

			drawable = getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
					Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}

			setImageBitmap(null);
		}

		public void setDefaultBackground() {
			mState = STATE_NORMAL;
			setBackgroundImage();
		}

		private void setBackgroundImage() {
			switch (mState) {
			case STATE_NORMAL:
				setBackgroundDrawable(mBackground);
				break;
			case STATE_SELECT:
			case STATE_DROP:
				setBackgroundDrawable(mBackgroundLight);
				break;
			case STATE_FAIL:
				setBackgroundDrawable(mBackgroundFull);
				break;
			default:
				break;
			}
		}

		/**
		 * Maps drag points onto the workspace by ratio: for a card at left 130 that is 180 px
		 * wide, x = 220 gives x1 = 90 and a ratio of about 0.5, which on a 1280-wide workspace
		 * becomes 640. Subtracting getLeft and getTop treats the incoming points as coordinates of
		 * the strip.
		 */
		private void estimateDropCell(int x, int y, int xOffset, int yOffset, Object dragInfo, boolean autoAdd,
				DropAnimationInfo animationInfo, DragView dragView) {
			Workspace workspace = mWorkspace.get();
			if (workspace != null) {
				mXY[0] = x;
				mXY[1] = y;
				mOffsetXY[0] = xOffset;
				mOffsetXY[1] = yOffset;

				// 计算出在preview模式下个widget相对的边界
				int x1 = mXY[0] - getLeft();
				int y1 = mXY[1] - getTop();
				float xRatio = (x1 + 0.1f) / (float) getWidth();
				float yRatio = (y1 + 0.1f) / (float) getHeight();
				int x2 = mOffsetXY[0] - getLeft();
				int y2 = mOffsetXY[1] - getTop();
				float oxRatio = (x2 + 0.1f) / (float) getWidth();
				float oyRatio = (y2 + 0.1f) / (float) getHeight();

				mXY[0] = (int) (workspace.getWidth() * xRatio);
				mXY[1] = (int) (workspace.getHeight() * yRatio);
				mOffsetXY[0] = (int) (workspace.getWidth() * oxRatio);
				mOffsetXY[1] = (int) (workspace.getHeight() * oyRatio);

				int screen = (Integer) getTag();
				CellLayout cell = (CellLayout) workspace.getChildAt(screen);
				// 计算是否可以容纳
				if (dragInfo instanceof ItemInfo) {
					ItemInfo item = (ItemInfo) dragInfo;
					mExistVacant = workspace.estimateDropCell(mXY[0] - mOffsetXY[0], mXY[1] - mOffsetXY[1], item.spanX,
							item.spanY, null, cell, mTempCell);
				} else if (dragInfo instanceof GoWidgetDetailIcon.GoWidgetDragInfo) {
					GoWidgetDetailIcon.GoWidgetDragInfo item = (GoWidgetDetailIcon.GoWidgetDragInfo) dragInfo;
					mExistVacant = workspace.estimateDropCell(mXY[0] - mOffsetXY[0], mXY[1] - mOffsetXY[1],
							item.spanX, item.spanY, null, cell, mTempCell);
				}
				// Only onDrop passes autoAdd as true; onDragEnter only checks whether the item
				// fits.
				if (autoAdd && mExistVacant) {
					mDropScreen = screen;
					workspace.doAddToCell(mTempCell[0], mTempCell[1], dragInfo, cell, screen);
					mToSmallerAnimation.reset();
					// Starting the animation triggers the outer listener, which sets this card to
					// STATE_DROP and, when the animation ends, redraws the snapshot so the new
					// item appears.
					dragView.startAnimation(mToSmallerAnimation);
					setBackgroundImage();

					if (acceptDragViewResetAnimation(dragInfo)) {
						initDragViewResetAnimation(cell, mTempCell, animationInfo);
					}
				}
			}
		}

		/**
		 * 初始化拖拽图标目标，以及设置拖拽图标复位动画信息
		 */
		private void initDragViewResetAnimation(CellLayout cellLayout, int[] targetCell, DropAnimationInfo animInfo) {

			final float singleWidth = getWidth();
			final float singleHeight = getHeight();
			final float mainWidth = cellLayout.getAvailableWidth();

			// 计算缩微桌面相对workspace的缩放比例
			final float finalScale = (singleWidth / mainWidth) * 0.59999996f;

			// 计算缩放之后缩微桌面所在位置
			final int[] pviewloc = new int[2];
			getLocationOnScreen(pviewloc);

			final float newX = pviewloc[0] + (singleWidth - 0.59999996f * singleWidth) / 2;
			final float newY = pviewloc[1] + (singleHeight - 0.59999996f * singleHeight) / 2;

			// 计算targetCell在Workspace中的位置
			final int[] toPoint = new int[2];
			cellLayout.cellToRealCenterPoint(targetCell[0], targetCell[1], toPoint);

			// Page padding is removed to match the snapshot, which getLayoutBitmap translated by
			// the same amounts.
			toPoint[0] -= cellLayout.getPageLeftPadding();
			toPoint[1] -= cellLayout.getPageTopPadding();
			// 重新调整坐标为icon中心位置
			final int iconSize = Utilities.getScreenIconHeight(getContext());
			final Resources res = LauncherApplication.getInstance().getResources();
			final int yOffset = res.getDimensionPixelSize(com.go.launcherpad.R.dimen.app_icon_padding_top);
			// Moves the point from the cell centre to the icon centre; for example, with cell
			// height 120, top padding 8 and icon 64, the shift is 8+32-60 = -20.
			toPoint[1] += yOffset + iconSize / 2 - cellLayout.getCellHeight() / 2;

			toPoint[0] = Math.round(toPoint[0] * finalScale + newX);
			toPoint[1] = Math.round(toPoint[1] * finalScale + newY);
			animInfo.setLocationCenterPoint(toPoint[0], toPoint[1]);
			// 动画结束时的scale大小
			animInfo.setFinalScale((singleWidth / mainWidth) * 0.7f);
			animInfo.setDuration(350);
		}

		
		/**
		 * 是否可以进行拖拽图标复位动画
		 * @param object item info object
		 * @return true 可以
		 */
		private boolean acceptDragViewResetAnimation(Object object) {
			// Only shortcuts and user folders get the animation that flies the drag view to its
			// target cell.
			return object instanceof ShortcutInfo || object instanceof UserFolderInfo;
		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.DropTarget#onDrop(com.go.launcherpad.drag.DragSource, int, int, int, int, com.go.launcherpad.drag.DragView, java.lang.Object, com.go.launcherpad.drag.DropAnimationInfo)
		 */
		public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
				Object dragInfo, DropAnimationInfo animation) {
			// A drop before the 1000 ms delay runs out cancels the pending switch, so
			// dragToWorkspace does not run after the drop.
			if (mHandler != null && mRunnableDragToWorkspace != null) {
				
				mHandler.removeCallbacks(mRunnableDragToWorkspace);
				mHandler = null;
				mRunnableDragToWorkspace = null;
			}
			// Relies on the fit check made in onDragEnter, then runs the check again at the real
			// drop point with autoAdd set; the message argument is 0 on success and 1 when there
			// is no room.
			if (mExistVacant) {
				estimateDropCell(x, y, xOffset, yOffset, dragInfo, true, animation, dragView);
				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_RESET_DRAG_VIEW_ID, 0, source, dragInfo);
			} else {
				Toast.makeText(getContext(), getResources().getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_RESET_DRAG_VIEW_ID, 1, source, dragInfo);
			}
			return true;
		}

		public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
				Object dragInfo) {
			// Every drop is accepted here; a drop that does not fit is rejected inside onDrop,
			// which shows the out-of-space toast instead.
			return true;
		}

		public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
				Object dragInfo, Rect recycle) {
			return null;
		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.DropTarget#onAnimationEnd()
		 */
		public void onAnimationEnd() {
			// Returns to the normal background and redraws this card from its screen so the item
			// just added shows up.
			int singleNum = (Integer) getTag();
			mState = STATE_NORMAL;
			refreshScreen(singleNum);
			postInvalidate();

		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.DropTarget#onAnimationStart()
		 */
		public void onAnimationStart() {
			mState = STATE_DROP;
			setBackgroundImage();
		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.DropTarget#onDragEnter(com.go.launcherpad.drag.DragSource, int, int, int, int, com.go.launcherpad.drag.DragView, java.lang.Object)
		 */
		public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
				Object dragInfo) {
			// Only the position where the drag first enters is used for the fit check.
			if (!mChecked) {
				// 是否满足放入条件
				estimateDropCell(x, y, xOffset, yOffset, dragInfo, false, null, dragView);
				mChecked = true;
			}
			mState = mExistVacant ? STATE_SELECT : STATE_FAIL;

			setBackgroundImage();
			LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_ENTER_SCREEN_PREVIEW_ID, 0, dragInfo);

			if (mExistVacant) {
				// 停留一段时间后切换到workspace
				mHandler = new Handler();
				mRunnableDragToWorkspace = new Runnable() {
					public void run() {
						dragToWorkspace();
					}
				};
				mHandler.postDelayed(mRunnableDragToWorkspace, WAITING_TIME_DRAG_TO_WORKSPACE);
			}
		}

		public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
				Object dragInfo) {
		}
		
		/**
		 * 拖拽到workspace中
		 */
		private void dragToWorkspace() {
			// Snaps to this card's screen, closes the preview through the listener, closes the app
			// drawer and hides the delete zone.
			int currentScreen = (Integer) getTag();
			Workspace workspace = mWorkspace.get();
			if (workspace != null) {
				workspace.snapToScreen(currentScreen);
			}

			mListener.onClose();
			ILauncher launcher = mLauncher.get();
			if(launcher != null) {
				launcher.close(R.id.appdrawer, true);
				launcher.show(R.id.delete_zone, false);
				
			}
		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.DropTarget#onDragExit(com.go.launcherpad.drag.DragSource, int, int, int, int, com.go.launcherpad.drag.DragView, java.lang.Object)
		 */
		public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
				Object dragInfo) {
			// Clearing mChecked makes the next enter run a new fit check, and the pending switch
			// to the workspace is cancelled.
			mState = STATE_NORMAL;
			mChecked = false;
			setBackgroundImage();

			if (mHandler != null && mRunnableDragToWorkspace != null) {
				mHandler.removeCallbacks(mRunnableDragToWorkspace);
				mHandler = null;
				mRunnableDragToWorkspace = null;
			}
		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.ViewTag#setTopViewId(int)
		 */
		public void setTopViewId(int id) {
			mTopViewId = id;
		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.ViewTag#getTopViewId()
		 */
		public int getTopViewId() {
			return mTopViewId;
		}

		/* (non-Javadoc)
		 * @see com.go.launcherpad.drag.DropTarget#onDragMove(com.go.launcherpad.drag.DragSource, int, int, int, int, com.go.launcherpad.drag.DragView, java.lang.Object)
		 */
		public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
				Object dragInfo) {
		}
	}

	private PreviewListListener mListener;
	/**
	 * Set and cleared only by the SingleScreen drag callbacks.
	 */
	private Handler mHandler = null;
	private Runnable mRunnableDragToWorkspace = null;

	public interface PreviewListListener {

		int PAGE_DOWN = 2;
		int PAGE_UP = 1;

		void onChangeBtnState(boolean switchPageUp, boolean switchPageDown);

		void onPage(int pageIndex);

		void onClose();

		void onLeaving(int screenNum, View workspace, boolean enterState);

	}

	public void setButtonStateListener(PreviewListListener l) {
		mListener = l;
	}

	public void onAnimationEnd(Animation animation) {
		// mDropScreen was set in estimateDropCell just before the animation started, so this
		// reaches the card that took the drop.
		View currentView = getChildAt(mDropScreen);
		if (currentView != null && currentView instanceof SingleScreen) {
			((SingleScreen) currentView).onAnimationEnd();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		View currentView = getChildAt(mDropScreen);
		if (currentView != null && currentView instanceof SingleScreen) {
			((SingleScreen) currentView).onAnimationStart();
		}
	}

	/* (non-Javadoc)
	 * @see com.go.launcherpad.ICleanup#cleanup()
	 */
	public void cleanup() {
		// From now on removeAllSingleScreen does nothing, so close only hides the strip and leaves
		// the cards registered.
		mLauncher = null;
		
	}

}
