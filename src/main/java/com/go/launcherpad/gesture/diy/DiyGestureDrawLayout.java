/*
 * Hosts the screen where the user draws a gesture and reacts to the result. The overlay reports a
 * finished gesture, DiyGestureBusiness.recogizeGesture returns the matching saved gestures, and
 * the count and command type decide the outcome: run a command, hand several matches to the
 * OnGestureViewShowListener, or show a prompt with the drawn shape and buttons to redraw, add or
 * edit. The pending prompt state lives in mGesture, mIsUninstall and mSimilarGestures, and
 * clearData returns the overlay to an enabled, empty drawing state. saveInstanceState and
 * restoreInstanceState carry that state through a Bundle; restore sets mIsRestore so the next
 * reset keeps the restored layout instead of applying defaults. onFinishInflate must have run
 * before any method that touches child views.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DiyGestureDrawLayout extends LinearLayout implements android.gesture.GestureOverlayView.OnGesturePerformedListener,  android.view.View.OnClickListener{

	/**
	 * 标记：为已经显示了示例浮出层
	 */
	private static final String SHOW_DRAW_TOAST = "show_draw_toast";
	
	/**
	 * Read from shared preferences in init; once true, reset no longer calls showExampleToast.
	 */
	private boolean mHasShown = false;
	
	/**
	 * 常量：不显示浮出层
	 */
	private static final int SHOW_NONE = 0;
	
	/**
	 * 常量：显示添加浮出层
	 */
	private static final int SHOW_ADD_TOAST = 1;
	/**
	 * 常量：显示卸载应用浮出层
	 */
	private static final int SHOW_UNINSTALL_TOAST = 2;
	/*************************以下为飞跃界面变量****************************************/
	private ImageView mListButton;
	private ImageView mAddButton;
	
	/**
	 * Filled by getAddButtonRect on the first successful lookup and reused after that.
	 */
	private Rect mAddButtonViewRect;
	
	private Drawable mDrawableDefault;
	private Drawable mDrawableUnclickable;
	
	/**
	 * Rendered copy of the drawn gesture, shown inside the overlay while a prompt is up.
	 */
	private Bitmap mBitmap = null;
	private int mGestureColor;
	/*************************以下为手势绘制层变量****************************************/
	private RelativeLayout mExampleToast;
	private GestureOverlayView mGestureOverlayView;
	
	/**
	 * 常数；在用手指画图时，只有2个点的距离大于等于TOUCH_TOLERANCE时才认为是第二个有效点
	 */
	static final float TOUCH_TOLERANCE = 3;
	
	private DiyGestureItemView mDiyGestureItemView;
	
	protected WeakReference<ILauncher> mLauncher;
	private OnGestureViewShowListener mGestureViewShowListener;
	

	private RelativeLayout mBottomCancelRelativeLayout;
	private RelativeLayout mBottomRedrawOrAddNewGestureRelativeLayout;
	private Button mCancelDrawDiyGestureButton;
	private Button mRedrawGestureButton;
	private Button mAddNewGestureButton;
	private Button mModifyGestureButton;
	private TextView mGestureNotExistToastTextView;
	private TextView mGestureUninstallAppToastTextView;
	/*************************其他变量****************************************/
	private Gesture mGesture;
	/**
	 * Set by restoreInstanceState so that the following reset skips setDefaultVisibility once;
	 * reset then clears it.
	 */
	private boolean mIsRestore = false;
	/**
	 * 标记：该手势对应的应用程序是否被卸载
	 */
	private boolean mIsUninstall;
	
	private DiyGestureBusiness mDiyGestureBusiness = null;
	
	/**
	 * Image view that showToast adds to the overlay; clearData and setOprGestureToastGone remove
	 * it again through removeAllViews.
	 */
	ImageView mImage = null;
	private Canvas mCanvas = null;
	private Paint mPaint = null;
	/**
	 * Latest matches from recognition, or entries rebuilt from names on restore; the edit button
	 * uses element 0.
	 */
	private ArrayList<DiyGestureInfo> mSimilarGestures;
	/**
	 * Pixel size and inset passed to Gesture.toBitmap for the prompt image; init truncates each
	 * float dimension, so 120.7 becomes 120.
	 */
	private int mShowHeight;
	private int mShowWidth;
	private int mInset;
	
	public DiyGestureDrawLayout(Context context) {
		super(context);
	}

	public DiyGestureDrawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Loads colours, drawables, the example flag and the bitmap dimensions from resources and the
	 * launcher.preferences file.
	 */
	private void init() {
		mDiyGestureBusiness = DiyGestureBusiness.getInstance();
		mGestureColor = getResources().getColor(R.color.gesture_draw_color);
		mDrawableDefault = getResources().getDrawable(R.drawable.custom_gesture_add);
		mDrawableUnclickable = getResources().getDrawable(R.drawable.custom_gesture_add_main_unclickable);
		SharedPreferences sp = this.getContext().getSharedPreferences("launcher.preferences",
				Context.MODE_PRIVATE);
		mHasShown = sp.getBoolean(SHOW_DRAW_TOAST, false);
		mShowHeight = (int) getResources().getDimension(R.dimen.gesture_draw_picture_height);
		mShowWidth = (int) getResources().getDimension(R.dimen.gesture_draw_picture_width);
		mInset = (int) getResources().getDimension(R.dimen.gesture_draw_picture_inset);
	}

	/**
	 * Binds the child views after inflation, registers this class as the performed listener plus a
	 * DiyGestureOnGestureListener, and starts with the add and list buttons not clickable until
	 * setButtonClickable is called.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mListButton = (ImageView) findViewById(R.id.listGesture);
		mAddButton = (ImageView) findViewById(R.id.addGesture);
		mExampleToast = (RelativeLayout) findViewById(R.id.exampleToast);
		mGestureOverlayView = (GestureOverlayView) findViewById(R.id.gestures_overlay);
		mGestureOverlayView.addOnGesturePerformedListener(this);
		// The framework accepts a stroke as a gesture when its squareness exceeds this threshold,
		// so 0 lets strokes of nearly any shape through.
		mGestureOverlayView.setGestureStrokeSquarenessTreshold(0);
		DiyGestureOnGestureListener gestureListener = new DiyGestureOnGestureListener();
		mGestureOverlayView.addOnGestureListener(gestureListener);
		
		mDiyGestureItemView = (DiyGestureItemView) findViewById(R.id.diyGestureItemView);
		
		mAddButton.setOnClickListener(new AddGestureListener());
		mListButton.setOnClickListener(new ListGestureListener());
		setButtonUnclickable();
		
		mCancelDrawDiyGestureButton = (Button) findViewById(R.id.cancelDrawDiyGestureButton);
		mRedrawGestureButton = (Button) findViewById(R.id.redrawGestureButton);
		mAddNewGestureButton = (Button) findViewById(R.id.addNewGestureButton);
		mModifyGestureButton = (Button) findViewById(R.id.editGestureButton);
		mGestureNotExistToastTextView = (TextView) findViewById(R.id.gestureNotExistToast);
		mGestureUninstallAppToastTextView = (TextView) findViewById(R.id.gestureUninstallAppToast);
		
		mBottomCancelRelativeLayout = (RelativeLayout) findViewById(R.id.bottomCancelRelativeLayout);
		mBottomRedrawOrAddNewGestureRelativeLayout = (RelativeLayout) findViewById(R.id.bottomRedrawOrAddNewGestureRelativeLayout);
		
		// These handlers call mGestureViewShowListener directly, so setOnGestureViewShowListener
		// must have been called before any button is tapped.
		mCancelDrawDiyGestureButton.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View view) {
				mGestureViewShowListener.close();
			}
		});
		mRedrawGestureButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
				// Clears the prompt first so the overlay is enabled and empty again, then asks the
				// listener for view code 0.
				clearData();
				mGestureViewShowListener.show(0);
			}
		});
		mAddNewGestureButton.setOnClickListener(new AddGestureListener());
		mModifyGestureButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// Acts only when there is at least one match; the first match becomes the gesture
				// to edit, then the drawing is cleared.
				if(mSimilarGestures != null && mSimilarGestures.size() > 0){
					mGestureViewShowListener.setInitialGestureInfo(mSimilarGestures.get(0));
					mGestureViewShowListener.setIsFromGestureList(false);
					mGestureViewShowListener.show(6);
					clearData();
				}
			}
		});
	}
	/**
	 * 重置界面状态并显示
	 * */
	public void reset() {
		// showExampleToast only records the flag in preferences; it changes no view's visibility.
		if(!mHasShown){  //没有显示过浮出层
			showExampleToast();
		}
		// After a restore the restored layout is kept this one time.
		if (!mIsRestore) {
			setDefaultVisibility();
		} else {
			mIsRestore = false;
		}
		setVisibility(VISIBLE);
	}
	
	/**
	 * 记录示例浮出层已显示
	 */
	private void showExampleToast() {
		//保存示例浮出层显示标志到配置文件
		SharedPreferences sp = this.getContext().getSharedPreferences("launcher.preferences",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before this method returns.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SHOW_DRAW_TOAST, true);
		editor.commit();
		mHasShown = true;
	}
	

	/**
	 * 监听用户手指滑动一个完整手势后触发的事件
	 */
	public void onGesturePerformed(GestureOverlayView overlay,Gesture gesture) {		
		// The drawn shape goes to the item view and the overlay is hidden before recognition,
		// whatever the outcome.
		mDiyGestureItemView.setGestureImageView(gesture);
		mDiyGestureItemView.setVisibility(VISIBLE);
		mGestureOverlayView.setVisibility(GONE);
		mSimilarGestures = null;
		mSimilarGestures = mDiyGestureBusiness.recogizeGesture(gesture);
		// Matches are acted on only while this layout is visible; otherwise they are just stored
		// in mSimilarGestures.
		if(getVisibility() == VISIBLE){
			if (mSimilarGestures.size() > 0) {
				// With exactly one match, a type 0 command is treated as an AppCommand and runs
				// only if getPositionInAllItems finds it (not -1); otherwise the uninstall prompt
				// appears and drawing stays disabled. Any other type runs at once.
				if (mSimilarGestures.size() == 1) {
					DiyGestureInfo gestureInfo = mSimilarGestures.get(0);
					AbstractCommand command = gestureInfo.getGestureCommand();
					switch (command.getCommandType()) {
					case 0:
						int position = mDiyGestureBusiness
								.getPositionInAllItems((AppCommand) command);
						if (position != -1) {
							gestureInfo.execute();
						} else {
							showToast(true, gesture);
							mGestureOverlayView.setEnabled(false);
						}
						break;
					default:
						gestureInfo.execute();
						break;
					}
				} else {
					// Two or more matches go to the listener together with the drawn gesture, then
					// the drawing is cleared.
					mGestureViewShowListener.setSimilarGestures(mSimilarGestures);
					mGestureViewShowListener.setDrawSimilarGesture(gesture);
					mGestureViewShowListener.show(1);
					clearData();
				}
			} else {
				// No match: offer to add this gesture, with drawing disabled until clearData
				// re-enables it.
				showToast(false, gesture);
				mGestureOverlayView.setEnabled(false);
			}
		}
		
	}
	
	/**
	 * 显示提示信息
	 * @param isUninstall 是否为卸载应用情况
	 * @param gesture 手势对象
	 */
	private void showToast(boolean isUninstall, Gesture gesture) {
		// Only the add case keeps the gesture, which AddGestureListener later passes to addGesture
		// and saveInstanceState writes to the Bundle; the uninstall case leaves mGesture null.
		if(!isUninstall){ //添加手势
			mGesture = gesture;
			showAddGestureToast();
		}else{ //应用程序已经卸载
			mGesture = null;
			showUninstallAppAndGestureToast();
		}
		mIsUninstall = isUninstall;
		// Renders the gesture at mShowWidth by mShowHeight with mInset padding in the gesture
		// colour and adds the image as a child of the overlay.
		mBitmap = gesture.toBitmap(mShowWidth,
				mShowHeight, mInset, mGestureColor);
		mImage = new ImageView(getContext());
		mImage.setImageBitmap(mBitmap);
		mGestureOverlayView.addView(mImage);
		// Stops the overlay from intercepting touch events meant for its children while the prompt
		// is shown.
		mGestureOverlayView.setEventsInterceptionEnabled(false);
		mDiyGestureItemView.setGestureImageView(gesture);
		mDiyGestureItemView.setVisibility(VISIBLE);
		mGestureOverlayView.setVisibility(GONE);
	}
	
	private Bitmap toBitmap(Gesture gesture) {
		int width = 700;
		int height = 600;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(mGestureColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(8);
		DrawBitmapTask task = new DrawBitmapTask();
		task.execute(gesture);		
		return bitmap;
	}
	/**
	 * 根据点的坐标数组，生成图形
	 */
	private Path makePath(float[] localPoints) {

		int count = localPoints.length;
		Path path = null;
		float mX = 0;
		float mY = 0;
		for (int i = 0; i < count; i += 2) {
			float x = localPoints[i];
			float y = localPoints[i + 1];
			if(path == null){
				path = new Path();
				path.moveTo(x, y);
				mX = x;
				mY = y;
			} else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				float dx = Math.abs(x - mX);
				float dy = Math.abs(y - mY);
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
					mX = x;
					mY = y;
				}
			}			
		}
		return path;
	}

	class DrawBitmapTask extends AsyncTask<Gesture, Path, String> {
		@Override
		protected void onProgressUpdate(Path... values) {
			Path path = values[0];
			mCanvas.drawPath(path, mPaint);
			mImage.postInvalidate();
			super.onProgressUpdate(values);
		}
		@Override
		protected String doInBackground(Gesture... params) {			
			Gesture gesture = params[0];
			ArrayList<GestureStroke> strokes = gesture.getStrokes();
			Log.i("test", "手势的笔画数是："+strokes.size());
			for (int i = 0; i < strokes.size(); i++) {
				GestureStroke gestureStroke = strokes.get(i);
				float[] points = gestureStroke.points;
				Log.i("test", "笔画中包含的点数个数："+points.length/2);
				int count = points.length;
				Path path = null;
				float mX = 0;
				float mY = 0;
				for (int j = 0; j < count; j += 2) {
					float x = points[j];
					float y = points[j + 1];
					if(path == null){
						path = new Path();
						path.moveTo(x, y);
						mX = x;
						mY = y;
					} else {							
						float dx = Math.abs(x - mX);
						float dy = Math.abs(y - mY);
						if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
							path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
							mX = x;
							mY = y;
						}
						publishProgress(path);
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}	
	}
	
	/**
	 * 触屏事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means this layout never consumes a touch itself, so the event goes back
		// to its parent.
		return false;
	}

	/**
	 * 获取飞跃手势创建界面的添加按钮在桌面DragLayer中的区域
	 * @return 按钮在屏幕中的区域	
	 */
	public Rect getAddButtonRect() {
		// Looked up through the launcher's drag layer; if the reference was never set or has been
		// cleared, null is returned and the lookup is tried again on the next call.
		if(mAddButtonViewRect == null && mLauncher != null){
			ILauncher launcher = mLauncher.get();
			if(launcher != null){
				mAddButtonViewRect = launcher.getLocRectInDrayLayer(mAddButton);
			}
		}
		return mAddButtonViewRect;
		
	}
	
	
	public void onClick(View view) {
	}

	/**
	 * 示例图层是否显示
	 */
	public boolean isExampleToastVisible() {
		return mExampleToast.getVisibility() == VISIBLE;
	}
	/**
	 * 隐藏示例图层
	 */
	public void setExampleToastGone() {
		// Hiding the example also shows the overlay so drawing can start.
		mExampleToast.setVisibility(GONE);	
		mGestureOverlayView.setVisibility(VISIBLE);
	}
	
	/**
	 * 操作提示图层是否可见
	 * @return 是否可见
	 */
	public boolean isOprGestureToastVisible() {
		return false;
	}
	/**
	 * 隐藏操作提示图层
	 */
	public void setOprGestureToastGone() {
		// Hides both prompts, gives the add button its normal image and clickability back, and
		// removes the rendered gesture image from the overlay.
		mGestureNotExistToastTextView.setVisibility(GONE);
		mGestureUninstallAppToastTextView.setVisibility(GONE);
		mAddButton.setImageDrawable(mDrawableDefault);
		mAddButton.setClickable(true);
		mGestureOverlayView.removeAllViews();

	}

	public void setOnGestureViewShowListener(OnGestureViewShowListener listener) {
		mGestureViewShowListener = listener;
	}
	/**
	 * 设置主程序的引用对象
	 */
	public void setLauncher(WeakReference<ILauncher> launcher) {
		mLauncher = launcher;
	}
	/**
	 * 清除数据
	 */
	public void clearData() {
		// Forgets the pending gesture, re-enables and shows the overlay, and hides the item view
		// and prompts; mSimilarGestures and mIsUninstall are left as they are.
		mGesture = null;
		mGestureOverlayView.setEnabled(true);
		mGestureOverlayView.removeAllViews();
		mGestureOverlayView.setVisibility(VISIBLE);
		mDiyGestureItemView.setVisibility(GONE);
		setOprGestureToastGone();
	}
	
	/**
	 * 将按钮设置为不可点
	 */
	public void setButtonUnclickable() {
		mAddButton.setClickable(false);
		mListButton.setClickable(false);
	}
	
	public void setButtonClickable() {
		mAddButton.setClickable(true);
		mListButton.setClickable(true);
	}

	/**
	 * 内部类：添加手势（添加按钮）
	 */
	class AddGestureListener implements View.OnClickListener{

		public void onClick(View v) {
			// mGesture must be read before clearData sets it to null; it is non-null only after
			// the add prompt, so other paths add nothing and just open view code 2.
			if(mGesture != null){								
				mGestureViewShowListener.addGesture(mGesture);
			}
			clearData();
			mGestureViewShowListener.setIsFromGestureList(false);
			mGestureViewShowListener.show(2);
		}		
	}
	
	/**
	 * 内部类：手势列表（手势列表按钮）
	 */
	class ListGestureListener implements android.view.View.OnClickListener{
		
		public void onClick(View v) {
			// Drawing state is cleared before the listener is asked for view code 3.
			clearData();
			mGestureViewShowListener.show(3);
		}
		
	}
	/**
	 * 保存即时数据（Gesture类对象、示例图层显示标志、相似手势层显示标志、手势名称列表）
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState){	
		// The gesture is null unless the add prompt is up, so only that prompt's shape is saved.
		outState.putParcelable("launcher.diy_gesture_draw_gesture", mGesture);
		//隐藏显示标志
		outState.putBoolean("launcher.diy_gesture_draw_add_toast_show", isOprGestureToastVisible());
		outState.putBoolean("launcher.diy_gesture_draw_add_toast_show_uninstall", mIsUninstall);
		
		outState.putBoolean("launcher.diy_gesture_draw_example_show", isExampleToastVisible());
		// Encodes the bottom bar: the cancel bar gives SHOW_NONE; the redraw bar gives
		// SHOW_ADD_TOAST when the add button shows, else SHOW_UNINSTALL_TOAST. With neither bar
		// visible nothing is written and restore falls back to SHOW_NONE.
		if(mBottomCancelRelativeLayout.getVisibility() == VISIBLE){
			outState.putInt("launcher.diy_gesture_draw_add_show_uninstall_or_similar", SHOW_NONE);
		}else if(mBottomRedrawOrAddNewGestureRelativeLayout.getVisibility() == VISIBLE){
			if(mAddNewGestureButton.getVisibility() == VISIBLE){
				outState.putInt("launcher.diy_gesture_draw_add_show_uninstall_or_similar", SHOW_ADD_TOAST);
			}else{
				outState.putInt("launcher.diy_gesture_draw_add_show_uninstall_or_similar", SHOW_UNINSTALL_TOAST);
			}
		}
		
		
		// Only names are saved; restore looks the full entries up again by name, keeping the saved
		// order.
		if (mSimilarGestures != null && mSimilarGestures.size() > 0) {
			//传递手势名称
			ArrayList<String> gestureNameList = new ArrayList<String>(mSimilarGestures.size());
			for (DiyGestureInfo info : mSimilarGestures) {
				String gestureName = info.getGestureName();
				gestureNameList.add(gestureName);
			}
			outState.putStringArrayList("launcher.diy_gesture_similar_gesture_name", gestureNameList);
		}
	}
	
	/**
	 * 恢复即时数据（Gesture类对象、示例图层显示标志、相似手势层显示标志、手势名称列表）
	 * @param state
	 */
	public void restoreInstanceState(Bundle state){
		// Makes the next reset keep the layout rebuilt here.
		mIsRestore = true;
		mGesture = state.getParcelable("launcher.diy_gesture_draw_gesture");
		//显示标志
		boolean isExampleToastVisible = state.getBoolean("launcher.diy_gesture_draw_example_show", false);
		state.getBoolean("launcher.diy_gesture_draw_add_toast_show", false);
		mIsUninstall = state.getBoolean("launcher.diy_gesture_draw_add_toast_show_uninstall");
		
		
		// Rebuilds the bottom bar from the saved code, with drawing disabled for either prompt.
		int nowState = state.getInt("launcher.diy_gesture_draw_add_show_uninstall_or_similar", SHOW_NONE);
		switch (nowState) {
		case SHOW_NONE:
			setDefaultVisibility();
			break;
		case SHOW_ADD_TOAST:
			mBottomCancelRelativeLayout.setVisibility(GONE);
			mBottomRedrawOrAddNewGestureRelativeLayout.setVisibility(VISIBLE);
			mGestureOverlayView.setEnabled(false);
			mAddNewGestureButton.setVisibility(VISIBLE);
			mModifyGestureButton.setVisibility(GONE);
			break;
		case SHOW_UNINSTALL_TOAST:
			mBottomCancelRelativeLayout.setVisibility(GONE);
			mBottomRedrawOrAddNewGestureRelativeLayout.setVisibility(VISIBLE);
			mGestureOverlayView.setEnabled(false);
			mAddNewGestureButton.setVisibility(GONE);
			mModifyGestureButton.setVisibility(VISIBLE);
			break;
		}
		
		
		//手势名称列表
		ArrayList<String> gestureNameList = state.getStringArrayList("launcher.diy_gesture_similar_gesture_name");
		if (gestureNameList != null && gestureNameList.size() > 0) {
			if (mSimilarGestures == null) {
				mSimilarGestures = new ArrayList<DiyGestureInfo>();
			}
			mSimilarGestures.clear();
			for (String name : gestureNameList) {
				// Each name is resolved through DiyGestureBusiness; order is kept, so element 0
				// stays the entry the edit button uses.
				DiyGestureInfo info = mDiyGestureBusiness.getDiyGestureInfoByGestureName(name);
				mSimilarGestures.add(info);
			}
		}
		// With no pending gesture only the example flag is recorded again; otherwise showToast
		// redraws the prompt image. An uninstall prompt saved mGesture as null, so it takes the
		// first branch and keeps only the bottom bar set by the switch.
		if(mGesture == null){
			if(isExampleToastVisible){
				showExampleToast();
			}
		}else{
			showToast(mIsUninstall, mGesture);
		}
	}
	/**
	 * 设置DiyGestureDrawLayout不可见
	 */
	public void setGoneVisibility() {
		// Children are reset to defaults before the whole layout is hidden.
		setDefaultVisibility();
		setVisibility(GONE);
	}
	/**
	 * 设置DiyGestureDrawLayout各个子组件默认可见性
	 * mAddNewGestureButton、mBottomCancelRelativeLayout可见
	 * mModifyGestureButton、mBottomRedrawOrAddNewGestureRelativeLayout不可见
	 */
	public void setDefaultVisibility() {
		// Leaves the overlay's enabled state and the item view alone; clearData handles those.
		mAddNewGestureButton.setVisibility(VISIBLE);
		mModifyGestureButton.setVisibility(GONE);
		mGestureNotExistToastTextView.setVisibility(GONE);
		mGestureUninstallAppToastTextView.setVisibility(GONE);
		mBottomCancelRelativeLayout.setVisibility(VISIBLE);
		mBottomRedrawOrAddNewGestureRelativeLayout.setVisibility(GONE);
	}
	/**
	 * 显示添加手势时的提示信息
	 * mGestureNotExistToastTextView可见
	 * mBottomCancelRelativeLayout不可见
	 * mBottomRedrawOrAddNewGestureRelativeLayout可见
	 */
	private void showAddGestureToast() {
		// Leaves add and modify button visibility as it was, normally add visible after
		// setDefaultVisibility.
		mGestureNotExistToastTextView.setVisibility(VISIBLE);
		mBottomCancelRelativeLayout.setVisibility(GONE);
		mBottomRedrawOrAddNewGestureRelativeLayout.setVisibility(VISIBLE);
	}
	
	/**
	 * 显示应用程序被卸载时显示的提示信息
	 * mGestureUninstallAppToastTextView、mModifyGestureButton可见
	 * mAddNewGestureButton、mBottomCancelRelativeLayout不可见
	 * mBottomRedrawOrAddNewGestureRelativeLayout可见
	 */
	private void showUninstallAppAndGestureToast() {
		mGestureUninstallAppToastTextView.setVisibility(VISIBLE);
		mBottomCancelRelativeLayout.setVisibility(GONE);
		mAddNewGestureButton.setVisibility(GONE);
		mModifyGestureButton.setVisibility(VISIBLE);
		mBottomRedrawOrAddNewGestureRelativeLayout.setVisibility(VISIBLE);		
	}	
	
}
