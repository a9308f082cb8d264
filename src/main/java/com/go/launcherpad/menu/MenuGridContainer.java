/*
 * Grid form of MenuDataContainer. After inflation it finds its MenuGridView. init hands the
 * labels, icons and listener to that grid, then sets the divider image from the theme or a
 * default. The title argument is not displayed.
 */
package com.go.launcherpad.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.go.graphics.ImageExplorer;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

/**
 * description:菜单项数据的网格展示容器
 * 
 * 
 */

public class MenuGridContainer extends MenuDataContainer {

	private MenuGridView mMenuGrid;

	public MenuGridContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up here, once the children exist; if the layout has no view with this id it stays
		// null and init does nothing.
		mMenuGrid = (MenuGridView) findViewById(R.id.menuGridview);
	}

	public void updateDividerLineIcon(){
		ImageView dividerView = (ImageView) findViewById(R.id.main_menu_line1);
		// Falls back to the default line drawable when no theme is applied or the bean for key 6
		// is not an ActionBarThemeBean.
		if (ThemeManager.getInstance(getContext()).isApplyTheme()) {
			ThemeBean themeBean = ThemeManager.getInstance(getContext()).getThemeBean(6);
			if(themeBean!=null&& themeBean instanceof ActionBarThemeBean){

				String imagePathString = ((ActionBarThemeBean) themeBean).mActionMenu.mActionMenuIconStyle.mMenuLineIcon.mImage;
				Drawable drawable = ImageExplorer.getInstance(getContext()).getDrawable(imagePathString);
				// The theme image is set even when ImageExplorer returns null, which removes the
				// line's background.
				dividerView.setBackgroundDrawable(drawable);
			} else{
				dividerView.setBackgroundResource(R.drawable.menu_divide_line);
			}
		} else {
			dividerView.setBackgroundResource(R.drawable.menu_divide_line);
		}
	}
	public MenuGridView getmMenuGrid() {
		return mMenuGrid;
	}

	public void setmMenuGrid(MenuGridView mMenuGrid) {
		this.mMenuGrid = mMenuGrid;
	}

	/**
	 * 刷新视图的方法（菜单项的view如果改变需要刷新）
	 */
	public void refresh() {
		// Needs init to have run first, since the grid's adapter is created there.
		mMenuGrid.refresh();
	}

	@Override
	public AbsListView getDataContainerView() {
		return mMenuGrid;
	}

	@Override
	public void init(String titleString, String[] menuTextArray,
			int[] imgResArray) {
		if (null != mMenuGrid) {
			mMenuGrid.init(menuTextArray, imgResArray);
			// The listener is read now, so it must be set before init is called.
			mMenuGrid.setOnMenuEventListener(getOnMenuEventListener());
			
			updateDividerLineIcon();//更新分割线icon
		}
	}

}
