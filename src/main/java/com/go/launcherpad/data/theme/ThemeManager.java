/*
 * Tracks which launcher theme is applied, finds the installed theme packages, and parses their XML
 * into beans that other launcher parts read. Applying a theme runs applyThemePackage, then
 * asynApplyThemeWithDialog on a worker thread, then applyThemeOnlyInMemorry, which checks the
 * package is installed, fills mCurThemeBeansMap through parserTheme and updates mCurThemeInfo and
 * mCurThemePackageName through setThemePackage. Installed themes are found by querying activities
 * for two intent actions, plus the built-in default, and kept in mAllThemeInfosMap keyed by
 * package name; getThemeInfo and the encryption check read that map. When a switch finishes, a
 * message to mHandler sends change messages to the main view, workspace, dock, folder, editor and
 * app drawer.
 */
package com.go.launcherpad.data.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.bean.DrawResourceThemeBean;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;
import com.go.launcherpad.data.theme.parser.ActionBarThemeParser;
import com.go.launcherpad.data.theme.parser.AppDrawerThemeParser;
import com.go.launcherpad.data.theme.parser.AppThemeParser;
import com.go.launcherpad.data.theme.parser.DeskThemeParser;
import com.go.launcherpad.data.theme.parser.DrawResourceThemeParser;
import com.go.launcherpad.data.theme.parser.FolderThemeParser;
import com.go.launcherpad.data.theme.parser.IParser;
import com.go.launcherpad.data.theme.parser.ThemeInfoParser;
import com.go.launcherpad.diy.themescan.ThemeManagerActivity;
import com.go.launcherpad.pref.DataProvider;
import com.go.utils.AppUtils;
import com.go.utils.LauncherEnv;
import com.go.utils.SortUtils;
import com.go.utils.XmlParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * One shared instance from getInstance. Its handler is created in the constructor, so it belongs
 * to the looper of the thread that first calls getInstance.
 */
public class ThemeManager implements ICleanup {

	/**
	 * 主题包默认名字
	 */
	public static String sDEFAULT_THEME_PACKAGE = "com.go.launcherpad"; 
	/**
	 * Used as the intent action when querying for phone-style theme activities in
	 * scanInitAllInstalledThemes.
	 */
	public static String sMAIN_THEME_PACKAGE = "com.sytadex.go.launcherex.theme";
	/**
	 * Fallback for the package name read from a theme's preferences in canBeUsedTheme when that
	 * key is absent.
	 */
	private static final String DEFALUT_PKG = "";
	/**
	 * Category added to both scan intents, so only activities that declare it are returned.
	 */
	public static String sTHEME_CATEGORY = "android.intent.category.DEFAULT";
	
	/**
	 * Intent action for pad themes. The pad checks elsewhere match package names against a literal
	 * substring, not against this field.
	 */
	public static String sMAIN_THEME_PACKAGE_PAD="com.go.launcherpad.theme";
    public static String sDEFAULT_THEME_PACKAGE_3 = "default_theme_package_3";
	   
	 /** 主题题目的节点名*/
	private static String sTHEME_TITLE = "theme_title";
    /**
     * 主题简介的节点名
     */
    private static String sTHEME_INFO = "theme_info";
	
    
    /**
     * 当前是否应用了已安装的非默认主题
     */
    public boolean isApplyTheme() {
    	boolean isApply = false;
    	// Called only for its side effect of filling mCurThemePackageName from mCurThemeInfo or
    	// the stored name; the field is then read directly.
    	getCurThemePackage();
    	if (mCurThemePackageName != null && isInstalledTheme(mCurThemePackageName)
    			&& !mCurThemePackageName.equals(sDEFAULT_THEME_PACKAGE)) {
    		isApply = true;
    	}
    	
    	return isApply;
    }
    
    /**
     * 是否拥有当前主题
     */
    public boolean isInstalledCurTheme() {
    	boolean isInstall = false;
    	// Unlike isApplyTheme, the default package counts too, so this is true whenever the stored
    	// or current package exists.
    	String curPackage = getCurThemePackage();
    	if (curPackage != null && isInstalledTheme(curPackage)) {
    		isInstall = true;
    	}
    	return isInstall;
    }
    
	/**
	 * 通过数据库切换主题
	 * @param pkgName
	 */
	public void applyThemeByDB(String pkgName) {
		// Applies in memory only and does not save the name; if the package is gone, the stored
		// name is reset to the default and a toast explains why.
		if (isInstalledTheme(pkgName)) {
			initApplyThemePackage(pkgName);
		} else {
			mCurThemeInfo = null;
			savePackageNameToDB(sDEFAULT_THEME_PACKAGE);
			mCurThemePackageName = sDEFAULT_THEME_PACKAGE;
			Toast.makeText(mContext, R.string.theme_not_install, Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Runs on the caller's thread. It sets mIsApplyThemeByDB so the handler passes true to the
     * workspace once for this switch.
     */
    private void initApplyThemePackage(final String appliedPackage) {
    	boolean result = applyThemeOnlyInMemorry(appliedPackage);
    	if (result) {
    		mIsApplyThemeByDB = true;
    		LauncherApplication.getIconCache().themeChanged(appliedPackage);
    		// Done before the change message is posted, so it finishes before any view reacts.
    		DeskThemeControler.getInstance(mContext).getAllThemeBeans();

    		// The message goes through mHandler and is handled on that handler's thread, where
    		// views are notified.
    		Message msg = mHandler.obtainMessage();
    		msg.what = mMSG_ID_THEMECHANGED;
    		mHandler.sendMessage(msg);
    	}
	}
    
    /**
     * 获取所有主题信息
     */
    public ArrayList<ThemeInfoBean> getAllInstalledThemeInfos() {
    	scanInitAllInstalledThemes(false);
    	String curPkgName = getCurThemePackage();
    	mCurThemeInfo = mAllThemeInfosMap.get(curPkgName);
    	// A copy of the map values, so the removals below leave mAllThemeInfosMap untouched.
    	ArrayList<ThemeInfoBean> map = new ArrayList(mAllThemeInfosMap.values());
	
    	
    	ArrayList<ThemeInfoBean> allinstalledthemepad = new ArrayList<ThemeInfoBean>();
    	ThemeInfoBean defaulttheme = null;
         for (ThemeInfoBean t :map) {
         	/* 将pad的主题加到新list中 */
        	if (t.getPackageName().contains("com.go.launcherpad.theme")) {
        		allinstalledthemepad.add(t);
        	}
        	
        	/* 找出默认主题 */
        	if (t.getPackageName().equals(sDEFAULT_THEME_PACKAGE))
    		{defaulttheme=t;	}	
         }
         
    
         
         /* 将pad的主题从旧list中删除，因为要被排序 */
       for (ThemeInfoBean t1: allinstalledthemepad)
       {
    	   // Pad themes are removed from the copy so that only non-pad themes reach the sort.
    	   map.remove(t1);
       }
       
       
       
       /* 将默认主题从旧list中删除，因为要被排序 */
       map.remove(defaulttheme);
       /* 排序主题phone */
    	String sortMethod = "getThemeInstalledTime";
        // SortUtils.sort gets a method name, its argument types and arguments (the PackageManager)
        // and this order string.
        String order = "ASC";
        PackageManager pm = mContext.getPackageManager();
        Class[] methodArgClasses = { PackageManager.class };
        Object[] methodArg = { pm };
        try {
			// If sorting throws, the catch skips both additions below, so the list then holds only
			// the pad themes.
			SortUtils.sort(map, sortMethod, methodArgClasses, methodArg, order);
			/* 将pad,最后加上默认主题 */
			 allinstalledthemepad.addAll(map);
			
			 // The default theme is always appended last, after the sorted themes.
			 allinstalledthemepad.add(defaulttheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return allinstalledthemepad;
    }
    
    /**
     * 获取精选主题
     */
    public ArrayList<ThemeInfoBean> getFeaturedThemeInfoBeans() {
    	OnlineThemeGetter getter = new OnlineThemeGetter(ThemeManagerActivity.getContext());
		// Featured themes are built from a fresh synchronous scan of installed themes, using the
		// theme activity's context.
		return getter.getFeaturedThemeInfoBeans(getAllInstalledThemeInfos(), 0);
    }
    
    /**
     * Builds a new map instead of reusing the old one, so a background parse still working on the
     * previous map keeps its own reference. Every entry starts with the loading text as its name
     * until parsing replaces it.
     */
    private void scanInitAllInstalledThemes(boolean isAsynScan) {
		if (mAllThemeInfosMap != null) {
    		mAllThemeInfosMap.clear();
    		mAllThemeInfosMap = null;
    	}
    	
    	mAllThemeInfosMap = new ConcurrentHashMap<String, ThemeInfoBean>();
    	// Placeholder name shown until parserThemeInfo reads the real title.
    	String loadingThemeName = mContext.getString(R.string.loading);
    	
    	Intent intent = new Intent(sMAIN_THEME_PACKAGE);
        intent.addCategory(sTHEME_CATEGORY);
        PackageManager pm = mContext.getPackageManager();
        
        Intent intentpad = new Intent(sMAIN_THEME_PACKAGE_PAD);
        intentpad.addCategory(sTHEME_CATEGORY);
        
        // Both queries run before the loops; a package that answers both actions is processed
        // twice.
        List<ResolveInfo > themesforpad = pm.queryIntentActivities(intentpad, 0);
        List<ResolveInfo> themes = pm.queryIntentActivities(intent, 0);
    	// Never null, because getPackageNameFromDB substitutes the default. The entry whose name
    	// matches is marked as current.
    	String applyPackageName = getPackageNameFromDB();
        
        int size = 0;
        if (themes != null) {
            size = themes.size();
        }
        
        // Phone themes are added first; the pad loop below runs later, so put replaces an earlier
        // entry for the same package.
        for (int i = 0; i < size; i++) {
            String appPackageName = themes.get(i).activityInfo.packageName.toString(); 
            ThemeInfoBean themeInfoBean = new ThemeInfoBean();
            themeInfoBean.clearPreviewName();
            themeInfoBean.setPackageName(appPackageName);
            themeInfoBean.setThemeName(loadingThemeName);
            if (appPackageName.equals(applyPackageName)) {
            	themeInfoBean.setIsCurTheme(true);
            }
            if (appPackageName != null && themeInfoBean != null) {
            	mAllThemeInfosMap.put(appPackageName, themeInfoBean);
            }
        }
    	
    	size = 0;
        if (themesforpad != null) {
            size = themesforpad.size();
        }
        
        for (int i = 0; i < size; i++) {
            String appPackageName = themesforpad.get(i).activityInfo.packageName.toString(); 
            ThemeInfoBean themeInfoBean = new ThemeInfoBean();
            themeInfoBean.clearPreviewName();
            themeInfoBean.setPackageName(appPackageName);
            themeInfoBean.setThemeName(loadingThemeName);
            if (appPackageName.equals(applyPackageName)) {
            	themeInfoBean.setIsCurTheme(true);
            }
            if (appPackageName != null && themeInfoBean != null) {
            	mAllThemeInfosMap.put(appPackageName, themeInfoBean);
            }
        }
        
        // The default entry is always added, so the map is never empty after a scan.
        ThemeInfoBean defaultInfoBean = new ThemeInfoBean();
        defaultInfoBean.setPackageName(sDEFAULT_THEME_PACKAGE);
        defaultInfoBean.setThemeName(loadingThemeName);
        if (applyPackageName.equals(sDEFAULT_THEME_PACKAGE)) {
        	defaultInfoBean.setIsCurTheme(true);
        }
        mAllThemeInfosMap.put(sDEFAULT_THEME_PACKAGE, defaultInfoBean);
        if (isAsynScan) {
        	// The thread captures this scan's map, not the field, so a later rescan does not
        	// change what it parses.
        	final ConcurrentHashMap<String, ThemeInfoBean> themeInfosMap = mAllThemeInfosMap;
        	Thread thread = new Thread("scan_installed_themes") {
        		@Override
        		public void run() {
        			parserAllThemeInfos(themeInfosMap);
        		}
        	};
        	// Lowered below normal priority so the scan yields to UI work.
        	thread.setPriority(Thread.NORM_PRIORITY - 2);
        	thread.start();
        } else {
        	// Synchronous path: every theme's config is parsed before this method returns.
        	parserAllThemeInfos(mAllThemeInfosMap);
        }
    }
    
    /**
     * Iterates a ConcurrentHashMap, whose iterator does not throw if entries change during the
     * loop.
     */
    private void parserAllThemeInfos(ConcurrentHashMap<String, ThemeInfoBean> map) {
    	if (map != null && map.size() > 0) {
    		Iterator<Map.Entry<String, ThemeInfoBean>> it = map.entrySet().iterator();
    		while (it != null && it.hasNext()) {
    			Map.Entry<String, ThemeInfoBean> entry = it.next();
    			String appPackageName = entry.getKey();
    			ThemeInfoBean bean = entry.getValue();
    			// The bean is filled in place; if its config cannot be parsed it keeps the loading
    			// name, and the null return is ignored.
    			parserThemeInfo(appPackageName, bean);
    		}
    	}
    }
    
    /**
     * 主题切换的入口函数
     * @param themePackage
     * @param isSetWallPaper
     */
    public void applyThemePackage(String themePackage ,boolean isSetWallPaper) {
    	/* 判断是否要应用主题，如果与现在应用的主题相同，或已经卸载则不应用 */
    	if (((mCurThemeInfo == null) // 当前为默认主题时
    			|| !mCurThemeInfo.getPackageName().equals(themePackage))) { // 当前不为默认主题时，判断所应用的主题是否是之前应用的主题
    		// Proceeds when nothing is current (mCurThemeInfo null) or the package differs from
    		// the current one. A package that is not installed is ignored without any message.
    		if (isInstalledTheme(themePackage)) { //防止点击默认主题时卸载了该主题
   			   // Parsing happens off the calling thread; this method returns right away.
   			   asynApplyThemeWithDialog(themePackage, isSetWallPaper);	
			}
    	}
    }

    /**
     * 判断是否是默认主题，默认主题的处理相对简单
     * @param pkgName
     */
    public static boolean isAsDefaultThemeToDo(String pkgName) {
    	// Null input gives false, because equals is called on the constant.
    	boolean isDefault = false;
    	if (sDEFAULT_THEME_PACKAGE.equals(pkgName)) {
    		isDefault = true;
    	}
    	return isDefault;
    }
    
    /**
     * The context given to the first getInstance call, kept for the life of the singleton.
     */
    private Context mContext = null;
    
    /**
     * 弹出窗口，切换主题
     * @param themePackage
     * @param isSetWallPaper
     */
    private void asynApplyThemeWithDialog(final String themePackage,
    		final boolean isSetWallPaper) {
    	// START_APPLY_THEME is sent before the thread starts, so the main view can show progress
    	// while parsing runs.
    	if (themePackage != null) {
    	    LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.START_APPLY_THEME, 0);
			new Thread("async_parse_theme") {
				@Override
				public void run() {
			    	// Parsing and installation check run on this background thread.
			    	boolean result = applyThemeOnlyInMemorry(themePackage);
			    	if (result) {
			    		// The name is saved only after a successful parse, so a failed switch
			    		// leaves the stored theme unchanged.
			    		savePackageNameToDB(themePackage);
			    		LauncherApplication.getIconCache().themeChanged(themePackage);
			    	DeskThemeControler.getInstance(mContext).getAllThemeBeans();
			    	// 给主线程发送解析结束消息
					Message msg = new Message();
					// The handler runs this message on its own thread, which sends the view change
					// messages.
					msg.what = mMSG_ID_THEMECHANGED;
					mHandler.sendMessage(msg);
			        	} else {
			        		// 解析失败时关闭进度框（成功时由 IconCache.themeChanged 发送 321）
			        		LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.FINISH_APPLY_THEME, 0);
			        	}
				}
			}.start();
    	}
    }
    
    /**
     * Extra key for the broadcast in broadCasetCurThemepkg; the same text is the key written to
     * shared preferences.
     */
    private final String mCUR_THEME_PKG = "cur_theme_pkg";
    
    private void savePackageNameToDB(String themeName) {
        // The current theme name is kept through DataProvider; getPackageNameFromDB reads it back.
        DataProvider.getInstance(mContext).saveThemeName(themeName);
    }
    
    /**
     * 从数据库读取当前主题包名，未保存时为默认主题
     */
    private String getPackageNameFromDB() {
    	  String themeName = DataProvider.getInstance(mContext).getThemeName();
    	  if (themeName == null) {
    		  // An unsaved name means the default theme, so callers never get null here.
    		  themeName = sDEFAULT_THEME_PACKAGE;
    	  }
    	  return themeName;
    }
    
    /*以下为单例*/
    private static ThemeManager sThemeManagerSelf = null;
    
    /**
     * True only from initApplyThemePackage until the handler has sent the workspace its change
     * message, then reset.
     */
    private boolean mIsApplyThemeByDB;
    
    /**
     * Private so that instances come only from getInstance.
     */
    private ThemeManager(Context context) {
    	mContext = context;
    	initHandler();
    }

    private void initHandler() {
    	// Created with no looper argument, so it binds to the looper of the current thread.
    	mHandler = new Handler() {
    		@Override
			public void handleMessage(Message msg) {
    			switch (msg.what) {
    			case mMSG_ID_THEMECHANGED :
    				// Read when the message is handled, so views get the package current at that
    				// moment.
    				String packName = getCurThemePackage();
    				LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_THEME_CHANGE, 0, packName);
    				// The workspace gets the by-database flag, not the package name that the other
    				// views get.
    				LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_THEME_CHANGE, 0, mIsApplyThemeByDB);
    				LauncherApplication.sendMessage(R.id.dock, this, IMessageId.DOCK_THEME_CHANGE, 0, packName);
    				LauncherApplication.sendMessage(R.id.folderFrameLayout, this, IMessageId.FOLDER_THEME_CHANGE, 0, packName);
    				LauncherApplication.sendMessage(R.id.workspace_editor, this, IMessageId.WORKSPACE_EDITOR_CHANGE_THEME, 0, packName);
    				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_THEME_CHANGE, 0, packName);
    				// Cleared after one use, so later switches from applyThemePackage send false.
    				if (mIsApplyThemeByDB) {
    					mIsApplyThemeByDB = false;
    			    }
    			    break;
    			default :
    				break;
    			}
			}
    	};
    }
    
	/**
	 * Synchronized lazy creation; the context of later calls is ignored once the instance exists.
	 */
	public synchronized static ThemeManager getInstance(Context context) {
		if (sThemeManagerSelf == null) {
			sThemeManagerSelf = new ThemeManager(context);
		}
		
		return sThemeManagerSelf;
	}
		
	/**
	 * Keyed by package name. It is null until the first scan or setThemePackage, and is replaced,
	 * not reused, on each rescan.
	 */
	private ConcurrentHashMap<String, ThemeInfoBean> mAllThemeInfosMap = null;
	private ThemeInfoBean mCurThemeInfo = null;
	
	/**
	 * Cached by getCurThemePackage and updated only when setThemePackage finds info for the new
	 * package.
	 */
	private String mCurThemePackageName = null;
	
	  /**
     * 获取theme相关信息
     * @param themePackage
     * @param bean
     */
    private ThemeInfoBean parserThemeInfo(String themePackage, ThemeInfoBean bean) {
    	// Two steps: ThemeInfoParser reads the config XML into the bean, then the title and
    	// description come from the package's string resources. It returns null when no parser can
    	// be made, even if a bean was passed in.
    	String filename = ThemeConfig.THEMECFGFILENAME;
    	String themeTitle = "";
    	String themeInfo = "";
    	
    	ThemeInfoBean themeInfoBean = bean;
    	if (themeInfoBean == null) {
    		themeInfoBean = new ThemeInfoBean();
    	}
    	// The stream is read from the theme package; createParserInputStream is not used because
    	// encryption is not known yet.
    	InputStream inputStream = XmlParserFactory.createInputStream(mContext, themePackage, filename);
    	XmlPullParser parser = XmlParserFactory.createXmlParser(inputStream);
    	if (parser == null) {
    		themeInfoBean = null;
    	} else {
        	IParser appParser = new ThemeInfoParser();
        	themeInfoBean.setPackageName(themePackage);
        	// The package name is set before parsing so the parser sees a complete bean.
        	appParser.parseXml(parser, themeInfoBean);
            // Closed right after parsing, before resource lookups, whether or not parsing filled
            // the bean.
            if (inputStream != null) {
                try {
				    inputStream.close();
			    } catch (IOException e) {
				    e.printStackTrace();
			    }
            }
    	
            try {
        	    themeTitle = sTHEME_TITLE;
        	    themeInfo = sTHEME_INFO;
                // Throws NameNotFoundException if the package is gone; the catch keeps any earlier
                // name and info.
                Resources resources = mContext.getPackageManager().getResourcesForApplication(themePackage);
                int resId = resources.getIdentifier(themeTitle, "string", themePackage);
                // If the title lookup throws, the description below is skipped too.
                themeTitle = resources.getString(resId);
                themeInfoBean.setThemeName(themeTitle);
            
                resId = resources.getIdentifier(themeInfo, "string", themePackage);
                themeInfo = resources.getString(resId);
                themeInfoBean.setThemeInfo(themeInfo);
            } catch (PackageManager.NameNotFoundException e) {
        	    e.printStackTrace();
            } catch (Exception e) {
        	    e.printStackTrace();
            }
    	}
    
        return themeInfoBean;
    }
    
    /**
     * Returns null before any scan and after cleanup, because the map is then missing or empty.
     */
    public ThemeInfoBean getThemeInfo(String themePackage) {
        ThemeInfoBean info = null;
    	if (mAllThemeInfosMap != null) {
    		info = mAllThemeInfosMap.get(themePackage);
    	}
    	return info;
    }
    
    /**
     * 当前主题信息
     */
    public ThemeInfoBean getCurrentThemeInfo() {
        // Goes through getCurThemePackage, so it falls back to the stored name when nothing has
        // been applied yet.
        ThemeInfoBean info = null;
          String pkg = getCurThemePackage();
          if (pkg != null) {
              info = getThemeInfo(pkg);
          }
        return info;
    }
    
    /**
     * 判断当前主题是否是平板样式
     */
    public boolean isCurThemeForPad() {
        // Uses the parsed theme type "pad" when info exists; without info, it checks the stored
        // package name for the pad substring.
        boolean isPadTheme = false;
    	ThemeInfoBean curThemeInfo = getCurrentThemeInfo();
    	if (curThemeInfo != null) {
    	    if (curThemeInfo.getThemeType() != null && 
    	            curThemeInfo.getThemeType().equals("pad")) {
    	        isPadTheme = true;
    	    }
    	} else {
    	    if (getPackageNameFromDB().contains("com.go.launcherpad.theme")) {
    	    	isPadTheme = true;
    	    }
    	}
    	return isPadTheme;
    }

    /**
     * 应用主题（仅内存操作）
     * @param themePackage
     */
    private boolean applyThemeOnlyInMemorry(String themePackage) {
      	// Beans are parsed first and the current package is changed only if that works, so a
      	// failed parse leaves the previous theme in place.
      	boolean isSuccess = false;
      	boolean isInstalledTheme = isInstalledTheme(themePackage);
      	if (isInstalledTheme) {
      		isSuccess = parserTheme(themePackage);
      		if (isSuccess) {
      			setThemePackage(themePackage);
      		}
      	}
      	return isSuccess;
    }
    
    /**
     * Makes sure info exists for the package before making it current. If the map was never built,
     * it parses only this package first and does a full synchronous scan only when that fails.
     */
    private boolean setThemePackage(String themePackage) {
    	boolean isSuccess = false;
    	if (themePackage != null) {
    		if (mAllThemeInfosMap == null) {
    			mAllThemeInfosMap = new ConcurrentHashMap<String, ThemeInfoBean>();
    			ThemeInfoBean themeInfoBean = parserThemeInfo(themePackage, null);
    			if (themeInfoBean != null) {
    				mAllThemeInfosMap.put(themePackage, themeInfoBean);
    			} else {
    				scanInitAllInstalledThemes(false);
    			}
    		}
    		// Covers packages missing from an existing map, for example one installed after the
    		// last scan.
    		ThemeInfoBean themeInfoBean = mAllThemeInfosMap.get(themePackage);
    		if (themeInfoBean == null) {
    			themeInfoBean = parserThemeInfo(themePackage, null);
    			if (themeInfoBean != null) {
    				mAllThemeInfosMap.put(themePackage, themeInfoBean);
    			}
    		}
    		// Written even when no info was found, so this preference can name a package that
    		// mCurThemeInfo does not.
    		saveCurPkgNameToSharedpreference(mContext, themePackage);
        	mCurThemeInfo = themeInfoBean;
        	
        	// Success requires info. When it is missing, mCurThemeInfo becomes null but
        	// mCurThemePackageName keeps its old value.
        	if (mCurThemeInfo != null) {
        		mCurThemePackageName = mCurThemeInfo.getPackageName();
            	isSuccess = true;
        	}
    	}
    	return isSuccess;
    }
    
    private void saveCurPkgNameToSharedpreference(Context context, String themePackage) {
    	SharedPreferences sp = context.getSharedPreferences("pubicthemespreferences", Context.MODE_WORLD_READABLE);
        // commit writes synchronously on the calling thread.
        sp.edit().putString("cur_theme_pkg", themePackage).commit();
    }

    public boolean isInstalledTheme(String packageName) {
    	// Installation is decided only by whether the package exists; the default package is
    	// treated the same way.
    	return AppUtils.isAppExist(mContext, packageName);
    }
    
    /**
     * The encryption flag comes from scanned info; a package that has not been scanned is read as
     * plain.
     */
    public InputStream createParserInputStream(String themePackage, String fileName) {
    	InputStream inputStream = null;
    	ThemeInfoBean themeInfoBean = getThemeInfo(themePackage);
    	if (themeInfoBean != null && 
    			themeInfoBean.isEncrypt()) {
    		inputStream = XmlParserFactory.createEncryptXmlInputStream(mContext, themePackage, fileName);			
		} else {
			inputStream = XmlParserFactory.createInputStream(mContext, themePackage, fileName);
		}
    	return inputStream;
    }
    
    /**
     * The default theme succeeds without parsing and leaves mCurThemeBeansMap as it was. For other
     * themes the app-level XML must parse; the other four parsers are optional and are kept by
     * bean type.
     */
    private boolean parserTheme(String themePackage) {
    	boolean isSuccess = false;
    	if (themePackage != null) {
    		if (sDEFAULT_THEME_PACKAGE.equals(themePackage)) {
    			isSuccess = true;
    		} else {
    			// Filled completely before it replaces mCurThemeBeansMap, so getThemeBean never
    			// sees a half-built new map.
    			ConcurrentHashMap<Integer, ThemeBean> tmpThemeBeansMap = new ConcurrentHashMap<Integer, ThemeBean>();
    	        boolean isEncrypt = false;
    	        ThemeInfoBean themeInfoBean = getThemeInfo(themePackage);
    	        if (themeInfoBean != null) {
    	        	isEncrypt = themeInfoBean.isEncrypt();
    	        }
                ThemeBean bean = new AppThemeParser().autoParseAppThemeXml(mContext, themePackage, isEncrypt);
                if (bean != null) {
                	tmpThemeBeansMap.put(bean.getBeanType(), bean);
                	bean = new DeskThemeParser().autoParseAppThemeXml(mContext, themePackage, isEncrypt);
                	if (bean != null) {
                		tmpThemeBeansMap.put(bean.getBeanType(), bean);
                	}
                	bean = new ActionBarThemeParser().autoParseAppThemeXml(mContext, themePackage, isEncrypt);
                	if (bean != null) {
                		tmpThemeBeansMap.put(bean.getBeanType(), bean);
                	}
                	bean = new FolderThemeParser().autoParseAppThemeXml(mContext, themePackage, isEncrypt);
                	if (bean != null) {
                		tmpThemeBeansMap.put(bean.getBeanType(), bean);
                	}
                	bean = new AppDrawerThemeParser().autoParseAppThemeXml(mContext, themePackage, isEncrypt);
                	if (bean != null) {
                		tmpThemeBeansMap.put(bean.getBeanType(), bean);
                	}
                	// The old map is emptied, so any caller still holding a reference to it sees
                	// no beans.
                	if (mCurThemeBeansMap != null) {
                		mCurThemeBeansMap.clear();
                	}
                	
                	mCurThemeBeansMap = tmpThemeBeansMap;
                	isSuccess = true;
                }
    		}
    	}
    	return isSuccess;
    }
    
    /**
     * 当前主题包的名字
     */
    public String getCurThemePackage() {
    	// Cached after the first call; it is filled from mCurThemeInfo, or else from the stored
    	// name.
    	if (mCurThemePackageName == null) {
    		if (mCurThemeInfo != null) {
    			mCurThemePackageName = mCurThemeInfo.getPackageName();
    		} else {
    			mCurThemePackageName = getPackageNameFromDB();
    		}
    	}
    	return mCurThemePackageName;
    }
    
    /**
     * Null before any non-default theme is parsed, after cleanup, or when the theme gives no bean
     * of that type.
     */
    public ThemeBean getThemeBean(int beanType){
    	return (mCurThemeBeansMap == null) ? null : mCurThemeBeansMap.get(beanType);
    }

    /**
     * Written only by parserTheme; keys are the beans' own types.
     */
    public ConcurrentHashMap<Integer, ThemeBean> mCurThemeBeansMap = null; 

    /**
     * Empties both maps but keeps them non-null, so setThemePackage will not rescan and
     * getThemeInfo returns null until the next scan.
     */
    @Override
    public void cleanup() {
    	if (mAllThemeInfosMap != null) {
    		mAllThemeInfosMap.clear();
    	}
    	if (mCurThemeBeansMap != null) {
    		mCurThemeBeansMap.clear();
    	}
    }
    
    private Handler mHandler = null;
    
    /** 主题切换完成的消息 */
    private final int mMSG_ID_THEMECHANGED = 10;
    
    /**
     * Exposed so other code can post to the same thread that sends theme change messages.
     */
    public Handler getHandler() {
    	return mHandler;
    }

    /**
     * 发送广播通知相应包名主题启用
     * 
     * @param context
     * @param pkgName
     */
    public void broadCasetCurThemepkg(Context context, String pkgName) {
    	// Sends two broadcasts. The second carries the current theme package from
    	// getCurThemePackage under the cur_theme_pkg extra.
    	Intent intent = new Intent();
		intent.setAction("com.sytadex.go.launcherex.gowidget.taskmanager.action.respondIsShowLock");
		context.sendBroadcast(intent);
    	
		Intent intent_go = new Intent();
		intent_go.setAction("com.jiubang.ggheart.launcher.themechanged");  	
		intent_go.putExtra(mCUR_THEME_PKG, getCurThemePackage());
		context.sendBroadcast(intent_go);
    }
    
    /**
     * 指定的Theme是否可以使用
     * 
     * @param pkgName
     */
    public boolean canBeUsedTheme(String pkgName) {
    	// Reads the theme package's own preferences file, named after the package, through a
    	// package context. The theme is usable if the package named there is installed or the paid
    	// flag is true; an unknown package gives false.
    	boolean result = false;
    	Context pkgContext = null;
    	try {
    		pkgContext = mContext.createPackageContext(pkgName,
    				Context.CONTEXT_IGNORE_SECURITY);
    	} catch (PackageManager.NameNotFoundException e) {
    		return result;
    	}

    	SharedPreferences mPreferences = pkgContext.getSharedPreferences(
    			pkgName, Context.MODE_WORLD_READABLE);
    	boolean isPurchased = mPreferences.getBoolean(KEY_PAID_STATUS, false);
    	// With no stored value the fallback name is checked for existence like any other package.
    	String appPkg = mPreferences.getString("getjar", DEFALUT_PKG);
    		
    	if (AppUtils.isAppExist(mContext, appPkg))
    	{
    		result = true;
    	
    	}
    	else if (isPurchased) {
    		result = true;
    			
    	}
    	
		return result;
    }
    
    public static final String KEY_PAID_STATUS = "key_paid_status";
    public static final String GETJAR = "Getjar";
    /**
     * Path built under the launcher's themes directory.
     */
    public static final String XMLFILE = LauncherEnv.Path.GOTHEMES_PATH
			+ "paidthemes.xml";
    public static final String ICONPATH = LauncherEnv.Path.GOTHEMES_PATH + "icon/";
    
    /**
     * 获取对应资源主题的资源索引
     * @param pkgName
     */
    public DrawResourceThemeBean getThemeResrouceBean(String pkgName) {
    	// Type checks fall back to the default theme's info, but the resource file is still read
    	// from pkgName. A locked theme opens that package's launch activity and yields null.
    	DrawResourceThemeBean bean = null;
    	if (pkgName != null) {
    	    ThemeInfoBean themeBean = getThemeInfo(pkgName);
    	    if (themeBean == null) {
    	        themeBean = getThemeInfo(sDEFAULT_THEME_PACKAGE);
    	    }
    	    if (themeBean == null) {
    	        return bean;
    	    }
    	    String type = themeBean.getThemeType();
    	    // Only themes of this type go through the usability check; other types go straight to
    	    // parsing.
    	    if (type != null && type.equals(GETJAR)) {
    	        if (!canBeUsedTheme(pkgName)) {
    	    	    Intent intent = new Intent();
    	    	    intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
    	    	    mContext.startActivity(intent);
    	    	    return bean;
    	            }
    	        }
            final String filename = ThemeConfig.DRAWRESOURCEFILENAME;
        	// Goes through createParserInputStream, so encrypted themes are decoded using the
        	// scanned flag.
        	InputStream inputStream = createParserInputStream(pkgName, filename);
        	XmlPullParser parser = XmlParserFactory.createXmlParser(inputStream);
        	if (parser != null) {
        		IParser appParser = new DrawResourceThemeParser();
        		bean = new DrawResourceThemeBean();
            	appParser.parseXml(parser, bean);
            	// Set after parsing, so the package name from the argument is what the bean keeps.
            	if (bean != null) {
            		bean.setPackageName(pkgName);
            	}
        	}
            if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
    	}
    	return bean;
    }
    
    /**
     * Returns null when the stream or parser cannot be created; otherwise returns a bean built for
     * this package and filled by FolderThemeParser.
     */
    public FolderThemeBean parserFolderTheme(String themePackage) {
      	final String filename = ThemeConfig.FOLDERTHEMEFILENAME;
    	FolderThemeBean bean = null;
    	InputStream inputStream = createParserInputStream(themePackage, filename);
    	if (inputStream == null) {
    		bean = null;
    	} else {
        	XmlPullParser parser = XmlParserFactory.createXmlParser(inputStream);
        	if (parser != null) {
        		bean = new FolderThemeBean(themePackage);
            	IParser appParser = new FolderThemeParser();
            	appParser.parseXml(parser, bean);
        	}
	        if (inputStream != null) {
	            try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
    	}
    	return bean;
    }
    
}
