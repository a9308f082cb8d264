/*
 * List form of MenuDataContainer. After inflation it finds its MenuListView and title text. init
 * passes labels, icons and listener to the list, shows the title, then themes the lines. With an
 * action bar theme it sets both the line image and the list's row divider; otherwise only the line
 * gets the default drawable and the list keeps its own divider.
 */
package com.go.launcherpad.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.graphics.ImageExplorer;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

/**
 * description:菜单项数据集合的列表展示容器
 * 
 * 
 */
public class MenuListContainer extends MenuDataContainer {
	private MenuListView mListView;
	private TextView titleView;
	public MenuListContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.mListView = (MenuListView) findViewById(R.id.menuListView);
		// The layout must contain this view, since init calls setText on it without a null check.
		this.titleView = (TextView) findViewById(R.id.titleText);
	}

	@Override
	public AbsListView getDataContainerView() {
		return mListView;
	}

	public void updateDividerLineIcon(){
		ImageView dividerView = (ImageView) findViewById(R.id.main_menu_line1);
		// The same theme lookup as the grid container, keyed by bean 6.
		if (ThemeManager.getInstance(getContext()).isApplyTheme()) {
			ThemeBean themeBean = ThemeManager.getInstance(getContext()).getThemeBean(6);
			if(themeBean!=null&& themeBean instanceof ActionBarThemeBean){
				ActionBarThemeBean ab = (ActionBarThemeBean)themeBean;
				String lineImagePathString = ab.mActionMenu.mActionMenuIconStyle.mMenuLineIcon.mImage;
				Drawable lineDrawable = ImageExplorer.getInstance(getContext()).getDrawable(lineImagePathString);
				// Set even when the image is null, which removes the line's background.
				dividerView.setBackgroundDrawable(lineDrawable);
				
				// A second theme image, used for the divider between list rows rather than for the
				// line.
				String dividerImagePathString = ab.mActionMenu.mActionMenuIconStyle.mMenuListLineIcon.mImage;
				Drawable dividerDrawable = ImageExplorer.getInstance(getContext()).getDrawable(dividerImagePathString);
				if(dividerDrawable!=null){
					// A null theme divider leaves the list's current divider in place.
					mListView.setDivider(dividerDrawable);
				}
			} else{
				dividerView.setBackgroundResource(R.drawable.menu_divide_line);
			}
		} else {
			dividerView.setBackgroundResource(R.drawable.menu_divide_line);
		}
	}
	@Override
	public void init(String titleString, String[] menuTextArray,
			int[] imgResArray) {
		// A missing list skips only the data and listener; the title and lines below are still
		// set.
		if (null != mListView) {
			mListView.init(menuTextArray, imgResArray);
			mListView.setOnMenuEventListener(getOnMenuEventListener());
		}
		// The title is shown only by this container; the grid version ignores it.
		titleView.setText(titleString);
		
		// Called after the list is set up, because it may replace that list's row divider.
		updateDividerLineIcon();//更新分割线icon
	}

}
