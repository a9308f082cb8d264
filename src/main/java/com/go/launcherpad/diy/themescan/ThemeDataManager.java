/*
 * Builds two lists of theme entries, installed and featured, from the theme manager's info beans
 * and keeps them for the UI to read. A single process-wide instance holds them. startLoadThemeData
 * picks which list to load. The getters return the lists themselves, which are null until loaded
 * and null again after clearup. The featured list is rebuilt on every load, while the installed
 * list is built once and reused until clearup drops it.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;

import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;

import java.util.ArrayList;

/**
 *
 * <br>功能简述:主题数据管理类.
 */
public class ThemeDataManager {
	private Context mContext;
	
	
	private static ThemeDataManager sInstance = null;
	private ArrayList<ThemeDataBean> mInstalledThemeDatas;
	private ArrayList<ThemeDataBean> mFeaturedThemeDatas;
	private ThemeManager mThemeManager;
	private String mCurThemePackage;
	private ThemeManagerView mThemeManagerView;

	private ThemeDataManager(Context context) {
		this.mContext = context;
		mThemeManager = ThemeManager.getInstance(mContext);
		// Read at construction and read again each time the installed-theme list is built.
		mCurThemePackage = mThemeManager.getCurThemePackage();
	}

	/**
	 * <br>功能简述:获取类的实例.
	 * @param context
	 * @return
	 */
	public static synchronized ThemeDataManager getInstance(Context context) {
		// Only the context from the first call is kept; contexts passed later are ignored.
		if (sInstance == null) {
			sInstance = new ThemeDataManager(context);
		}
		return sInstance;
	}

	


	
	/**
	 * <br>功能简述:加载桌面用户中心精品主题数据
	 * @param view 
	 */
	public void loadDeskFeaturedThemeDatas(ThemeManagerView view) {
		if(mFeaturedThemeDatas == null){
			mFeaturedThemeDatas = new ArrayList<ThemeDataBean>();
		}
		// Cleared rather than replaced, so a caller already holding this list sees the refresh.
		mFeaturedThemeDatas.clear();
		ArrayList<ThemeInfoBean> list = mThemeManager.getFeaturedThemeInfoBeans();
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		// An exception partway through leaves only the entries copied so far in the list.
		try {
			for (int i = 0; i < count; i++) {
				ThemeDataBean bean = new ThemeDataBean(
						ThemeDataBean.DESK_FEATURED_THEME_ID);
				bean.mPackageName = list.get(i).getPackageName();
				bean.mThemeName = list.get(i).getThemeName();
				bean.mPreViewDrawableName = list.get(i).getFirstPreViewDrawableName();
				bean.mThemeType = list.get(i).getThemeType();
				bean.mUrlMap = list.get(i).getUrlMap();
				mFeaturedThemeDatas.add(bean);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <br>功能简述:加载桌面已安装主题数据
	 * @param view 
	 */
	public void loadDeskInstalledThemeDatas(ThemeManagerView view) {

		// Built only when absent, so themes installed later show up only after clearup resets it
		// to null.
		if (mInstalledThemeDatas == null) {
			
			mInstalledThemeDatas = new ArrayList<ThemeDataBean>();
			mCurThemePackage = mThemeManager.getCurThemePackage();
			ArrayList<ThemeInfoBean> list = mThemeManager.getAllInstalledThemeInfos();
			int count = 0;
			if (list != null) {
				count = list.size();
			}
			try {
				for (int i = 0; i < count; i++) {
					ThemeDataBean bean = new ThemeDataBean(
							ThemeDataBean.DESK_INSTALLED_THEME_ID);
					bean.mPackageName = list.get(i).getPackageName();
					bean.mThemeName = list.get(i).getThemeName();
					bean.mPreViewDrawableName = list.get(i).getFirstPreViewDrawableName();
					// mIsCurTheme stays false unless the package matches the current theme, and
					// even then it takes the info bean's own flag.
					if (list.get(i).getPackageName().equals(mCurThemePackage)) {
						bean.mIsCurTheme = list.get(i).isCurTheme();
					}
					if (list.get(i).getThemeType() != null) {
						bean.mThemeType = list.get(i).getThemeType();
					}
					mInstalledThemeDatas.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * <br>功能简述:开始加载指定的主题数据，1为精品主题，0为已安装主题
	 * @param view
	 * @param dataType
	 */
	public void startLoadThemeData(ThemeManagerView view, int dataType) {
		// Any value other than 1 or 0 loads nothing.
		if(dataType == 1) {
			loadDeskFeaturedThemeDatas(view);
		} else if(dataType == 0) {
			loadDeskInstalledThemeDatas(view);
		}
	}
	
	/**
	 * <br>功能简述:获取已安装主题数据
	 */
	public ArrayList<ThemeDataBean> getmInstalledThemeDatas() {
		return mInstalledThemeDatas;
	}

	/**
	 * <br>功能简述:获取主题精品数据
	 */
	public ArrayList<ThemeDataBean> getmFeaturedThemeDatas() {
		return mFeaturedThemeDatas;
	}

	/**
	 * <br>功能简述:释放资源
	 */
	public void clearup() {
		// Clearing before nulling also empties any list a caller got from the getters.
		if(mInstalledThemeDatas != null) {
			mInstalledThemeDatas.clear();
			mInstalledThemeDatas = null;
		}
		
		if(mFeaturedThemeDatas != null) {
			mFeaturedThemeDatas.clear();
			mFeaturedThemeDatas = null;
		}
	}
}
