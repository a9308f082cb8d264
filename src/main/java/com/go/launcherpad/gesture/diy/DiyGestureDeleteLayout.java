/*
 * A panel that lists custom gestures for deletion and shows a larger preview of one of them. The
 * constructor takes the shared DiyGestureBusiness instance and builds the adapter. onFinishInflate
 * then finds the child views and attaches the adapter. Callers set the list with setGestureInfos
 * and the listener with setOnGestureViewShowListener, then call reset to pass the list to the
 * adapter and preview the first gesture. A row's delete button sends the entry to the business
 * object, then refreshes the preview and the list. The add and back buttons pass codes 2 and 3 to
 * the listener.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.go.launcherpad.R;

import java.util.List;

public class DiyGestureDeleteLayout extends LinearLayout {

	private DiyGestureDeleteAdapter mAdapter = null;
	private List<DiyGestureInfo> mGestureList;
	private ImageView mAddGestureImage;
	private ListView mGestureListView;
	private ImageView mDeleteGestureImage;
	private Button mBackButton;
	private ImageView mGesturePicture;
	private OnGestureViewShowListener mGestureViewShowListener;
	private DiyGestureBusiness mDiyGestureBusiness = null;
	private Bitmap mBitmap;
	private int mColor;
	private int mShowHeight;
	private int mShowWidth;
	private int mShowInset;
	private View.OnClickListener mOnClickListener;
	
	/**
	 * The ItemOnClickListener built here is handed to the adapter in reset, so every row's delete
	 * button shares it.
	 */
	public DiyGestureDeleteLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		mDiyGestureBusiness = DiyGestureBusiness.getInstance();
		mAdapter = new DiyGestureDeleteAdapter(context, mDiyGestureBusiness);
		mOnClickListener = new ItemOnClickListener();
		mColor = context.getResources().getColor(R.color.gesture_draw_color);
		mShowHeight = (int) context.getResources().getDimension(R.dimen.gesture_picture_height);
		mShowWidth = (int) context.getResources().getDimension(R.dimen.gesture_picture_width);
		mShowInset = (int) context.getResources().getDimension(R.dimen.gesture_picture_inset);
	}
	
	public DiyGestureBusiness getDiyGestureBusiness() {
		return mDiyGestureBusiness;
	}
	
	/**
	 * Child views exist only after inflation finishes; the add and back handlers call
	 * mGestureViewShowListener, so it must be set before they are clicked.
	 */
	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		
		mAddGestureImage = (ImageView) findViewById(R.id.addIcon);
		mDeleteGestureImage = (ImageView) findViewById(R.id.deleteIcon);
		mGestureListView = (ListView) findViewById(R.id.deleteList);
		mBackButton = (Button) findViewById(R.id.listBackButton);
		mGesturePicture = (ImageView) findViewById(R.id.gesture);
		
		mAddGestureImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mGestureViewShowListener.show(2);
			}
		});
		
		mDeleteGestureImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mGestureViewShowListener.show(3);
			}
		});
		
		mGestureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		mGestureListView.setAdapter(mAdapter);
	}
	
	public void setOnGestureViewShowListener(OnGestureViewShowListener gestureViewShowListener) {
		mGestureViewShowListener = gestureViewShowListener;
	}
	
	public void setGestureInfos(List<DiyGestureInfo> gestureList) {
		mGestureList = gestureList;
	}
	
	/**
	 * Recycles the previous preview before drawing the new one, so only one preview bitmap is held
	 * at a time; position indexes mGestureList.
	 */
	public void setBitmap(int position) {
		
		if(mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		Gesture gesture = ((DiyGestureInfo)mGestureList.get(position)).getGesture();
		mBitmap = gesture.toBitmap(mShowWidth, mShowHeight, mShowInset, mColor);
		mGesturePicture.setImageBitmap(mBitmap);
	}
	
	/**
	 * Frees the preview bitmap and empties the image view.
	 */
	public void removeBitmap(int position) {
		
		if(mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mGesturePicture.setImageBitmap(null);
	}
	
	/**
	 * Passes the current list and shared listener to the adapter and previews index 0 only when
	 * the list is non-empty. An empty list shows no preview and zero rows.
	 */
	public void reset() {
		
		mAdapter.setData(mGestureList, mOnClickListener);
		if(mGestureList != null && mGestureList.size() > 0) {
			setBitmap(0);	
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * After reset, the adapter holds this same list object, so the removal changes its rows once
	 * it is notified.
	 */
	public void removeGesture(int position) {
		
		mGestureList.remove(position);
	}
	
	public void saveInstanceState(Bundle outstate) {
	}
	
	public void restoreInstanceState(Bundle savedState) {
	}
	
	class ItemOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The adapter set the tag to the row position; for example, tag 3 becomes "3" and
			// parses back to 3.
			int position =  Integer.parseInt(v.getTag().toString());
			DiyGestureInfo diyGestureInfo = (DiyGestureInfo)mGestureList.get(position);
			if (diyGestureInfo != null) {
				mDiyGestureBusiness.deleteGesture((DiyGestureInfo)mGestureList.get(position));
			}
			
			// When the first row was clicked, the preview is redrawn from whatever is now at index
			// 0, or cleared if the list is now empty.
			if(position == 0 && mGestureList != null && mGestureList.size() > 0) {
				setBitmap(0);
			}
			if(position == 0 && mGestureList.size() == 0) {
				removeBitmap(0);
			}
			
			// Redraws the rows so each delete button's position tag matches the list again.
			mAdapter.notifyDataSetChanged();
		}
	}
}
