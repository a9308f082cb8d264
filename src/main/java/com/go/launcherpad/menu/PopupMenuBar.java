package com.go.launcherpad.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;

/**
 * description:弹出菜单。Shows a {@link MenuContainer} (grid layout menu_layout or list layout
 * menu_layout_list) in a popup window; a tap outside or the back key closes it.
 */
public class PopupMenuBar extends View implements ICleanup {

	private PopupWindow mPopupWindow;
	private MenuContainer mMenuContainer;
	// 0 workspace menu, 1 sort menu, 2 more menu
	private int mMenuType;

	public PopupMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMenuContainer = (MenuContainer) LayoutInflater.from(context).inflate(R.layout.popupmenu, null);
		mPopupWindow = new PopupWindow(mMenuContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for outside touches to dismiss the popup
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	/**
	 * Builds the menu content.
	 * @param title
	 * @param listener gets the index of the chosen item
	 * @param layoutId menu_layout (grid: imgOrIds are images) or menu_layout_list (list: ids)
	 * @param texts
	 * @param imgOrIds
	 * @param style 0 for the workspace menu, 1 for the lists (the layout already tells them apart)
	 */
	public void setMenuData(String title, OnMenuEventListener listener, int layoutId, String[] texts,
			int[] imgOrIds, int style) {
		mMenuContainer.setMenuData(title, listener, layoutId, texts, imgOrIds);
	}

	/**
	 * @param parent a view of the window to show in
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void showAtPosition(View parent, int gravity, int x, int y) {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public void onBackKeyPressed() {
		dismiss();
	}

	public void setMenuType(int type) {
		mMenuType = type;
	}

	public int getMenuType() {
		return mMenuType;
	}

	@Override
	public void cleanup() {
		dismiss();
	}
}
