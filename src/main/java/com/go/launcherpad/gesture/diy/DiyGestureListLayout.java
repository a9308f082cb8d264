/*
 * Shows the list of user-drawn gestures, with add and draw buttons, add/modify success toasts and
 * a delete confirmation dialog. reset() binds the stored gesture list to the adapter and starts
 * DrawBitmapTask, which replays the preview of each visible row stroke by stroke. The worker
 * thread hands each row (through mHandler) and each path segment (through publishProgress) to the
 * UI thread, then waits on mLock until the UI side calls notifyAll. The shared volatile
 * mIsCanceled stops both sides. Scrolling, touches and clicks cancel the animation, and scrolling
 * to rest restarts it. The toast or dialog state is saved to a Bundle and applied again by
 * reset().
 */
package com.go.launcherpad.gesture.diy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.go.launcherpad.R;
import com.go.utils.CompatibleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势列表显示
 */
public class DiyGestureListLayout extends LinearLayout {

	/**
	 * UI states kept in mToastState; saveInstanceState stores the value and reset() shows the
	 * matching toast or dialog again.
	 */
	private static final int SHOW_NONE_TOAST = 0;
	private static final int SHOW_ADD_SUCCESS_TOAST = 1;
	private static final int SHOW_MODIFY_SUCCESS_TOAST = 2;
	private static final int SHOW_DELETE_DIALOG = 3;
	private OnGestureViewShowListener mGestureViewShowListener;
	private List<DiyGestureInfo> mGestureList;
	private DiyGestureListAdapter mAdapter = null;
	private ListView mGestureListView;
	/**
	 * Selected row handed to the adapter in reset(); it is saved and restored across instance
	 * state.
	 */
	private int mSelectPosition = 0;
	/**
	 * Visible row range; -1 means unknown, and autoDrawPreview does nothing while the first
	 * position is -1.
	 */
	private int mFirstVisiablePos = -1;
	private int mLastVisiablePos = -1;
	private DiyGestureBusiness mDiyGestureBusiness = null;
	private View.OnClickListener mListItemClickAreaOnClickListener = null;
	private View.OnClickListener mDeleteOnClickListener = null;
	private int mSize = 0;
	private int mInset = 0;
	private int mColor;
	private ImageView mAddGestureImage;
	private ImageView mDrawGestureImage;
	private ImageView mImageView = null;
	private Canvas mCanvas = null;
	private Paint mPaint = null;
	/**
	 * A stroke point closer than this to the last drawn point on both axes is skipped, so very
	 * short segments are merged into the next one.
	 */
	static final float TOUCH_TOLERANCE = 3;
	private DrawBitmapTask mAsyncTask = null;
	/**
	 * Written on the UI thread and polled by the worker thread, so it is volatile.
	 */
	private volatile boolean mIsCanceled = false;
	/**
	 * Gesture of the row being animated, set by the worker before it asks mHandler for a blank
	 * preview bitmap.
	 */
	private Gesture mNeedAutoDrawGesture = null;
	private RectF mBounds = null;
	/**
	 * Computed in toBitmap and used by onProgressUpdate to place each segment on mCanvas.
	 */
	private float mScale = 0; // 缩放比例
	private float mOffsetX = 0; // 手势在bitmap中原始的X坐标
	private float mOffsetY = 0; // 手势在bitmap中原始的Y坐标
	private int mDrawPosition = -1; // 当前正在绘制预览的列表位置
	private int mLength = 0;

	static final int MESSAGEID = 0;// message id
	/**
	 * Monitor for the worker/UI handshake: the worker waits on it and the UI thread calls
	 * notifyAll after each step.
	 */
	private byte[] mLock = new byte[0];

	private TextView mGestureAddSuccessToastTextView;
	private TextView mGestureModifySuccessToastTextView;
	private int mToastState = SHOW_NONE_TOAST;

	/**
	 * Position whose delete dialog is pending; -1 when none.
	 */
	private int mDeleteGesturePosition = -1;

	private AlertDialog.Builder mDeleteGestureDialogBuilder;
	private String mAppType;
	private String mShortcutType;
	private String mAppUninstall;
	private String mAppIsHide;

	/**
	 * Runs on the UI thread; when not canceled it puts a fresh blank bitmap from toBitmap on the
	 * target icon, which also sets mCanvas, mPaint and the scale and offsets that later segments
	 * use.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!mIsCanceled) {
				if (msg.what == MESSAGEID) {
					if (CompatibleUtils.NEEDS_COMPATIBLE
							&& mDrawPosition == mFirstVisiablePos) {
						View view = mGestureListView.getChildAt(0);
						if (view != null) {
							DiyGestureListAdapter.ViewHolder holder = (DiyGestureListAdapter.ViewHolder) view.getTag();
							mImageView = holder.icon;
						}
					}
					mImageView.setImageBitmap(toBitmap(mNeedAutoDrawGesture,
							mSize, mSize, mInset));
				}
			}
			// Notifies even when canceled, so the worker blocked in wait always resumes.
			synchronized (mLock) {
				mLock.notifyAll();
			}
		}
	};

	public DiyGestureListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Icon size and inset read here fix the size of every preview bitmap built in this class.
		mDiyGestureBusiness = DiyGestureBusiness.getInstance();
		mDeleteOnClickListener = new DeleteIconOnClickListener();
		mListItemClickAreaOnClickListener = new ListItemClickAreaOnClickListener();
		mAdapter = new DiyGestureListAdapter(context, mDiyGestureBusiness,
				mListItemClickAreaOnClickListener, mDeleteOnClickListener);
		mColor = context.getResources().getColor(R.color.gesture_draw_color);
		mSize = (int) context.getResources().getDimension(
				R.dimen.gesture_response_icon_size);
		mInset = (int) context.getResources().getDimension(
				R.dimen.gesture_response_icon_inset);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAddGestureImage = (ImageView) findViewById(R.id.addGesture);
		mGestureListView = (ListView) findViewById(R.id.gestureList);// 手势列表视图
		mDrawGestureImage = (ImageView) findViewById(R.id.drawGesture);
		mAddGestureImage.setOnClickListener(new OnClickListener() { // 增加新手势

					@Override
					public void onClick(View v) {
						// clear() runs before switching views so that a running animation stops
						// and the list data is released.
						clear();
						mGestureViewShowListener.setIsFromGestureList(true);
						mGestureViewShowListener.show(2); // 显示新增手势的view
					}
				});
		mDrawGestureImage.setOnClickListener(new OnClickListener() { // 绘制手势
					@Override
					public void onClick(View v) {
						clear();
						mGestureViewShowListener.show(0); // 显示绘制手势的view
					}
				});
		mGestureListView.setAdapter(mAdapter);
		mGestureListView.setOnScrollListener(new ListViewScrollListener());
		mGestureListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the ListView, so scrolling still works while
				// the toast is hidden.
				showNoneToast();
				return false;
			}
		});

		mGestureAddSuccessToastTextView = (TextView) findViewById(R.id.gestureAddSuccessToast); // toast
		mGestureModifySuccessToastTextView = (TextView) findViewById(R.id.gestureModifySuccessToast);// 修改成功后显示toast
		initDeleteGestureDialog();
	}

	public void clear() {
		mToastState = SHOW_NONE_TOAST;
		mDeleteGesturePosition = -1;
		// cancelTask runs before mGestureList is set to null because it needs the list to put the
		// full preview back on the row being animated.
		cancelTask();
		mAdapter.setPosition(-1);
		mAdapter.setData(null);
		mAdapter.notifyDataSetInvalidated();
		mGestureList = null;
		mDeleteOnClickListener = null;
		mSelectPosition = 0;
		mLastVisiablePos = -1;
		mFirstVisiablePos = -1;
		mBounds = null;
		mScale = 0;
		mDrawPosition = -1;
		mImageView = null;
	}

	public void setOnGestureViewShowListener(OnGestureViewShowListener listener) {
		mGestureViewShowListener = listener;
	}

	/**
	 * 为列表视图（mGestureListView）设置列表数据
	 * 
	 * @param gestures
	 */
	public void setGestureInfos(List<DiyGestureInfo> gestures) {
		// Only stores the list; the adapter receives it in reset().
		mGestureList = gestures;
	}

	/**
	 * 相关值恢复到默认值。 在DiyGestureView中被调用
	 */
	public void reset() {
		switch (mToastState) {
			case SHOW_NONE_TOAST :
				showNoneToast();
				break;
			case SHOW_ADD_SUCCESS_TOAST :
				showAddGestureSuccessToast();
				break;
			case SHOW_MODIFY_SUCCESS_TOAST :
				showModifyGestureSuccessToast();
				break;
			case SHOW_DELETE_DIALOG :
				// The delete dialog is rebuilt from the saved position, so it reappears after a
				// state restore.
				if (mDeleteGestureDialogBuilder != null) {
					buildDeleteGestureDialog(mDeleteGesturePosition);
					mDeleteGestureDialogBuilder.show();
				}
				break;
			default :
				break;
		}
		mAdapter.setData(mGestureList);
		mGestureListView.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
		mGestureListView.setVisibility(View.VISIBLE);
		// The animation starts only for a non-empty list; the visible range is read right after
		// notifyDataSetChanged.
		if (mGestureList != null && mGestureList.size() > 0) {
			mAdapter.setPosition(mSelectPosition);
			mLastVisiablePos = mGestureListView.getLastVisiblePosition();
			mFirstVisiablePos = mGestureListView.getFirstVisiblePosition();
			autoDrawPreview();
		}
	}

	private void autoDrawPreview() {
		if (mFirstVisiablePos != -1) {
			// Before the list is laid out the last position can still be -1, so rows 0 to 6 are
			// assumed: mLength becomes 6 and the worker tries children 0 through 6, skipping any
			// index with no child view.
			if (mFirstVisiablePos == 0 && mLastVisiablePos == -1) {
				mLastVisiablePos = 6;
			}
			if (mAsyncTask != null
					&& mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				// A running task is canceled and given 20 ms to leave its loop before the flag is
				// cleared for the new task. One still running then ends at its next wait, which
				// the cancel interrupts.
				mIsCanceled = true;
				mAsyncTask.cancel(true);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			mIsCanceled = false;
			mAsyncTask = (DrawBitmapTask) new DrawBitmapTask().execute();
		}

	}

	private void cancelTask() {
		// Only an unfinished task is stopped. If the row it was drawing is still visible and
		// within the list, its partly drawn icon is replaced by the adapter's complete bitmap.
		if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mIsCanceled = true;
			mAsyncTask.cancel(true);
			if (mGestureList != null) {
				if (mDrawPosition >= mFirstVisiablePos
						&& mDrawPosition <= mLastVisiablePos) {
					if (mDrawPosition >= mGestureList.size()) {
						return;
					}
					Bitmap bitmap = mAdapter
							.getBitmap(mGestureList.get(mDrawPosition)
									.getGesture());
					mImageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Returns a blank bitmap; the strokes are drawn into it later through mCanvas. The scale fits
	 * the path bounds into the size minus twice the inset, taking the smaller axis to keep the
	 * aspect ratio: with size 48, inset 4 and bounds 100x50, sx is 0.4 and sy is 0.8, so the scale
	 * is 0.4. A zero-width bound gives an infinite sx, so sy is chosen.
	 */
	private Bitmap toBitmap(Gesture gesture, int width, int height, int inset) {

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		final Path path = gesture.toPath();
		mBounds = new RectF();
		path.computeBounds(mBounds, true);

		final float sx = (width - 2 * inset) / mBounds.width();
		final float sy = (height - 2 * inset) / mBounds.height();
		mScale = sx > sy ? sy : sx;
		mOffsetX = -mBounds.left + (mSize - mBounds.width() * mScale) / 2.0f;
		mOffsetY = -mBounds.top + (mSize - mBounds.height() * mScale) / 2.0f;
		mCanvas.translate(inset, inset);
		mCanvas.scale(mScale, mScale);
		mPaint.setStrokeWidth(2.0f / mScale);
		return bitmap;
	}

	public void setInitialGestureInfo(DiyGestureInfo info) {
		mGestureViewShowListener.setInitialGestureInfo(info);
	}

	/**
	 * 设置当前选中的手势position
	 * 
	 * @param position
	 */
	public void setSelectPosition(int position) {
		mSelectPosition = position;// 设置当前选中的手势position
	}
	
	/**
	 * 保存状态.在DiyGestureView的 Activity中调用
	 * 
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState) {
		outState.putInt("launcher.diy_gesture_list_select_position", mSelectPosition);
		outState.putInt("launcher.diy_gesture_list_show_toast", mToastState);
		outState.putInt("launcher.diy_gesture_list_delete_gesture_position",
				mDeleteGesturePosition);
	}

	/**
	 * 恢复状态.在DiyGestureView的 Activity中调用
	 * 
	 * @param state
	 */
	public void restoreInstanceState(Bundle state) {
		if (state != null) {
			mSelectPosition = state
					.getInt("launcher.diy_gesture_list_select_position");
			// Missing keys fall back to no toast and to -1 for the delete position, so no dialog
			// is rebuilt.
			mToastState = state.getInt("launcher.diy_gesture_list_show_toast",
					SHOW_NONE_TOAST);
			mDeleteGesturePosition = state.getInt(
					"launcher.diy_gesture_list_delete_gesture_position", -1); // 传进来的position不能一开始就为0
		}
	}

	/**
	 * 隐藏成功的toast
	 */
	public void showNoneToast() {
		mGestureAddSuccessToastTextView.setVisibility(View.GONE);
		mGestureModifySuccessToastTextView.setVisibility(View.GONE);
		mToastState = SHOW_NONE_TOAST;
	}

	/**
	 * 添加手势成功
	 */
	public void showAddGestureSuccessToast() {
		mGestureAddSuccessToastTextView.setVisibility(View.VISIBLE);
		mGestureModifySuccessToastTextView.setVisibility(View.GONE);
		mToastState = SHOW_ADD_SUCCESS_TOAST;
	}

	/**
	 * 修改手势成功
	 */
	public void showModifyGestureSuccessToast() {
		mGestureAddSuccessToastTextView.setVisibility(View.GONE);
		mGestureModifySuccessToastTextView.setVisibility(View.VISIBLE);
		mToastState = SHOW_MODIFY_SUCCESS_TOAST;
	}

	class DeleteIconOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			showNoneToast(); // 显示默认值
			cancelTask();
			// The view tag holds the row position as text.
			int pos = Integer.parseInt(v.getTag().toString());
			mDeleteGesturePosition = pos;
			buildDeleteGestureDialog(pos);
			mDeleteGestureDialogBuilder.show();
			// The state is recorded so that a saved and restored view shows the dialog again.
			mToastState = SHOW_DELETE_DIALOG;
		}

	}

	class ListItemClickAreaOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			showNoneToast(); // 显示默认值
			cancelTask();
			int pos = Integer.parseInt(v.getTag().toString());
			// The tapped gesture becomes the starting data for the edit view.
			mGestureViewShowListener.setInitialGestureInfo(mGestureList.get(pos));
			mGestureViewShowListener.setIsFromGestureList(true);
			mGestureViewShowListener.show(6); // 显示修改手势的view
		}
	}

	class ListViewScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any scroll-state change hides the toast and stops the animation; only the idle state
			// reads the final range and starts a new one.
			if (getVisibility() == View.VISIBLE) {
				showNoneToast(); // 显示默认值
				cancelTask();

				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : {
						mLastVisiablePos = mGestureListView
								.getLastVisiblePosition();
						mFirstVisiablePos = mGestureListView
								.getFirstVisiblePosition();
						autoDrawPreview();
					}
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisiablePos = firstVisibleItem;
			// This is one past the last visible row; on idle it is replaced by
			// getLastVisiblePosition.
			mLastVisiablePos = firstVisibleItem + visibleItemCount;
			mLength = visibleItemCount;
		}

	}

	private void initDeleteGestureDialog() {
		mAppType = getContext().getResources().getString(
				R.string.gestureOpenApp);
		mShortcutType = getContext().getResources().getString(
				R.string.gestureOpenShortcut);
		mAppUninstall = getContext().getResources().getString(
				R.string.gestureAppUninstall);
		mAppIsHide = getContext().getResources().getString(
				R.string.gestureAppIsHide);
		// One builder is reused; buildDeleteGestureDialog replaces its view and buttons for each
		// gesture.
		mDeleteGestureDialogBuilder = new AlertDialog.Builder(getContext());
		mDeleteGestureDialogBuilder.setTitle(getContext().getString(
				R.string.gestureDeleteDialogTitle));
	}

	private void buildDeleteGestureDialog(int pos) {
		if (pos >= 0 && pos < mGestureList.size()
				&& mDeleteGestureDialogBuilder != null) {
			final DiyGestureInfo diyGestureInfo = mGestureList.get(pos);
			TextView tv = new TextView(getContext());
			String tvString = null;
			final AbstractCommand command = diyGestureInfo.getGestureCommand();
			// For an app command the prefix is chosen by lookup: not found among all items means
			// uninstalled, otherwise not found by getPosition means hidden.
			switch (command.getCommandType()) {
				case 0 : // 应用
					tvString = mAppType;
					if (mDiyGestureBusiness
							.getPositionInAllItems((AppCommand) command) == -1) {
						tvString = mAppUninstall;
					} else if (mDiyGestureBusiness.getPosition(command) == -1) {
						tvString = mAppIsHide;
					}
					break;
				case 1 : // 快捷方式
					tvString = mShortcutType;
					break;
				default :
					break;
			}
			tvString = tvString + command.getCommandName();
			tv.setText(tvString);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// The dialog icon uses the gesture's own toBitmap with the same size, inset and color
			// as the list previews.
			Bitmap gestureBitmap = diyGestureInfo.getGesture().toBitmap(mSize,
					mSize, mInset, mColor);
			Drawable gestureDrawable = new BitmapDrawable(gestureBitmap);
			gestureDrawable.setBounds(0, 0, gestureDrawable
					.getMinimumWidth(),
					gestureDrawable.getMinimumHeight());
			tv.setCompoundDrawables(gestureDrawable, null, null, null);
			mDeleteGestureDialogBuilder.setView(tv);
			mDeleteGestureDialogBuilder.setPositiveButton(getContext()
					.getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (diyGestureInfo != null) {
								// The gesture is read from mGestureList when OK is pressed, not
								// when the dialog was built.
								mDiyGestureBusiness
										.deleteGesture(mGestureList.get(pos));
							}
							mAdapter.notifyDataSetChanged();
							mToastState = SHOW_NONE_TOAST;
						}

					});
			mDeleteGestureDialogBuilder.setNegativeButton(getContext()
					.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mToastState = SHOW_NONE_TOAST;
						}

					});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		showNoneToast();
		// Returning false does not consume the touch; it only hides the toasts.
		return false;
	}

	class DrawBitmapTask extends AsyncTask<Void, Path, String> {

		@Override
		protected void onProgressUpdate(Path... values) {
			// Runs on the UI thread. The segment is offset in path units, before the canvas scale,
			// and drawn into the bitmap shown by mImageView.
			if (!mIsCanceled) {
				Path path = values[0];
				path.offset(mOffsetX, mOffsetY);
				mCanvas.drawPath(path, mPaint);
				mImageView.invalidate();
			}
			// Notifies even when canceled, so the worker can leave its wait.
			synchronized (mLock) {
				mLock.notifyAll();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// The list and first position are read once, so a clear on the UI thread cannot change
			// them under the loop.
			final List<DiyGestureInfo> gestures = mGestureList;
			final int first = mFirstVisiablePos;
			// Polls every 20 ms until the list has at least one child view or the task is
			// canceled.
			while (!mIsCanceled) {
				final View view = mGestureListView.getChildAt(0);
				if (view != null) {
					break;
				}
				SystemClock.sleep(20);
			}
			mLength = mLastVisiablePos - first;
			Path path = null;
			float mX = 0;
			float mY = 0;
			ArrayList<GestureStroke> strokes = null;
			for (int i = 0; i <= mLength && !mIsCanceled; i++) {
				final View view = mGestureListView.getChildAt(i);
				if (view != null) {
					final DiyGestureListAdapter.ViewHolder holder = (DiyGestureListAdapter.ViewHolder) view.getTag();
					if (holder != null) {
						mImageView = holder.icon;
						mDrawPosition = first + i;
						// Clamps the index to the last gesture: with 4 gestures, first 2 and i 3,
						// position 5 becomes 3.
						if (mDrawPosition > gestures.size() - 1) {
							mDrawPosition = gestures.size() - 1;
						}
						mNeedAutoDrawGesture = gestures.get(mDrawPosition)
								.getGesture();
						if (mIsCanceled) {
							return null;
						}
						// The message is sent while holding the lock, so the handler's notifyAll
						// cannot run before this thread is waiting and cannot be missed.
						synchronized (mLock) {
							mHandler.sendEmptyMessage(MESSAGEID);
							try {
								mLock.wait();
							} catch (InterruptedException e) {
								// cancel(true) interrupts the wait, and a canceled task ends here.
								e.printStackTrace();
								return null;
							}
						}
						strokes = mNeedAutoDrawGesture.getStrokes();
						for (int m = 0; m < strokes.size(); m++) {
							if (mIsCanceled) {
								return null;
							}
							GestureStroke gestureStroke = strokes.get(m);
							// Points are stored as x,y pairs, so j steps by 2.
							float[] points = gestureStroke.points;
							int count = points.length;
							path = null;
							mX = 0;
							mY = 0;
							for (int j = 0; j < count && !mIsCanceled; j += 2) {
								final float x = points[j];
								final float y = points[j + 1];
								if (path == null) {
									path = new Path();
									path.moveTo(x, y);
									mX = x;
									mY = y;
								} else {
									final float dx = Math.abs(x - mX);
									final float dy = Math.abs(y - mY);
									// From a last drawn point (10,10), a point at (11,12) is
									// skipped, while (12,14) has dy 4, so a segment from (10,10)
									// to (12,14) is sent.
									if (dx >= TOUCH_TOLERANCE
											|| dy >= TOUCH_TOLERANCE) {
										// One Path object is reused for every segment. This works
										// because the worker waits until onProgressUpdate has
										// drawn it, including the in-place offset, before
										// resetting it.
										path.reset();
										path.moveTo(mX, mY);
										path.quadTo(mX, mY, x, y);
										mX = x;
										mY = y;
										if (mIsCanceled) {
											break;
										}
										// 逐段通知界面线程绘制，并等待其完成
										synchronized (mLock) {
											publishProgress(path);
											try {
												// Sleeping while holding the lock paces the
												// animation: the UI thread's notifyAll blocks until
												// wait releases the lock. SystemClock.sleep defers
												// an interrupt, so cancel(true) is seen at the wait.
												SystemClock.sleep(25);
												mLock.wait();
											} catch (InterruptedException e) {
												e.printStackTrace();
												return null;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// The result is always null and onPostExecute only calls super.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
}
