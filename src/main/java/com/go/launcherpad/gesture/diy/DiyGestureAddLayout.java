/*
 * A view for adding a custom gesture: the user draws on a GestureOverlayView and picks either an
 * application or a shortcut from two tabbed lists, and Save stores the pair as a new
 * DiyGestureInfo through the shared DiyGestureBusiness instance. Each finished drawing is run
 * through recognition; any match replaces the tabs with a list of similar gestures and keeps Save
 * disabled. Save becomes clickable only when a gesture is drawn, a row is selected and no similar
 * gesture was found. The owner supplies lists with setData before rows are clicked, and may call
 * restoreInstanceState before reset(), which rebuilds the whole screen from the fields.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DiyGestureAddLayout extends LinearLayout implements
		GestureOverlayView.OnGesturePerformedListener,
		GestureOverlayView.OnGestureListener {

	private DiyGestureItemView mDiyGestureItemView;

	private Button mClearButton;
	private Button mSaveButton;
	private Button mCancleButton;

	private TextView mAppTextView;
	private TextView mShortcutTextView;
	private ImageView mSelectedAppTabLine;
	private ImageView mSelectedShortcutTabLine;

	private int mGestureColor;
	private int mSelectedColor;
	private int mUnselectedColor;

	private Drawable mSaveClickable;
	private Drawable mSaveUnclickable;

	private RelativeLayout mTabRelativeLayout;
	private LinearLayout mSimilarLinearLayout;
	private DiyGestureSimilarListAdapter mGestureSimilarListAdapter;
	private ListView mGestureSimilarListView;

	private GestureOverlayView mGestureOverlayView;
	private ListView mAppListView;
	private ListView mShortcutListView;
	private ItemClickListener mItemClickListener;
	private DiyGestureAppCommandAdpater.AppViewHolder mAppViewHolder;
	private DiyGestureShortcutCommandAdpater.ShortcutViewHolder mShortcutViewHolder;
	private List<ShortcutInfo> mAppItems;
	private ShortcutInfo mAppItem;
	private List<ShortcutResponseInfo> mShortcutItems;
	private ShortcutResponseInfo mShortcutItem;
	private DiyGestureBusiness mDiyGestureBusiness;

	private DiyGestureAppCommandAdpater mAppCommandAdapter = null;
	private DiyGestureShortcutCommandAdpater mShortcutCommandAdapter = null;

	private int mInset;
	private int mShowHeight;
	private int mShowWidth;

	protected WeakReference<ILauncher> mLauncher;

	private static final String SHOW_APPLICATION_TOAST = "show_application_toast";

	private RelativeLayout mApplicationToast;

	private Rect mGestureOverlayViewRect;

	/**
	 * The pending gesture, command name, intent and shortcut type that Save turns into a command;
	 * clearData resets all of them.
	 */
	private Gesture mGestureInsert;
	private int mGoShortcutTypeInsert;
	private String mCommandNameInsert;
	private Intent mIntentInsert;
	/**
	 * Row index of the chosen item, valid only in the tab named by mSelectPositionInTab.
	 */
	private int mSelectPosition;
	/**
	 * Tab the chosen row belongs to (0 apps, 1 shortcuts, -1 none); this can differ from mSelect
	 * when the user switches tabs after choosing.
	 */
	private int mSelectPositionInTab;
	/**
	 * Tab currently shown: 0 apps, 1 shortcuts, -1 before any reset.
	 */
	private int mSelect;
	/**
	 * mIsSelect, mIsDraw and mHasSimilar together decide whether Save is clickable.
	 */
	private boolean mIsSelect;
	private boolean mIsDraw;
	private boolean mHasSimilar;
	/**
	 * Whether the one-time hint has ever been shown, persisted in shared preferences so it
	 * survives restarts.
	 */
	private boolean mHasShown;
	/**
	 * When set, reset() keeps the restored selection fields instead of defaulting them.
	 */
	private boolean mIsRestore;

	private List<DiyGestureInfo> mSimilarGestureList;

	/**
	 * Only the bitmap built in reset() is kept here, so the next reset can recycle it before
	 * making another.
	 */
	private Bitmap mBitmap;

	private OnGestureViewShowListener mGestureViewShowListener;
	
	private boolean mIsFromGestureList;

	public DiyGestureAddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mGestureOverlayViewRect = null;
		mSelectedAppTabLine = null;
		mSelectedShortcutTabLine = null;

		mSelect = -1;
		mIsSelect = false;
		mIsDraw = false;
		mHasSimilar = false;
		mHasShown = false;
		mIsRestore = false;

		mAppCommandAdapter = new DiyGestureAppCommandAdpater(getContext());
		mShortcutCommandAdapter = new DiyGestureShortcutCommandAdpater(
				getContext());

		mItemClickListener = new ItemClickListener();
		mGoShortcutTypeInsert = -1;
		mCommandNameInsert = null;
		mIntentInsert = null;
		mSelectPosition = -1;
		mSelectPositionInTab = -1;
		mSimilarGestureList = null;

		mDiyGestureBusiness = DiyGestureBusiness.getInstance();

		mTabRelativeLayout = null;
		mSimilarLinearLayout = null;
		mGestureSimilarListAdapter = null;

		mGestureColor = getResources().getColor(R.color.gesture_draw_color);
		mSelectedColor = getResources().getColor(
				R.color.gesture_edit_text_color);
		mUnselectedColor = getResources().getColor(
				R.color.gesture_unselected_text_color);

		mSaveClickable = getResources().getDrawable(
				R.drawable.custom_gesture_save);
		mSaveUnclickable = getResources().getDrawable(
				R.drawable.custom_gesture_save_not_press);

		// The hint is shown at most once per install: reset() checks this flag and
		// showApplicationToast writes it back as true.
		mHasShown = getContext().getSharedPreferences(
				"launcher.preferences",
				Context.MODE_PRIVATE).getBoolean(SHOW_APPLICATION_TOAST, false);

		mBitmap = null;

		// Size and inset of the bitmap a drawn gesture is rendered to.
		mShowHeight = (int) getResources().getDimension(
				R.dimen.gesture_add_picture_height);
		mShowWidth = (int) getResources().getDimension(
				R.dimen.gesture_add_picture_width);
		mInset = (int) getResources().getDimension(
				R.dimen.gesture_add_picture_inset);
		mIsFromGestureList = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mGestureOverlayView = (GestureOverlayView) findViewById(R.id.gestures_overlay_add);

		// Registered as one listener; this view adds itself further down as another, and the
		// overlay calls both.
		DiyGestureOnGestureListener gestureListener = new DiyGestureOnGestureListener();
		mGestureOverlayView.addOnGestureListener(gestureListener);

		mDiyGestureItemView = (DiyGestureItemView) findViewById(R.id.diyGestureItemView);
		mClearButton = (Button) findViewById(R.id.clearButton);
		mSaveButton = (Button) findViewById(R.id.saveButton);
		mCancleButton = (Button) findViewById(R.id.cancleButton);
		mAppTextView = (TextView) findViewById(R.id.gestureResponseApp);
		mShortcutTextView = (TextView) findViewById(R.id.gestureResponseShortcut);
		mSelectedAppTabLine = (ImageView) findViewById(R.id.selectApp);
		mSelectedShortcutTabLine = (ImageView) findViewById(R.id.selectShortcut);
		mAppListView = (ListView) findViewById(R.id.appCommandList);
		mShortcutListView = (ListView) findViewById(R.id.shortcutCommandList);
		mApplicationToast = (RelativeLayout) findViewById(R.id.addGestureToast);
		mTabRelativeLayout = (RelativeLayout) findViewById(R.id.tabRelativeLayout);
		mSimilarLinearLayout = (LinearLayout) findViewById(R.id.similarLinearLayout);
		mGestureSimilarListView = (ListView) findViewById(R.id.gestureSimilarList);

		mGestureSimilarListAdapter = new DiyGestureSimilarListAdapter(
				getContext(), mDiyGestureBusiness);
		mGestureSimilarListView.setAdapter(mGestureSimilarListAdapter);

		mClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clear wipes only the drawing: the chosen command and mIsSelect stay, so a new
				// drawing with no similar match re-enables Save at once.
				mGestureOverlayView.clear(false);
				mGestureOverlayView.removeAllViews();
				mGestureOverlayView.setVisibility(View.VISIBLE);
				mDiyGestureItemView.setVisibility(View.GONE);
				mIsDraw = false;
				mHasSimilar = false;
				mGestureInsert = null;

				setSaveClickable(false);

				mTabRelativeLayout.setVisibility(View.VISIBLE);
				mSimilarLinearLayout.setVisibility(View.GONE);

			}
		});

		mSaveButton.setOnClickListener(new SaveGestureListener());

		mCancleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel drops the pending gesture, then closes when no custom gesture is stored
				// at all, otherwise shows screen 3 if opened from the gesture list or screen 0 if
				// not.
				clearData();
				
				if (!isExistGesture()) {
					mGestureViewShowListener.close();
				} else {
					
					if(mIsFromGestureList) {
						mGestureViewShowListener.show(3);
					}else {
						mGestureViewShowListener.show(0);
					}
				}
			}
		});

		mAppTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the tab that is already shown does nothing.
				if (mSelect != 0) {
					mSelect = 0;
					show();
				}
			}
		});

		mShortcutTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelect != 1) {
					mSelect = 1;
					show();
				}
			}
		});

		// View.setOnClickListener makes a view clickable, so Save is disabled here after its
		// listener is attached, not before.
		mSaveButton.setClickable(false);

		mGestureOverlayView.addOnGestureListener(this);
		mGestureOverlayView.addOnGesturePerformedListener(this);
		mGestureOverlayView.setGestureStrokeSquarenessTreshold(0f);

		mAppListView.setAdapter(mAppCommandAdapter);
		mAppListView.setOnItemClickListener(mItemClickListener);
		mShortcutListView.setAdapter(mShortcutCommandAdapter);
		mShortcutListView.setOnItemClickListener(mItemClickListener);

	}

	/**
	 * Returns the screen to an empty draft but leaves mSelect, mHasShown and mIsFromGestureList as
	 * they are; both adapters lose their data until setData or reset() supplies it again.
	 */
	public void clearData() {
		mGestureOverlayView.clear(false);
		mGestureOverlayView.removeAllViews();
		mGestureOverlayView.setVisibility(View.VISIBLE);
		mDiyGestureItemView.setVisibility(View.GONE);

		mGestureInsert = null;
		mIntentInsert = null;
		mGoShortcutTypeInsert = -1;
		mSelectPosition = -1;
		mSelectPositionInTab = -1;
		mAppCommandAdapter.setPosition(-1);
		mAppCommandAdapter.setData(null);
		mAppCommandAdapter.notifyDataSetInvalidated();
		mShortcutCommandAdapter.setPosition(-1);
		mShortcutCommandAdapter.setData(null);
		mShortcutCommandAdapter.notifyDataSetInvalidated();

		mIsSelect = false;
		mIsDraw = false;
		mHasSimilar = false;
		mIsRestore = false;

		mCommandNameInsert = null;
		mSimilarGestureList = null;

	}

	private void showAppList() {
		mAppTextView.setTextColor(mSelectedColor);
		mShortcutTextView.setTextColor(mUnselectedColor);

		mSelectedAppTabLine.setVisibility(View.VISIBLE);
		mSelectedShortcutTabLine.setVisibility(View.INVISIBLE);

		mAppListView.setVisibility(View.VISIBLE);
		mShortcutListView.setVisibility(View.GONE);
	}

	private void showShortcutList() {
		mShortcutTextView.setTextColor(mSelectedColor);
		mAppTextView.setTextColor(mUnselectedColor);

		mSelectedShortcutTabLine.setVisibility(View.VISIBLE);
		mSelectedAppTabLine.setVisibility(View.INVISIBLE);

		mAppListView.setVisibility(View.GONE);
		mShortcutListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the list for mSelect, then, if the last drawing matched stored gestures, hides the
	 * tabs behind the similar-gesture list.
	 */
	private void show() {

		switch (mSelect) {
		case 0:
			showAppList();
			break;
		case 1:
			showShortcutList();
			break;
		default:
			break;

		}

		if (mHasSimilar) {
			mTabRelativeLayout.setVisibility(View.GONE);
			mGestureSimilarListAdapter.setData(mSimilarGestureList);
			mGestureSimilarListAdapter.notifyDataSetChanged();
			mSimilarLinearLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * With the hint visible this view declines touches so they travel to its parent; otherwise it
	 * consumes every touch that reaches it, so none fall through to views behind.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isShowAddApplicationToast()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		// While the hint is visible every touch is taken from the children, including the overlay
		// and lists, and onTouchEvent then declines it.
		if (isShowAddApplicationToast()) {
			result = true;
		} else {

			// Once a gesture is drawn, touches on the overlay area are consumed here
			if (mIsDraw) {
				// Raw screen coordinates are compared with the overlay's rectangle as reported by
				// the launcher, which is fetched once on first need and cached.
				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();
				if (mGestureOverlayViewRect == null) {
					getGestureOverlayViewRect();
				}
				// Intercepting inside the overlay area keeps a new stroke from starting over a
				// gesture that is already drawn.
				if (mGestureOverlayViewRect.contains(x, y)) {
					result = true;
				} else {
					result = super.onInterceptTouchEvent(ev);
				}

			} else {
				result = super.onInterceptTouchEvent(ev);
			}
		}

		return result;
	}

	public void setOnGestureViewShowListener(
			OnGestureViewShowListener gestureViewShowListener) {
		mGestureViewShowListener = gestureViewShowListener;
	}

	/**
	 * Leaves the cached rectangle unchanged when no launcher is set or its reference has been
	 * cleared.
	 */
	private void getGestureOverlayViewRect() {
		if (mLauncher != null) {
			ILauncher iLauncher = mLauncher.get();
			if (iLauncher != null) {
				mGestureOverlayViewRect = iLauncher
						.getLocRectInDrayLayer(mGestureOverlayView);
			}
		}

	}

	/**
	 * Called by the overlay when a stroke ends: the drawing is frozen into a preview, stored as
	 * the pending gesture and checked against stored gestures.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

		if (!mIsDraw) {
			mIsDraw = true;
		}

		mDiyGestureItemView.setGestureImageView(gesture);

		mDiyGestureItemView.setVisibility(View.VISIBLE);
		mGestureOverlayView.setVisibility(View.GONE);

		// A rendered copy of the gesture is added as a child of the overlay; Clear, clearData and
		// reset remove it with removeAllViews.
		Bitmap bitmap = gesture.toBitmap(mShowWidth, mShowHeight, mInset,
				mGestureColor);
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bitmap);
		mGestureOverlayView.addView(imageView);

		mGestureInsert = gesture;

		// This first result is what saveInstanceState later records by name; the adapter below
		// receives the list from a second recognition call.
		mSimilarGestureList = mDiyGestureBusiness.recogizeGesture(gesture);

		if (mSimilarGestureList != null && mSimilarGestureList.size() > 0) {
			mHasSimilar = true;
			setSaveClickable(false);
			ArrayList<DiyGestureInfo> similarGestures = new ArrayList<DiyGestureInfo>();
			similarGestures = (ArrayList<DiyGestureInfo>) mDiyGestureBusiness
					.recogizeGesture(gesture);
			mGestureSimilarListAdapter.setData(similarGestures);
			mGestureSimilarListAdapter.notifyDataSetChanged();
			mTabRelativeLayout.setVisibility(View.GONE);
			mSimilarLinearLayout.setVisibility(View.VISIBLE);
		} else {
			// No similar gesture, so Save depends only on whether a row has already been chosen.
			if (mIsSelect) {
				setSaveClickable(true);
			} else {
				setSaveClickable(false);
			}
		}

	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	/**
	 * isClickable is used as the current state, so the background swaps only when the state
	 * actually changes.
	 */
	private void setSaveClickable(boolean clickable) {
		if (clickable) {
			if (!mSaveButton.isClickable()) {
				mSaveButton.setClickable(true);
				mSaveButton.setBackgroundDrawable(mSaveClickable);
			}
		} else {
			if (mSaveButton.isClickable()) {
				mSaveButton.setClickable(false);
				mSaveButton.setBackgroundDrawable(mSaveUnclickable);
			}
		}
	}

	/**
	 * The example picture sits inside the overlay itself, which is why reset() avoids clearing the
	 * overlay while the hint is visible.
	 */
	private void showApplicationToast() {
		ImageView gestureExample = new ImageView(getContext());
		gestureExample
				.setImageResource(R.drawable.custom_gesture_add_example);
		int exampleImagePadding = (int) getResources().getDimension(
				R.dimen.gesture_example_image_padding);
		gestureExample.setPadding(exampleImagePadding, exampleImagePadding,
				exampleImagePadding, exampleImagePadding);
		mGestureOverlayView.addView(gestureExample);
		mApplicationToast.setVisibility(View.VISIBLE);
		SharedPreferences.Editor e = getContext().getSharedPreferences(
				"launcher.preferences",
				Context.MODE_PRIVATE).edit();
		e.putBoolean(SHOW_APPLICATION_TOAST, true);
		e.commit();
		mHasShown = true;
	}

	/**
	 * Rebuilds the screen from the fields: rebinds both lists, then either defaults the selection
	 * for a fresh visit or keeps the restored one, then restores the row highlight, the drawn
	 * gesture and the Save state, and finally re-applies the tab.
	 */
	public void reset() {

		mShortcutCommandAdapter.setData(mShortcutItems);
		mShortcutCommandAdapter.notifyDataSetChanged();
		mAppCommandAdapter.setData(mAppItems);
		mAppCommandAdapter.notifyDataSetChanged();

		// Clearing while the hint is shown would also remove its example picture from the overlay.
		if (mApplicationToast.getVisibility() == View.GONE) {
			mGestureOverlayView.clear(false);
			mGestureOverlayView.removeAllViews();
		}

		mIsDraw = false;
		mIsSelect = false;

		mTabRelativeLayout.setVisibility(View.VISIBLE);
		mSimilarLinearLayout.setVisibility(View.GONE);

		// Fresh visit: apps tab, nothing chosen, the hint shown if it never was, and Save
		// disabled. mHasSimilar is not touched here.
		if (!mIsRestore) {

			mSelect = 0;
			mSelectPosition = -1;
			mSelectPositionInTab = -1;
			if (!mHasShown) {
				showApplicationToast();
			}

			mIntentInsert = null;
			mCommandNameInsert = null;
			mGoShortcutTypeInsert = -1;

			setSaveClickable(false);
		}

		// Puts the highlight back on the saved row in its own tab only; for example a restored tab
		// 1 with row 4 marks shortcut row 4 and clears the app list's mark.
		switch (mSelectPositionInTab) {
		case 0:
			mAppCommandAdapter.setPosition(mSelectPosition);
			mShortcutCommandAdapter.setPosition(-1);
			break;
		case 1:
			mAppCommandAdapter.setPosition(-1);
			mShortcutCommandAdapter.setPosition(mSelectPosition);
			break;
		default:
			mAppCommandAdapter.setPosition(-1);
			mShortcutCommandAdapter.setPosition(-1);
			break;
		}

		// A gesture kept from a restore or from addGesture is drawn again; the previous bitmap
		// from this path is recycled first.
		if (mGestureInsert != null) {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			ImageView imageView = new ImageView(getContext());
			mBitmap = mGestureInsert.toBitmap(mShowWidth, mShowHeight, mInset,
					mGestureColor);
			imageView.setImageBitmap(mBitmap);
			mGestureOverlayView.addView(imageView);

			mDiyGestureItemView.setGestureImageView(mGestureInsert);
			mDiyGestureItemView.setVisibility(View.VISIBLE);
			mGestureOverlayView.setVisibility(View.GONE);
			mIsDraw = true;
		}

		// A restored selection counts as chosen again, and Save returns only if the gesture is
		// drawn and had no similar match.
		if (mIsRestore && mSelectPosition != -1) {
			mIsSelect = true;

			if (mIsDraw && !mHasSimilar) {
				setSaveClickable(true);
			}
		}

		show();
	}

	/**
	 * The lists are kept as well as bound, because ItemClickListener reads chosen rows from them
	 * by position and reset() rebinds them.
	 */
	public void setData(List<ShortcutInfo> listShortcutInfos,
			List<ShortcutResponseInfo> items) {

		mAppItems = listShortcutInfos;
		mShortcutItems = items;

		mShortcutCommandAdapter.setData(mShortcutItems);
		mShortcutCommandAdapter.notifyDataSetChanged();
		mAppCommandAdapter.setData(mAppItems);
		mAppCommandAdapter.notifyDataSetChanged();

	}

	/**
	 * Only stores the gesture and marks it drawn; it is shown and enabled on the next reset(), and
	 * no similar-gesture check runs for it.
	 */
	public void addGesture(Gesture gesture) {
		mGestureInsert = gesture;
		mIsDraw = true;

	}

	class SaveGestureListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The same new id serves as both the id and, as a decimal string, the gesture name.
			long id = DiyGestureInfo.generateNewId();
			// mSelectPositionInTab tells the factory which tab the chosen row came from; the
			// fields of the other kind keep whatever values they had before.
			AbstractCommand newCommand = CommandFactory.createCommand(
					mSelectPositionInTab, mCommandNameInsert, mIntentInsert,
					mGoShortcutTypeInsert);
			// Nothing is stored when createCommand returns null; the clearing and the listener
			// calls below run either way.
			if (newCommand != null) {
				DiyGestureInfo diyGestureInfo = new DiyGestureInfo(id, id + "",
						newCommand, mGestureInsert);

				mDiyGestureBusiness.addGesture(diyGestureInfo);
			}

			clearData();

			mGestureViewShowListener.show(3);
			mGestureViewShowListener.showAddGestureSuccess();
		}
	}

	/**
	 * Shared by both lists; mSelect, not the clicked list, decides which branch runs, and the view
	 * holder type check skips clicks whose row does not match that tab.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Set before the type check, so a click that matches neither branch still changes the
			// remembered row.
			mSelectPosition = position;

			if (mSelect == 0) {
				if (view.getTag() instanceof DiyGestureAppCommandAdpater.AppViewHolder) {
					// Rows are recycled, so every visible row's marker is hidden before the
					// clicked row is marked.
					int size = parent.getChildCount();
					for (int i = 0; i < size; i++) {
						View v = parent.getChildAt(i);
						mAppViewHolder = (DiyGestureAppCommandAdpater.AppViewHolder) v
								.getTag();
						if (mAppViewHolder.select.getVisibility() == View.VISIBLE) {
							mAppViewHolder.select.setVisibility(View.INVISIBLE);
						}
					}

					mAppViewHolder = (DiyGestureAppCommandAdpater.AppViewHolder) view
							.getTag();

					mAppViewHolder.select.setVisibility(View.VISIBLE);

					if (mSelectPositionInTab != 0) {
						mSelectPositionInTab = 0;
					}

					// An app row supplies the intent and title; the shortcut type keeps its
					// earlier value.
					mAppItem = mAppItems.get(position);
					mIntentInsert = mAppItem.intent;
					mCommandNameInsert = (String) mAppItem.title;
					// The adapter positions keep the mark right for rows drawn later while
					// scrolling; the other list is refreshed so its old mark disappears.
					mAppCommandAdapter.setPosition(position);
					mShortcutCommandAdapter.setPosition(-1);
					mShortcutCommandAdapter.notifyDataSetChanged();

				}
			} else {
				if (view.getTag() instanceof DiyGestureShortcutCommandAdpater.ShortcutViewHolder) {
					int size = parent.getChildCount();
					for (int i = 0; i < size; i++) {
						View v = parent.getChildAt(i);
						mShortcutViewHolder = (DiyGestureShortcutCommandAdpater.ShortcutViewHolder) v
								.getTag();
						if (mShortcutViewHolder.select.getVisibility() == View.VISIBLE) {
							mShortcutViewHolder.select
									.setVisibility(View.INVISIBLE);
						}
					}

					mShortcutViewHolder = (DiyGestureShortcutCommandAdpater.ShortcutViewHolder) view
							.getTag();

					mShortcutViewHolder.select.setVisibility(View.VISIBLE);
					if (mSelectPositionInTab != 1) {
						mSelectPositionInTab = 1;
					}
					// A shortcut row supplies the shortcut type and name; the intent keeps its
					// earlier value.
					mShortcutItem = mShortcutItems.get(position);
					mGoShortcutTypeInsert = mShortcutItem.getShortcutType();
					mCommandNameInsert = mShortcutItem.getShortcutName();
					mAppCommandAdapter.setPosition(-1);
					mShortcutCommandAdapter.setPosition(position);
					mAppCommandAdapter.notifyDataSetChanged();
				}

			}

			if (!mIsSelect) {
				mIsSelect = true;
			}

			// Save follows the same three-flag rule as after drawing: drawn, chosen and no similar
			// match.
			if (mIsDraw) {
				if (mHasSimilar) {
					setSaveClickable(false);
				} else {
					setSaveClickable(true);
				}
			} else {
				setSaveClickable(false);
			}

		}

	}

	public boolean isShowAddApplicationToast() {
		return mApplicationToast.getVisibility() == View.VISIBLE;
	}

	/**
	 * Removes the example picture from the overlay along with hiding the hint; the preference flag
	 * stays set.
	 */
	public void setAddApplicationToastGone() {
		mGestureOverlayView.removeAllViews();
		mApplicationToast.setVisibility(View.GONE);
	}

	public void setLauncher(WeakReference<ILauncher> launcher) {
		mLauncher = launcher;
	}

	public void setIsRestore(boolean restore) {
		mIsRestore = restore;

	}

	/**
	 * Writes every field reset() needs to rebuild the screen; the intent goes in as a URI string
	 * and is parsed back on restore.
	 */
	public void saveInstanceState(Bundle outState) {
		outState.putParcelable("launcher.diy_gesture_add_gesture", mGestureInsert);
		if (mIntentInsert != null) {
			outState.putString("launcher.diy_gesture_add_intent",
					mIntentInsert.toURI());
		}
		outState.putInt("launcher.diy_gesture_add_goshortcuttype",
				mGoShortcutTypeInsert);
		outState.putInt("launcher.diy_gesture_add_select_tab", mSelect);
		outState.putInt("launcher.diy_gesture_add_select_position",
				mSelectPosition);
		outState.putInt("launcher.diy_gesture_add_select_position_in_tab",
				mSelectPositionInTab);
		outState.putBoolean("launcher.diy_gesture_add_show_application_toast",
				isShowAddApplicationToast());
		outState.putBoolean("launcher.diy_gesture_add_has_similar_gesture",
				mHasSimilar);
		// The command name may be null here; Bundle accepts and returns null strings.
		outState.putString("launcher.diy_gesture_add_command_name",
				mCommandNameInsert);
		outState.putBoolean("launcher.diy_gesture_add_is_from_list", mIsFromGestureList);
		
		// Similar gestures are saved by name and looked up again on restore
		if(mSimilarGestureList != null && mSimilarGestureList.size() > 0) {
			ArrayList<String> gestureNameList = new ArrayList<String>(mSimilarGestureList.size());
			for (DiyGestureInfo diyGestureInfo : mSimilarGestureList) {
				String gestureName = diyGestureInfo.getGestureName();
				gestureNameList.add(gestureName);
			}
			
			outState.putStringArrayList("launcher.diy_gesture_similar_gesture_name", gestureNameList);
		}

	}

	/**
	 * Sets mIsRestore even for a null bundle, so the next reset() keeps the current fields instead
	 * of defaulting them.
	 */
	public void restoreInstanceState(Bundle savedInstanceState) {
		mIsRestore = true;
		if (savedInstanceState != null) {
			mGestureInsert = savedInstanceState.getParcelable("launcher.diy_gesture_add_gesture");
			String intentStr = savedInstanceState
					.getString("launcher.diy_gesture_add_intent");
			// If parsing fails the error is printed and mIntentInsert keeps its previous value.
			if (intentStr != null && !intentStr.equals("")) {
				try {
					mIntentInsert = Intent.parseUri(intentStr, 0);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			mGoShortcutTypeInsert = savedInstanceState
					.getInt("launcher.diy_gesture_add_goshortcuttype");
			mSelectPosition = savedInstanceState
					.getInt("launcher.diy_gesture_add_select_position");
			mSelectPositionInTab = savedInstanceState
					.getInt("launcher.diy_gesture_add_select_position_in_tab");
			mSelect = savedInstanceState
					.getInt("launcher.diy_gesture_add_select_tab");
			mCommandNameInsert = savedInstanceState
					.getString("launcher.diy_gesture_add_command_name");
			mHasSimilar = savedInstanceState
					.getBoolean("launcher.diy_gesture_add_has_similar_gesture");
			boolean isShowAddApplicationToast = savedInstanceState
					.getBoolean("launcher.diy_gesture_add_show_application_toast");
			// Showing the hint again also writes its preference flag once more.
			if (isShowAddApplicationToast) {
				showApplicationToast();
			}
			mIsFromGestureList = savedInstanceState.getBoolean("launcher.diy_gesture_add_is_from_list");
			ArrayList<String> gestureNameList = savedInstanceState.getStringArrayList("launcher.diy_gesture_similar_gesture_name");
			if(gestureNameList != null && gestureNameList.size() > 0) {
				// Each saved name is looked up again, so the rebuilt list holds whatever the
				// business returns for that name at restore time.
				if(mSimilarGestureList == null) {
					mSimilarGestureList = new ArrayList<DiyGestureInfo>();
				}
				mSimilarGestureList.clear();
				for(String str : gestureNameList) {
					DiyGestureInfo diyGestureInfo = mDiyGestureBusiness.getDiyGestureInfoByGestureName(str);
					mSimilarGestureList.add(diyGestureInfo);
				}
			}
		}

	}
	
	public void setIsFromGestureList(boolean isFromGestureList) {
		mIsFromGestureList = isFromGestureList;
	}
	
	/**
	 * True only when the business exists and reports at least one stored gesture; the list is
	 * fetched separately for the null check and for the size check.
	 */
	private boolean isExistGesture() {
		if (mDiyGestureBusiness != null && mDiyGestureBusiness.getAllDiyGestureInfoList() != null && mDiyGestureBusiness.getAllDiyGestureInfoList().size() > 0) {
			return true;
		}else {
			return false;
		}
	}

}
