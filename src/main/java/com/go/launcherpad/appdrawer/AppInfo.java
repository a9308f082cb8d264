/*
 * Drop target that takes a dragged app shortcut and opens the system's app details screen for its
 * package. onFinishInflate looks up the label and icon. onDragEnter and onDragExit then switch
 * those between the selected and default look while a drag hovers, and onDrop does the launch. It
 * accepts every drop and reports no drop location, so the drag controller always lets the item
 * land here.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;
import com.go.utils.AppUtils;

/**
 * Application 信息 drop target: a running app dropped here opens its details page.
 */
public class AppInfo extends LinearLayout implements DropTarget {

	/**
	 * Both views are null until onFinishInflate finds them by id, so the drag callbacks need the
	 * layout to hold app_info_text and app_info_img.
	 */
	private TextView mAppInfoTextView = null;
	private ImageView mAppInfoImg = null;
	/**
	 * Starts as the app drawer's id until setTopViewId replaces it.
	 */
	private int mTopViewId = R.id.appdrawer;

	public AppInfo(Context context) {
		super(context);
	}

	public AppInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAppInfoTextView = (TextView) findViewById(R.id.app_info_text);
		mAppInfoImg = (ImageView) findViewById(R.id.app_info_img);
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DropAnimationInfo dropAnimation) {
		// Anything other than a ShortcutInfo with a component, such as a shortcut whose
		// componentName is null, is taken but does nothing.
		if (dragInfo instanceof ShortcutInfo && ((ShortcutInfo) dragInfo).componentName != null) {
			String pkg = ((ShortcutInfo) dragInfo).componentName.getPackageName();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", pkg, null));
			// Starts the settings screen in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppUtils.safeStartActivity(getContext(), intent);
		}
		// True even when nothing was launched, so the drop always counts as handled.
		return true;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Highlight while a drag hovers; onDragExit restores the default color and unpressed icon.
		mAppInfoTextView.setTextColor(getResources().getColor(R.color.app_info_text_sel_color));
		mAppInfoImg.setPressed(true);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		mAppInfoTextView.setTextColor(getResources().getColor(R.color.app_info_text_def_color));
		mAppInfoImg.setPressed(false);
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		return true;
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, Rect recycle) {
		return null;
	}

	@Override
	public void setTopViewId(int id) {
		mTopViewId = id;
	}

	@Override
	public int getTopViewId() {
		return mTopViewId;
	}
}
