/*
 * Panel that lists the gesture entries passed to setSimilarGesture next to a preview of the
 * gesture passed to setDrawSimilarGesture, and runs an entry's command when its row is tapped. The
 * buttons switch panels through OnGestureViewShowListener.show with codes 0, 2 and 3, so the
 * listener must be set before any button is pressed. Callers set the entries, then call show,
 * which hands them to the adapter and refreshes it. saveInstanceState stores the preview gesture
 * and the entry names. restoreInstanceState rebuilds the entries by name through
 * DiyGestureBusiness and shows the panel.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.gesture.Gesture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.go.launcherpad.R;

import java.util.ArrayList;
import java.util.List;

public class DiyGestureSimilarGesturesLayout extends LinearLayout {

	private Button mRedrawButton;

	private ListView mGestureSimilarListView;
	private ImageView mListButton;
	private ImageView mAddButton;

	private OnGestureViewShowListener mGestureViewShowListener;

	private DiyGestureItemView mDiyGestureItemView;

	private DiyGestureBusiness mDiyGestureBusiness = null;
	private DiyGestureSimilarListAdapter mAdapter = null;
	private Context mContext;
	private TextView mGestureUninstallAppToastTextView;
	private List<DiyGestureInfo> mSimilarGestures;
	private Gesture mDrawSimilarGesture;

	public DiyGestureSimilarGesturesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		mDiyGestureBusiness = DiyGestureBusiness.getInstance();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		// gesture draw area
		mRedrawButton = (Button) findViewById(R.id.redrawGestureButton);
		mRedrawButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the entries before switching away, so a later show without new entries
				// lists nothing.
				mSimilarGestures = null;
				mGestureViewShowListener.show(0);
			}
		});
		mGestureSimilarListView = (ListView) findViewById(R.id.gestureSimilarList);
		mAdapter = new DiyGestureSimilarListAdapter(mContext, mDiyGestureBusiness);
		mGestureSimilarListView.setAdapter(mAdapter);

		mGestureSimilarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mSimilarGestures, the same list that show passed to the
				// adapter.
				DiyGestureInfo diyGestureInfo = mSimilarGestures.get(position);
				AbstractCommand command = diyGestureInfo.getGestureCommand();
				// A type-0 command is treated as an AppCommand. If getPositionInAllItems returns
				// -1, the notice text is shown and the command does not run. Any other type runs
				// directly.
				switch (command.getCommandType()) {
					case 0:
						// check if the selected app is uninstalled
						int pos = mDiyGestureBusiness.getPositionInAllItems((AppCommand) command);
						if (pos == -1) {
							showUninstalledToast();
							return;
						}
						break;
				}
				diyGestureInfo.execute();
			}

		});
		// gesture draw
		mDiyGestureItemView = (DiyGestureItemView) findViewById(R.id.diyGestureItemView);
		mListButton = (ImageView) findViewById(R.id.listGesture);
		mAddButton = (ImageView) findViewById(R.id.addGesture);

		mAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGestureViewShowListener.show(2);
			}
		});

		mListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGestureViewShowListener.show(3);
			}
		});
		mGestureUninstallAppToastTextView = (TextView) findViewById(R.id.gestureUninstallToast);
		// The notice stays hidden until a tapped app entry is not found, and show hides it again.
		mGestureUninstallAppToastTextView.setVisibility(View.GONE);
	}

	/**
	 * consumes all touch events
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming every event means touches that no child takes are not passed back up to the
		// parent.
		return true;
	}

	public void show() {
		mAdapter.setData(mSimilarGestures);
		// Calls notifyDataSetChanged here because setData on the adapter does not notify.
		mAdapter.notifyDataSetChanged();
		
		mGestureUninstallAppToastTextView.setVisibility(View.GONE);
		// Without a preview gesture, the view keeps whatever image it showed before.
		if (null != mDrawSimilarGesture) {
			mDiyGestureItemView.setGestureImageView(mDrawSimilarGesture);
		}
		setVisibility(View.VISIBLE);
	}
	
	public void setSimilarGesture(List<DiyGestureInfo> gestures) {
		mSimilarGestures = gestures;
	}

	/**
	 * @param listener
	 *            the GestureViewShowListener to set
	 */
	public void setOnGestureViewShowListener(OnGestureViewShowListener listener) {
		mGestureViewShowListener = listener;
	}

	class AppGestureListener implements View.OnClickListener {

		private AppCommand mCommand;

		public AppGestureListener(AppCommand command) {
			mCommand = command;
		}

		@Override
		public void onClick(View v) {
			// Clears the entries before running the command, in the same way as the redraw button.
			mSimilarGestures = null;
			mCommand.execute();
		}
	}

	class ShortcutGestureListener implements View.OnClickListener {

		private GoShortcutCommand mCommand;

		public ShortcutGestureListener(GoShortcutCommand command) {
			mCommand = command;
		}

		@Override
		public void onClick(View v) {
			mSimilarGestures = null;
			mCommand.execute();
		}
	}
	
	public void saveInstanceState(Bundle outState) {
		// Stores the preview gesture even when it is null.
		outState.putParcelable("launcher.diy_gesture_similar_gesture", mDrawSimilarGesture);
		// Saves names rather than the entries themselves, and only when at least one entry exists.
		if (mSimilarGestures != null && mSimilarGestures.size() > 0) {
			ArrayList<String> gestureNameList = new ArrayList<String>(mSimilarGestures.size());
			for (DiyGestureInfo info : mSimilarGestures) {
				String gestureName = info.getGestureName();
				gestureNameList.add(gestureName);
			}
			outState.putStringArrayList("launcher.diy_gesture_similar_gesture_name", gestureNameList);
		}
	}
	
	public void restoreInstanceState(Bundle state) {
		if (state != null) {
			mDrawSimilarGesture = state.getParcelable("launcher.diy_gesture_similar_gesture");
			ArrayList<String> gestureNameList = state.getStringArrayList("launcher.diy_gesture_similar_gesture_name");
			if (gestureNameList != null && gestureNameList.size() > 0) {
				// Reuses the existing list object, so the adapter, which holds that same list,
				// sees the refilled contents.
				if (mSimilarGestures == null) {
					mSimilarGestures = new ArrayList<DiyGestureInfo>();
				}
				mSimilarGestures.clear();
				for (String name : gestureNameList) {
					DiyGestureInfo info = mDiyGestureBusiness.getDiyGestureInfoByGestureName(name);
					mSimilarGestures.add(info);
				}
			}
			// Runs even when no names were saved, so the panel becomes visible with whatever
			// entries it already holds.
			show();
		}
	}
	
	public void setDrawSimilarGesture(Gesture gesture) {
		mDrawSimilarGesture = gesture;
	}
	
	private void showUninstalledToast() {
		mGestureUninstallAppToastTextView.setVisibility(View.VISIBLE);
	}
	
}
