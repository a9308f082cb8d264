/*
 * Hosts one menu panel. setMenuData inflates a MenuDataContainer subclass from a caller-given
 * layout, gives it a theme background when one resolves, sets the listener, passes in the data,
 * and makes it the only child. The listener must be set before init because the grid and list
 * containers copy it during init. getMenuDataContainer returns null until setMenuData has run.
 */
package com.go.launcherpad.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.go.graphics.ImageExplorer;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

public class MenuContainer extends RelativeLayout {

	private Context mContext;

	private MenuDataContainer mMenuDataContainer;

	public MenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * init menu datas
	 * 
	 * @param titleString
	 * @param onMenuEventListener
	 * @param layoutId
	 * @param menuTextArray
	 * @param imgResArray
	 */
	public void setMenuData(String titleString, OnMenuEventListener onMenuEventListener, int layoutId,
			String[] menuTextArray, int[] imgResArray) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout's root must be a MenuDataContainer subclass or this cast throws; inflating
		// with no parent leaves the layout params to addView.
		mMenuDataContainer = (MenuDataContainer) inflater.inflate(layoutId, null, false);
		
		// With no theme image the inflated layout keeps its own background.
		Drawable bg = getMenuBackGround();
		if(null != bg){
			mMenuDataContainer.setBackgroundDrawable(bg);
		}
		mMenuDataContainer.setOnMenuEventListener(onMenuEventListener);
		mMenuDataContainer.init(titleString, menuTextArray, imgResArray);
		// Clearing the old children first means each call replaces the previous panel instead of
		// stacking another one.
		removeAllViews();
		addView(mMenuDataContainer);
	}
	
	public MenuDataContainer getMenuDataContainer(){
		return mMenuDataContainer;
	}
	
	/**
	 * Returns the menu background image from the applied theme's action bar settings, or null when
	 * no theme is applied or the bean for key 6 is not an ActionBarThemeBean.
	 */
	public Drawable getMenuBackGround() {
		Drawable drawable = null;
		if (ThemeManager.getInstance(getContext()).isApplyTheme()) {
		
			ThemeBean themeBean = ThemeManager.getInstance(getContext()).getThemeBean(6);
			
			if (themeBean != null && themeBean instanceof ActionBarThemeBean) {

				String imagePathString = ((ActionBarThemeBean) themeBean).mActionMenu.mActionMenuIconStyle.mMenuBgIcon.mImage;

				drawable = ImageExplorer.getInstance(getContext()).getDrawable(
						imagePathString);
			}
		}
		return drawable;
	}

}
