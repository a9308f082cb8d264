/*
 * Hosts the custom-gesture panel, a stack of child layouts for drawing, matching, adding, listing,
 * deleting and modifying gestures, plus a notice shown when the SD card can't be used, and
 * switches which of them is visible through show(int). Child layouts report back through the
 * OnGestureViewShowListener callbacks, which this class either forwards to a sibling layout or
 * turns into a screen switch. App lists, shortcut commands and gesture infos come from the
 * DiyGestureBusiness singleton and are handed to the add and modify layouts lazily by init(), only
 * after both app and gesture data report loaded. mShowViewIndex records the current screen and
 * drives the hit-test rectangle, saving and restoring.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.LauncherUtil;
import com.go.launcherpad.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义手势界面
 */
public class DiyGestureLayout extends RelativeLayout implements ILauncherKeyHandler,ICleanup, OnGestureViewShowListener {
	/** 操作手势  **/
	public static final int GESTURE_OPERATOR = 0;
	/** 相似手势 **/
	public static final int GESTURE_SIMILAR = 1;
	/** 添加手势  **/
	public static final int GESTURE_ADD = 2;
	/** 手势列表  **/
	public static final int GESTURE_LIST = 3;
	/** 添加手势成功 */
	public static final int GESTURE_ADD_SUCCESS = 4;
	/** 删除手势 */
	public static final int GUSTURE_DELETE = 5;
	/** 修改手势 */
	public static final int GUSTURE_MODIFY = 6;
	/** SD卡出现异常 */
	public static final int GUSTURE_SD_UNMOUNTED = 7;
	
	public static final String PRE_PACKAGE = "pre_package";
	
	/**
	 * Held weakly so this view does not keep the launcher alive; after cleanup() it is null and
	 * getDrawRect() can no longer compute a rectangle unless one is already cached.
	 */
	private WeakReference<ILauncher> mLauncher;
	/** 手势绘制View */
	private DiyGestureDrawLayout mGestureDrawLayout;
	/** 相似手势View */
	private DiyGestureSimilarGesturesLayout mGestureSimilarLayout;
	/** 添加手势View */
	private DiyGestureAddLayout mGestureAddLayout;
	/** 手势列表View */
	private DiyGestureListLayout mGestureListLayout;
	/** 添加手势成功View */
	private DiyGestureAddSuccessLayout mGestureAddSuccessLayout;
	/** 删除手势View */
	private DiyGestureDeleteLayout mGestureDeleteLayout;
	/** 修改手势View */
	private DiyGestureModifyLayout mGestureModifyLayout;
	/** SD卡不存在View */
	private DiyGestureSDUnmountedLayout mGestureSDUnmountLayout;
	
	/** 所有手势信息列表 */
	private List<DiyGestureInfo> mGestureInfoList;
	/** 除隐藏应用外所有APP列表 */
	private List<ShortcutInfo> mAppItemsExHide;
	/** 所有APP列表 */
	private List<ShortcutInfo> mAllAppItems;
	/** 快捷方式及命令列表 */
	private List<ShortcutResponseInfo> mShortcutItems;
	/** 是否Visiable */
	private boolean mIsVisiable = false;
	/** 当前页面元素是否已经全部加载*/
	private boolean mIsLoaded = false;

	/** 显示View的索引 */
	private int mShowViewIndex = 0;
	/** 手势绘制区域 */
	private Rect mDrawRect;
	/** 添加手势按钮区域 */
	private Rect mAddButtonRect;
	/** 是否处于状态恢复后的显示 */
	private boolean mIsRestore = false;
	/** 是否已经显示过Toast */
	private boolean mHasShow = false;
	/** DiyGestureBusiness */
	private DiyGestureBusiness mDiyGestureBusiness = null;
	
	/**
	 * Both constructors take the shared business singleton, so every instance reads the same app
	 * and gesture data.
	 */
	public DiyGestureLayout(Context context) {
		super(context);
		mDiyGestureBusiness = DiyGestureBusiness.getInstance();
	}

	public DiyGestureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDiyGestureBusiness = DiyGestureBusiness.getInstance();
	}
	
	/**
	 * 初始化自定义手势界面数据
	 */
	private void init() {
		// Fills the command lists before they are handed to the add and modify layouts; lists that
		// are already non-null are reused, so an init() after close() sees the lists from the
		// earlier opening.
		getAllCommands();
		mGestureDrawLayout.setLauncher(mLauncher);
		mGestureDrawLayout.setButtonClickable();
		mGestureAddLayout.setLauncher(mLauncher);
		mGestureModifyLayout.setLauncher(mLauncher);
		mGestureAddLayout.setData(mAppItemsExHide, mShortcutItems);
		mGestureModifyLayout.setData(mAppItemsExHide, mShortcutItems);
	}
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Alpha 0x00 makes the panel's own background fully transparent.
        setBackgroundColor(0x00000000);
        mGestureAddLayout = (DiyGestureAddLayout)findViewById(R.id.addGestureLayout);
        mGestureAddSuccessLayout = (DiyGestureAddSuccessLayout)findViewById(R.id.addGestureSuccessLayout);
        mGestureDeleteLayout = (DiyGestureDeleteLayout)findViewById(R.id.deleteGestureLayout);
        mGestureDrawLayout = (DiyGestureDrawLayout)findViewById(R.id.drawGestureLayout);
        mGestureListLayout = (DiyGestureListLayout)findViewById(R.id.listGestureLayout);
        mGestureModifyLayout = (DiyGestureModifyLayout)findViewById(R.id.modityGestureLayout);
        mGestureSimilarLayout = (DiyGestureSimilarGesturesLayout)findViewById(R.id.similarGestureLayout);
        mGestureSDUnmountLayout = (DiyGestureSDUnmountedLayout)findViewById(R.id.sdUnmountedLayout);
        // Every child except the SD-card notice reports through this listener, which is how screen
        // switches requested inside a child reach show(int).
        mGestureDrawLayout.setOnGestureViewShowListener(this);
        mGestureAddLayout.setOnGestureViewShowListener(this);
        mGestureAddSuccessLayout.setOnGestureViewShowListener(this);
        mGestureListLayout.setOnGestureViewShowListener(this);
        mGestureModifyLayout.setOnGestureViewShowListener(this);
        mGestureDeleteLayout.setOnGestureViewShowListener(this);
        mGestureSimilarLayout.setOnGestureViewShowListener(this);
    }
	
	@Override
	public void cleanup() {
		// Only drops the launcher; child layouts and cached lists are kept.
		mLauncher = null;
	}

	@Override
	public boolean onBackKeyPressed() {
		// Returning false leaves the back key for the launcher to handle.
		return false;
	}
	
	/**
	 * 桌面KeyEvent事件，不做处理
	 */
	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}
	
	/**
	 * 截获绘制板区域触摸事件
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Uses coordinates local to this view, while onTouchEvent tests raw screen coordinates
		// against the same rectangle.
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean result = true;
		// The rectangle is computed once, from whichever layout getLayout() returns at that
		// moment, and then reused for every later touch.
		if (mDrawRect == null) {
			getDrawRect();
		}
		// Inside the drawing area, with the SD card usable and all data loaded, children may get
		// the touch; anywhere else result stays true, so the event is intercepted and handled by
		// onTouchEvent, for example closing the panel when the touch is outside the area.
		if (mDrawRect.contains(x, y) && LauncherUtil.isCanUseSdCard() && 
				mDiyGestureBusiness.isAllAppLoaded() && mDiyGestureBusiness.isAllDiyGestureDataLoaded()) {
			// Performs the lazy init on the first qualifying touch if show() skipped it because
			// data was still loading at that time.
			if (!mIsLoaded) {
				init();
				mIsLoaded = true;
			}
			// While the operation toast is up, only touches on the add button go to the child
			// (return false); all other touches inside the area are intercepted so onTouchEvent
			// can clear the toast.
			if (mGestureDrawLayout != null && mGestureDrawLayout.isOprGestureToastVisible()) {
				if (mAddButtonRect == null) {
					mAddButtonRect = mGestureDrawLayout.getAddButtonRect();
				}
				if (mAddButtonRect.contains(x, y)) {
					return false;
				}
			} else {
				// Without the toast, RelativeLayout's default decision applies, which normally
				// lets the children receive the touch.
				result = super.onInterceptTouchEvent(event);
			}	
		} 
		return result;
	}
	
	/**
	 * 处理触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// While the panel is open every event reaching here is consumed; when it is hidden the
		// event falls through to the base class.
		if (mIsVisiable) {
			int x = (int) event.getRawX();
	        int y = (int) event.getRawY();
	        // A touch outside the drawing area closes the panel, but the steps below still run for
	        // the same event.
	        if (!mDrawRect.contains(x, y)) {
	        	close();
	        }
	        // mHasShow limits the not-loaded notice to once per opening; close() resets it.
	        if (!(mDiyGestureBusiness.isAllAppLoaded() && mDiyGestureBusiness.isAllDiyGestureDataLoaded()) && !mHasShow) {
	        	Toast.makeText(getContext(), R.string.gestureInfoIsNotLoaded, Toast.LENGTH_SHORT).show();
	        	mHasShow = true;
	        }
	        // Any touch dismisses the example toast.
	        if (mGestureDrawLayout.isExampleToastVisible()) {
	        	mGestureDrawLayout.setExampleToastGone();
	        }
	        if (mGestureDrawLayout.isOprGestureToastVisible()) {
	        	if (mAddButtonRect == null) {
					mAddButtonRect = mGestureDrawLayout.getAddButtonRect();
				}
	        	// A touch that misses the add button clears the draw layout's data; a touch on the
	        	// button leaves it so the add action can proceed.
	        	if (mAddButtonRect != null && !mAddButtonRect.contains(x, y)) {
	        		mGestureDrawLayout.clearData();
	        	}
	        }
	        if (mGestureAddLayout.isShowAddApplicationToast()) {
	        	mGestureAddLayout.setAddApplicationToastGone();
	        }
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Empties and drops the app lists held so far, fetches fresh ones and passes them to the add
	 * and modify layouts; the shortcut list is kept as it was.
	 */
	public void refreshAppContent() {
		if (mAppItemsExHide != null) {
			mAppItemsExHide.clear();
			mAppItemsExHide = null;
		}
		if (mAllAppItems != null) {
			mAllAppItems.clear();
			mAllAppItems = null;
		}
		mAppItemsExHide = mDiyGestureBusiness.getAllAppCommandList();
		mAllAppItems = mDiyGestureBusiness.getAllAppList();
		mGestureAddLayout.setData(mAppItemsExHide, mShortcutItems);
		mGestureModifyLayout.setData(mAppItemsExHide, mShortcutItems);
		// The similar and delete screens are rebuilt only when currently visible, so they show the
		// refreshed apps.
		if (mGestureSimilarLayout.getVisibility() == View.VISIBLE) {
			mGestureSimilarLayout.show();
		}
		if (mGestureDeleteLayout.getVisibility() == View.VISIBLE) {
			show(GUSTURE_DELETE);
		}
	}

	/**
	 * Does nothing when already visible except the lazy init; an SD card that can't be used always
	 * leads to the notice screen.
	 */
	public void show() {
		if (LauncherUtil.isCanUseSdCard()) {
			if (getVisibility() != View.VISIBLE) {
				mIsVisiable = true;
				if (!mIsRestore) {
					// Picks the first screen: with a non-null, empty gesture list the add screen
					// opens, otherwise (gestures exist or the list is null) the drawing screen
					// opens; after a restore the saved screen is used instead.
					if (mDiyGestureBusiness.getAllDiyGestureInfoList() != null && mDiyGestureBusiness
							.getAllDiyGestureInfoList().size() == 0) {
						show(GESTURE_ADD);
					} else {
						show(GESTURE_OPERATOR);
					}
				} else {
					show(mShowViewIndex);
				}
				setVisibility(View.VISIBLE);
			}
			// Init is deferred until both loads finish; mIsLoaded stops it from running twice in
			// one opening.
			if (mDiyGestureBusiness.isAllAppLoaded() && mDiyGestureBusiness.isAllDiyGestureDataLoaded() && !mIsLoaded) {
				init();
				mIsLoaded = true;
			}
		} else {
			mIsVisiable = true;
			show(GUSTURE_SD_UNMOUNTED);
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 是否显示
	 */
	public boolean isShowing() {
	   // True only when children exist and show() has set the flag since the last close().
	   return this.getChildCount() > 0 && mIsVisiable;
	}
	
	@Override
	public void close() {
		// Resetting mIsLoaded forces init() again on the next opening, and mHasShow allows the
		// not-loaded notice to appear again.
		mIsVisiable = false;
		mIsLoaded = false;
		mGestureInfoList = null;
		mIsRestore = false;
		mHasShow = false;
		mGestureDrawLayout.clearData();
		mGestureDrawLayout.setVisibility(View.GONE);
		mGestureAddLayout.clearData();
		mGestureModifyLayout.clearData();
		mGestureListLayout.clear();
		setAllLayoutGone();
	}
	
	/**
	 * 设置所有内部View的可见性为不可见
	 */
	private void setAllLayoutGone() {
		// The draw layout is hidden through its own method; the panel itself is hidden last.
		mGestureDrawLayout.setGoneVisibility();
        mGestureSimilarLayout.setVisibility(View.GONE);
        mGestureAddLayout.setVisibility(View.GONE);
        mGestureAddSuccessLayout.setVisibility(View.GONE);
        mGestureListLayout.setVisibility(View.GONE);
        mGestureDeleteLayout.setVisibility(View.GONE);
        mGestureModifyLayout.setVisibility(View.GONE);
        mGestureSDUnmountLayout.setVisibility(View.GONE);
        setVisibility(View.GONE);
	}
	
	@Override
	public void show(int status) {
		// The index is stored before switching so getLayout() and saveInstanceState() follow the
		// requested screen, including for values no case handles, which change nothing else and
		// make getLayout() return null.
		mShowViewIndex = status;
		switch (status) {
		// Here the draw layout is not made visible directly; its reset() is relied on for that.
		case GESTURE_OPERATOR:
			 mGestureSimilarLayout.setVisibility(View.GONE);
			 mGestureDrawLayout.reset();
			 mGestureAddLayout.setVisibility(View.GONE);
			 mGestureAddSuccessLayout.setVisibility(View.GONE);
			 mGestureListLayout.setVisibility(View.GONE);
			 mGestureDeleteLayout.setVisibility(View.GONE);
			 mGestureModifyLayout.setVisibility(View.GONE);
			 mGestureSDUnmountLayout.setVisibility(View.GONE);
			break;
		case GESTURE_SIMILAR:
			 mGestureDrawLayout.setVisibility(View.GONE);
			 mGestureSimilarLayout.show();
			 mGestureAddLayout.setVisibility(View.GONE);
			 mGestureAddSuccessLayout.setVisibility(View.GONE);
			 mGestureListLayout.setVisibility(View.GONE);
			 mGestureDeleteLayout.setVisibility(View.GONE);
			 mGestureModifyLayout.setVisibility(View.GONE);
			 mGestureSDUnmountLayout.setVisibility(View.GONE);
			break;
		case GESTURE_ADD:
			mGestureSimilarLayout.setVisibility(View.GONE);
			mGestureDrawLayout.setVisibility(View.GONE);
			mGestureAddLayout.reset();
			mGestureAddLayout.requestFocus();
			mGestureAddLayout.setVisibility(View.VISIBLE);
			 mGestureAddSuccessLayout.setVisibility(View.GONE);
			 mGestureListLayout.setVisibility(View.GONE);
			 mGestureDeleteLayout.setVisibility(View.GONE);
			 mGestureModifyLayout.setVisibility(View.GONE);
			 mGestureSDUnmountLayout.setVisibility(View.GONE);
			break;
		case GESTURE_LIST:
			 mGestureSimilarLayout.setVisibility(View.GONE);
			 mGestureDrawLayout.setVisibility(View.GONE);
			 mGestureAddLayout.setVisibility(View.GONE);
			 mGestureAddSuccessLayout.setVisibility(View.GONE);
			// The list and delete screens fetch the gesture infos on each switch, so they reflect
			// gestures added or removed since the last visit.
			mGestureInfoList = mDiyGestureBusiness.getAllDiyGestureInfoList();
			mGestureListLayout.setGestureInfos(mGestureInfoList);
			mGestureListLayout.reset();
			mGestureListLayout.setVisibility(View.VISIBLE);
			 mGestureDeleteLayout.setVisibility(View.GONE);
			 mGestureModifyLayout.setVisibility(View.GONE);
			 mGestureSDUnmountLayout.setVisibility(View.GONE);
			break;
		case GESTURE_ADD_SUCCESS:
			// The only branch that hides nothing, so the success layout appears over whatever
			// screen is already visible.
			mGestureAddSuccessLayout.setVisibility(View.VISIBLE);
			break;
		case GUSTURE_DELETE :
			mGestureSimilarLayout.setVisibility(View.GONE);
			mGestureDrawLayout.setVisibility(View.GONE);
			mGestureAddLayout.setVisibility(View.GONE);
			mGestureAddSuccessLayout.setVisibility(View.GONE);
			mGestureListLayout.setVisibility(View.GONE);
			mGestureInfoList = mDiyGestureBusiness.getAllDiyGestureInfoList();
			mGestureDeleteLayout.setGestureInfos(mGestureInfoList);
			mGestureDeleteLayout.reset();
			mGestureDeleteLayout.setVisibility(View.VISIBLE);
			mGestureModifyLayout.setVisibility(View.GONE);
			mGestureSDUnmountLayout.setVisibility(View.GONE);
			break;
		case GUSTURE_MODIFY :
			mGestureSimilarLayout.setVisibility(View.GONE);
			mGestureDrawLayout.setVisibility(View.GONE);
			mGestureAddLayout.setVisibility(View.GONE);
			mGestureAddSuccessLayout.setVisibility(View.GONE);
			mGestureListLayout.setVisibility(View.GONE);
			mGestureDeleteLayout.setVisibility(View.GONE);
			mGestureModifyLayout.reset();
			mGestureModifyLayout.setVisibility(View.VISIBLE);
			mGestureSDUnmountLayout.setVisibility(View.GONE);
			break;
		case GUSTURE_SD_UNMOUNTED:
			mGestureSimilarLayout.setVisibility(View.GONE);
			mGestureDrawLayout.setVisibility(View.GONE);
			mGestureAddLayout.setVisibility(View.GONE);
			mGestureAddSuccessLayout.setVisibility(View.GONE);
			mGestureListLayout.setVisibility(View.GONE);
			mGestureDeleteLayout.setVisibility(View.GONE);
			mGestureModifyLayout.setVisibility(View.GONE);
			mGestureSDUnmountLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The restore flag is consumed by the first switch, so later show() calls choose the
		// screen from the gesture count again.
		if (mIsRestore) {
			mIsRestore = false;
		}
	}
	
	/**
	 * Passes the matching gestures found from a drawing on to the similar screen.
	 */
	@Override
	public void setSimilarGestures(ArrayList<DiyGestureInfo> diyGestureInfoList) {
		mGestureSimilarLayout.setSimilarGesture(diyGestureInfoList);
	}

	/**
	 * A gesture drawn on one screen is handed to the add screen to be saved.
	 */
	@Override
	public void addGesture(Gesture gesture) {
		mGestureAddLayout.addGesture(gesture);
	}
	
	@Override
	public void setInitialGestureInfo(DiyGestureInfo info) {
		// Gives the modify screen the gesture info it starts from.
		mGestureModifyLayout.setInitialGestureInfo(info);
	}

	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
	}
	
	/**
	 * 获取手势绘制区域
	 */
	private Rect getDrawRect() {
		// Returns the cached rectangle if any; otherwise asks the launcher for the current
		// layout's location, and stays null if the launcher is gone.
		if(mDrawRect == null && mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				mDrawRect = launcher.getLocRectInDrayLayer(getLayout());
			}
		}
		return mDrawRect;
	}
	
	/**
	 * 获取显示View 
	 */
	private LinearLayout getLayout() {
		// Maps the screen index to its child layout; an unknown index yields null.
		LinearLayout layout = null;
		switch (mShowViewIndex) {
		case GESTURE_ADD: {
			layout = mGestureAddLayout;
			break;
		}
		case GESTURE_ADD_SUCCESS: {
			layout = mGestureAddSuccessLayout;
			break;
		}
		case GESTURE_LIST: {
			layout = mGestureListLayout;
			break;
		}
		case GESTURE_OPERATOR: {
			layout = mGestureDrawLayout;
			break;
		}
		case GESTURE_SIMILAR: {
			layout = mGestureSimilarLayout;
			break;
		}
		case GUSTURE_DELETE: {
			layout = mGestureDeleteLayout;
			break;
		}
		case GUSTURE_MODIFY: {
			layout = mGestureModifyLayout;
			break;
		}
		case GUSTURE_SD_UNMOUNTED: {
			layout = mGestureSDUnmountLayout;
			break;
		}
		}
		return layout;
	}
	
	/**
	 * 加载所有的命令
	 */
	private void getAllCommands() {
		// Each list is fetched only when null, so lists persist across close() and show() until
		// refreshAppContent() replaces the app lists.
		if (mAllAppItems == null) {
			mAllAppItems = mDiyGestureBusiness.getAllAppList();
		}
		if (mAppItemsExHide == null) {
			mAppItemsExHide = mDiyGestureBusiness.getAllAppCommandList();
		}
		if (mShortcutItems == null) {
			mShortcutItems = mDiyGestureBusiness.getAllShortcutCommandList();
		}
	}
	
	/**
	 * 状态保存
	 * 
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState) {
		// The key must match the one read in restoreInstanceState(); the add-success, delete and
		// SD-card screens save only this index, not child state.
		outState.putInt("launcher.diy_gesture_show_view", mShowViewIndex);
		switch (mShowViewIndex) {
		case GESTURE_ADD: {
			mGestureAddLayout.saveInstanceState(outState);
			break;
		}
		case GESTURE_LIST: {
			mGestureListLayout.saveInstanceState(outState);
			break;
		}
		case GESTURE_OPERATOR: {
			mGestureDrawLayout.saveInstanceState(outState);
			break;
		}
		case GESTURE_SIMILAR: {
			mGestureSimilarLayout.saveInstanceState(outState);
			break;
		}
		case GUSTURE_MODIFY: {
			mGestureModifyLayout.saveInstanceState(outState);
			break;
		}
		}
	}
	
	/**
	 * 状态恢复
	 * 
	 * @param savedInstanceState
	 */
	public void restoreInstanceState(Bundle savedInstanceState) {
		// Set before show() so it reopens the saved screen instead of choosing by gesture count; a
		// missing key gives 0, the drawing screen.
		mIsRestore = true;
		mShowViewIndex = savedInstanceState.getInt("launcher.diy_gesture_show_view", 0);
		switch (mShowViewIndex) {
		case GESTURE_ADD: {
			mGestureAddLayout.restoreInstanceState(savedInstanceState);
			break;
		}
		case GESTURE_LIST: {
			mGestureListLayout.restoreInstanceState(savedInstanceState);
			break;
		}
		case GESTURE_OPERATOR: {
			mGestureDrawLayout.restoreInstanceState(savedInstanceState);
			break;
		}
		case GESTURE_SIMILAR: {
			mGestureSimilarLayout.restoreInstanceState(savedInstanceState);
			break;
		}
		case GUSTURE_MODIFY: {
			mGestureModifyLayout.restoreInstanceState(savedInstanceState);
			break;
		}
		}
		// If the panel is already visible, show() skips the switch and the restore flag stays set
		// until the next show(int).
		show();
	}

	@Override
	public void setDrawSimilarGesture(Gesture gesture) {
		// Gives the similar screen the gesture just drawn, alongside the matches passed through
		// setSimilarGestures().
		mGestureSimilarLayout.setDrawSimilarGesture(gesture);
	}
	
	@Override
	public void setIsFromGestureList(boolean isFromGestureList) {
		// Both the add and modify screens receive the same flag.
		mGestureAddLayout.setIsFromGestureList(isFromGestureList);
		mGestureModifyLayout.setIsFromGestureList(isFromGestureList);
	}
	
	@Override
	public void showAddGestureSuccess() {
		// Success after adding is reported by the list layout, as is success after modifying
		// below.
		mGestureListLayout.showAddGestureSuccessToast();
	}
	
	@Override
	public void showModifyGestureSuccess() {
		mGestureListLayout.showModifyGestureSuccessToast();
	}
	
}
