/*
 * Lazily created singleton that turns ThemeManager's theme infos into two cached ThemeDataBean
 * lists, one installed and one featured. startLoadThemeData picks which list to build using the
 * entrance constants from ThemeManagerActivity. The getters return the lists as held, which is
 * null before the first load. The featured list is rebuilt on every load; the installed list is
 * built once and reused until clearup drops it.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;

import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;

import java.util.ArrayList;

public class ThemeManagerData {

	/**
	 * Created on the first getInstance call, and the context from that call is kept for all later
	 * callers.
	 */
	private static ThemeManagerData mInstance;
	private ThemeManagerView mThemeManagerView;
	private Context mContext;
	private ArrayList<ThemeDataBean> mInstalledThemeDatas;
	private ArrayList<ThemeDataBean> mFeaturedThemeDatas;
	private ThemeManager mThemeManager;
	private String mCurThemePackage;
	
	private ThemeManagerData(Context context){
		mContext = context;
		mThemeManager = ThemeManager.getInstance(mContext);
		// The current theme package is read here, and read again on each installed list rebuild.
		mCurThemePackage = mThemeManager.getCurThemePackage();
	}
	
	public static synchronized ThemeManagerData getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new ThemeManagerData(context);
		}
		return mInstance;
	}
	
    /**
     * The list is cleared and refilled in place, so a reference obtained from
     * getmFeaturedThemeDatas sees the new contents. A null result from getFeaturedThemeInfoBeans
     * leaves the list empty.
     */
    public void loadDeskFeaturedThemeDatas(ThemeManagerView themeManagerView) {
    	if(mFeaturedThemeDatas  == null){
    		mFeaturedThemeDatas = new ArrayList<ThemeDataBean>();
    	}
    	
    	
    	mFeaturedThemeDatas.clear();
    	
		ArrayList<ThemeInfoBean> mThemeInfoBeans = mThemeManager.getFeaturedThemeInfoBeans();
		int size = 0;
		if(mThemeInfoBeans != null){
			size = mThemeInfoBeans.size();
		}
		   
		for (int i = 0; i < size; i++) {
			ThemeDataBean dataBean = new ThemeDataBean(2);
			dataBean.mPackageName = mThemeInfoBeans.get(i).getPackageName();
			dataBean.mThemeName = mThemeInfoBeans.get(i).getThemeName();
			dataBean.mPreViewDrawableName = mThemeInfoBeans.get(i).getFirstPreViewDrawableName();
			dataBean.mThemeType = mThemeInfoBeans.get(i).getThemeType();
			mFeaturedThemeDatas.add(dataBean);
		}

        
    }
    
 
    
    /**
     * Does nothing while the list exists. After clearup sets it to null, the next call rebuilds it
     * and re-reads the current theme package; a null info list gives an empty list. The theme type
     * is copied only when it is non-null.
     */
    public void loadDeskInstalledThemeDatas(ThemeManagerView themeManagerView) {
    	if(mInstalledThemeDatas  == null){
    		
    		if(mInstalledThemeDatas  == null){
    			mInstalledThemeDatas = new ArrayList<ThemeDataBean>();
    		}
        		   
    		mCurThemePackage = mThemeManager.getCurThemePackage();
    		ArrayList<ThemeInfoBean> mThemeInfoBeans = mThemeManager.getAllInstalledThemeInfos();
    	
    		int size = 0;
    		if(mThemeInfoBeans != null){
    			size = mThemeInfoBeans.size();
    		}
    		for (int i = 0; i < size; i++) {
    			ThemeDataBean dataBean = new ThemeDataBean(1);
    			dataBean.mPackageName = mThemeInfoBeans.get(i).getPackageName();
    			dataBean.mThemeName = mThemeInfoBeans.get(i).getThemeName();
    			dataBean.mPreViewDrawableName = mThemeInfoBeans.get(i).getFirstPreViewDrawableName();
    			// mIsCurTheme is copied only for the package that is current when the list is built.
    			// Other beans keep their default.
    			if(mThemeInfoBeans.get(i).getPackageName().equals(mCurThemePackage)){
    				dataBean.mIsCurTheme = mThemeInfoBeans.get(i).isCurTheme();
    			}
    			if(mThemeInfoBeans.get(i).getThemeType() != null){
    				dataBean.mThemeType = mThemeInfoBeans.get(i).getThemeType();
    			}
    			mInstalledThemeDatas.add(dataBean);
    		}
    		
    	}
    }

	/**
	 * Any dataType other than the two entrance constants loads nothing.
	 */
	public void startLoadThemeData(ThemeManagerView themeManagerView,
			int dataType) {
		if (dataType == ThemeManagerActivity.FEATURED_ENTRANCE) {
			loadDeskFeaturedThemeDatas(themeManagerView);
		} else if (dataType == ThemeManagerActivity.INSTALLED_ENTRANCE) {
			loadDeskInstalledThemeDatas(themeManagerView);
		}
	}
	
	public ArrayList<ThemeDataBean> getmInstalledThemeDatas() {
		return mInstalledThemeDatas;
	}
	
	public ArrayList<ThemeDataBean> getmFeaturedThemeDatas() {
		return mFeaturedThemeDatas;
	}

	/**
	 * Emptying the list and then nulling it makes the next loadDeskInstalledThemeDatas call
	 * rebuild it. Callers still holding the old list see it empty, and the featured list is left
	 * untouched.
	 */
	public void clearup() {
		mInstalledThemeDatas.clear();
		mInstalledThemeDatas = null;
	}
	
	

}
