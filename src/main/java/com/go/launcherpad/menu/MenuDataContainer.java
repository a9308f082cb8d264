/*
 * Base for the views that show menu items. MenuContainer inflates a subclass, sets the listener,
 * then calls init with the title, labels and icon ids. getDataContainerView exposes the grid or
 * list that shows them.
 */
package com.go.launcherpad.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * description:封装菜单数据展示的容器性父类,扩展不同的方式进行数据展示
 * 
 * 
 */

public abstract class MenuDataContainer extends RelativeLayout {

	/**
	 * Read by subclasses during init and passed on to their item view, so setting it after init
	 * does not reach that view.
	 */
	public OnMenuEventListener mOnMenuEventListener;

	public OnMenuEventListener getOnMenuEventListener() {
		return mOnMenuEventListener;
	}
	public void setOnMenuEventListener(OnMenuEventListener onMenuEventListener) {
		mOnMenuEventListener = onMenuEventListener;
	}

	public MenuDataContainer(Context context) {
		super(context);

	}

	public MenuDataContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuDataContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 菜单数据初始化
	 * 
	 * @param titleString
	 * @param menuTextArray
	 * @param imgResArray
	 */
	public abstract void init(String titleString, String[] menuTextArray,
			int[] imgResArray);

	/**
	 * 获取菜单的展示view
	 * 
	 * @return
	 */
	public abstract AbsListView getDataContainerView();
}
