/*
 * One cell of the theme list, bound by setThemeData to a ThemeDataBean and its list position,
 * which the getters hand back later. mImageView is looked up in onFinishInflate, so the view must
 * be inflated from its layout before setThemeData is called.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;

/**
 * 主题列表中的一个主题：显示主题预览图（item_theme_view 的根）
 */
public class ItemThemeView extends RelativeLayout {

	private ThemeDataBean mThemeData;
	private int mPosition;
	private ImageView mImageView;

	public ItemThemeView(Context context) {
		super(context);
	}

	public ItemThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImageView = (ImageView) findViewById(R.id.image);
	}

	/**
	 * 设置主题数据：预览图取自主题包，默认主题或取不到预览图时显示默认主题图标；
	 * 当前使用中的主题显示为选中状态
	 */
	public void setThemeData(ThemeDataBean data, int position, ThemeListAdapter adapter, int width,
			int height) {
		mThemeData = data;
		mPosition = position;
		Drawable drawable = null;
		// Null data and the default theme package skip the image lookup and fall through to the
		// built-in icon. A null from ThemeImageManager does the same.
		if (data != null && !ThemeManager.sDEFAULT_THEME_PACKAGE.equals(data.mPackageName)) {
			drawable = ThemeImageManager.getInstance(getContext()).getImage(data.mPackageName,
					data.mPreViewDrawableName, width, height);
		}
		if (drawable == null) {
			mImageView.setImageResource(R.drawable.theme_default_icon);
		} else {
			mImageView.setImageDrawable(drawable);
		}
		setContentDescription(data != null ? data.mThemeName : null);
		// Selection follows mIsCurTheme on every bind, so a reused cell never keeps the previous
		// theme's selected look.
		setSelected(data != null && data.mIsCurTheme);
	}

	public ThemeDataBean getmThemeData() {
		return mThemeData;
	}

	public int getmPosition() {
		return mPosition;
	}
}
