/*
 * Shared base of the folder edit lists. It keeps the list of icons, the click listener and the
 * item look (icon size, paddings and name colour) that subclasses use when they build and show
 * items. setItemInfo() and setOnAppIconClickListener() only store values and draw nothing
 * themselves.
 */
package com.go.launcherpad.folderhandler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.go.launcherpad.appdrawer.AppIcon;

import java.util.ArrayList;

/**
 * Base of the two lists of the folder edit panel (picked and unpicked): holds the icons shown,
 * the click listener and the size, paddings and text colour of each item.
 */
public class FolderEditListView extends FrameLayout {

	protected Context mContext;

	/**
	 * Icons shown, in the order the subclass keeps them.
	 */
	public ArrayList<AppIcon> mAppList = new ArrayList<AppIcon>();

	protected OnAppIconClickListener mOnAppIconClickListener;

	protected int mItemIconWidth;
	protected int mItemIconHeight;
	protected int mItemIconLeftPadding;
	protected int mItemIconTopPadding;
	protected int mItemIconRightPadding;
	protected int mItemIconBottomPadding;
	protected int mItemNameColor;

	public FolderEditListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Sets the icon size, the icon paddings and the name colour used for the items made later.
	 */
	public void setItemInfo(int iconWidth, int iconHeight, int leftPadding,
			int topPadding, int rightPadding, int bottomPadding, int nameColor) {
		// Nothing is redrawn here; the values take effect only where the items read them.
		mItemIconWidth = iconWidth;
		mItemIconHeight = iconHeight;
		mItemIconLeftPadding = leftPadding;
		mItemIconTopPadding = topPadding;
		mItemIconRightPadding = rightPadding;
		mItemIconBottomPadding = bottomPadding;
		mItemNameColor = nameColor;
	}

	public void setOnAppIconClickListener(OnAppIconClickListener listener) {
		// Replaces any earlier listener.
		mOnAppIconClickListener = listener;
	}
}
