/*
 * Builds the default home-screen layout from the bundled default_workspace XML resource and
 * returns it as a cached list of items. loadFavorite walks the top-level elements and hands each
 * one to a parse method that reads the shared Favorite styled attributes into shortcut, app
 * widget, folder, go widget or dock items. The dock, workspace and folder parsers each consume
 * their own child elements, so the outer loop resumes after them. Results build up in mFavList,
 * which stays cached until clearFavorite nulls it. getGoWidgetBaseInfo reads that cached list
 * back, loading it first if needed.
 */
package com.go.framework;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launcherpad.LauncherAppWidgetInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.UrlLocator;
import com.go.launcherpad.gowidget.GoWidgetBaseInfo;
import com.go.launcherpad.gowidget.IGoWidgetModel;
import com.go.utils.AppUtils;
import com.go.utils.DeviceUtils;
import com.go.utils.Machine;
import com.go.utils.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析default_workspace配置文件, 并将解析结果加入到FavoriteList中.
 */
public class FavoriteProvider {
	private final static String TAG_FAVORITES = "favorites";
	private final static String TAG_SHORTCUT = "shortcut";
	private final static String TAG_APPWIDGET = "appwidget";
	private final static String TAG_GOWIDGET = "gowidget";
	private final static String TAG_FOLDER = "folder";
	private final static String TAG_DOCK = "dock";
	private final static String TAG_DOCK_CALL = "call_shortcut";
	private final static String TAG_WORKSPACE = "workspace";
	
	/**
	 * Cap on how many dock entries are added, counted over all entries that resolve to an
	 * installed activity, including those past the cap.
	 */
	private static final int DOCK_INIT_COUNT_LIMIT = 6;

	/**
	 * Created lazily by the first successful addFavorite, so it stays null when nothing in the XML
	 * resolves.
	 */
	private ArrayList<ItemInfo> mFavList;

	private Context mContext;

    private PackageManager mPackageManager;
	
	private AppWidgetHost mAppWidgetHost;
	
	/**
	 * Built lazily as language plus "-" plus country from the default locale, for example "zh-CN",
	 * and reused for every later check.
	 */
	private String mCurLanguage;

	
	/**
	 * Returns true when any non-empty entry is a case-insensitive prefix of the current locale
	 * string, so with "en-US" the entry "en" matches. A first entry of "-1" matches every locale,
	 * and a null or empty array matches none.
	 */
	boolean isIncludeLanguage(String[] ar)
	{
	    if(ar == null || ar.length == 0)
	        return false;
	    if("-1".equals(ar[0]))
	       return true;
	    if(mCurLanguage == null)
            mCurLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
		for(String t:ar)
		{

			// Skipping entries longer than the locale string keeps the substring call within
			// range.
			if(t!=null&&t.length()!=0&&t.length()<=mCurLanguage.length())
			{
				String st = mCurLanguage.substring(0,t.length());
			       if(st.equalsIgnoreCase(t)){
			           return true;
			       }
			}
		}
		return false;
		
	}
	
	/**
	 * Only this constructor supplies an AppWidgetHost; without one, every appwidget element is
	 * skipped.
	 */
	public FavoriteProvider(Context context, AppWidgetHost appWidgetHost) {
		mContext = context;
		mPackageManager = mContext.getPackageManager();
    	mAppWidgetHost = appWidgetHost;
	}

	/**
	 * Leaves the package manager null until loadFavorite fetches it, and leaves the widget host
	 * null.
	 */
	public FavoriteProvider(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns the cached list if one exists; otherwise parses the XML once. It returns null when
	 * no element produced an item. Parse errors are printed, and whatever items were collected
	 * before the error are returned.
	 */
	public List<ItemInfo> loadFavorite() {
		if(mFavList!=null){
			return mFavList;
		}
		if (mPackageManager == null) {
			mPackageManager = mContext.getPackageManager();
		}
		try {
			// Maps go widget title resource ids to download URLs; parseFavoriteInfo uses it to set
			// mDownloadUrl.
			HashMap<Integer, String> map = UrlLocator.getUrlList(mContext);
			
			IGoWidgetModel goWidgetModel = LauncherApplication.getDataOperator().getGoWidgetModel();
			final XmlResourceParser parser = mContext.getResources().getXml(R.xml.default_workspace);
			
			AttributeSet attrs = Xml.asAttributeSet(parser);
			XmlUtils.beginDocument(parser, TAG_FAVORITES);
			
			// The depth of the root favorites element; the loop stops at that element's end tag or
			// at the end of the document.
			final int depth = parser.getDepth();

	        int type;
	        
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				//获取配置文件中的属性
				TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.Favorite);
				if (type == XmlPullParser.START_TAG && a != null) {
					if (TAG_SHORTCUT.equals(tag)) {
						ShortcutInfo shortcutInfo = parseAppShortcutInfo(a);
						//将解析的对象添加到favorlist.
						addFavorite(shortcutInfo);
					} else if (TAG_APPWIDGET.equals(tag)) {
						LauncherAppWidgetInfo appWidgetInfo = parseAppWidgetInfo(a);
						addFavorite(appWidgetInfo);
					} else if (TAG_FOLDER.equals(tag)) {
						UserFolderInfo folderInfo = parseUserFolderInfo(a, parser, attrs);
						addFavorite(folderInfo);
					} else if (TAG_GOWIDGET.equals(tag)) {
						GoWidgetBaseInfo goWidgetInfo = parseFavoriteInfo(a, map);
						//如果是空的或者不可用，就不显示
						if (goWidgetInfo != null && isFavoriteGoWidgetValid(goWidgetInfo)) {
							addFavorite(goWidgetInfo);
							goWidgetModel.takeWidgetId(goWidgetInfo.widgetId);
							// Only widgets whose mPrototype is 0 and whose package is installed
							// are also passed to addWidget; every kept widget still has its id
							// passed to takeWidgetId.
							if (goWidgetInfo.mPrototype == 0 && AppUtils.isAppExist(mContext, goWidgetInfo.mPackage)) {
	        					goWidgetModel.addWidget(goWidgetInfo, true);
							}
						}
					} else if (TAG_DOCK.equals(tag)) {
						parseDockContent(parser, attrs);
					} else if (TAG_WORKSPACE.equals(tag)) {
						parseWorkspaceContent(a, parser, attrs);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mFavList;
	}

	private void addFavorite(ItemInfo fav) {
		if (fav != null) {
			if (mFavList == null) {
				mFavList = new ArrayList<ItemInfo>();
			}
			mFavList.add(fav);
		}
	}

	/**
	 * Dropping the list makes the next loadFavorite or getGoWidgetBaseInfo parse the XML again.
	 */
	public void clearFavorite() {
		if (mFavList != null) {
			mFavList.clear();
			mFavList = null;
		}
	}

	/**
	 * Attribute 2 is read as the package name and attribute 7 as the class name. Without a
	 * package, or when no class can be found, it returns null.
	 */
	private ComponentName parseComponentName(TypedArray a) {
		String packageName = a.getString(2);
		String className = a.getString(7);

		ComponentName cn;
		if (packageName != null) {
			if (className == null) {
				// 未指定类名时，取该包的第一个启动Activity
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(packageName);

				List<ResolveInfo> activities = mPackageManager.queryIntentActivities(intent, 0);
				if (activities != null && activities.size() > 0) {

					final ResolveInfo info = activities.get(0);
					if (info == null || info.activityInfo == null) {
						return null;
					}
					className = info.activityInfo.name;
				}
				if (className == null) {
					// still NULL
					return null;
				}
			}
			cn = new ComponentName(packageName, className);
		} else {
			return null;
		}
		return cn;
	}

	/**
	 * Returns a 1x1 launch shortcut only when the component resolves to an existing activity.
	 * Attributes 10, 11 and 12 give its index and cell position, each defaulting to 0.
	 */
	private ShortcutInfo parseAppShortcutInfo(TypedArray a) {
		ComponentName cn = parseComponentName(a);
		if (cn != null && isActivityExist(cn, mPackageManager)) {
    		final ShortcutInfo shortcutInfo = new ShortcutInfo();
    		shortcutInfo.itemType = 1;
    		shortcutInfo.setActivity(cn, Intent.FLAG_ACTIVITY_NEW_TASK);
    		shortcutInfo.index = a.getInt(10, 0);
    		shortcutInfo.cellX = a.getInt(11, 0);
			shortcutInfo.cellY = a.getInt(12, 0);
			shortcutInfo.spanX = 1;
			shortcutInfo.spanY = 1;
    		return shortcutInfo;
    	}
		return null;
	}

	/**
	 * Needs a resolved provider that is installed and a widget host. It allocates a new widget id
	 * and binds it to the provider.
	 */
	private LauncherAppWidgetInfo parseAppWidgetInfo(TypedArray a) {
		// Allocate and bind the appWidgetId
		// to the AppWidgetProvider specified in the XML
		final ComponentName cn = parseComponentName(a);
		if (cn == null) {
			return null;
		}
		final boolean providerIsInstalled = isAppWidgetExist(cn, mPackageManager);
		if (!providerIsInstalled || mAppWidgetHost == null) {
			return null;
		}
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
		final LauncherAppWidgetInfo info;
		try {
			int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
			appWidgetManager.bindAppWidgetId(appWidgetId, cn);
			info = new LauncherAppWidgetInfo(appWidgetId, cn);
			info.index = a.getInt(10, 0);
			info.cellX = a.getInt(11, 0);
			info.cellY = a.getInt(12, 0);
			info.spanX = a.getInt(13, 0);
			info.spanY = a.getInt(14, 0);
		} catch (RuntimeException ex) {
			return null;
		}
		return info;
	}

	/**
	 * Copies the raw attributes into a new go widget record without checking that anything is
	 * installed. Validity is decided later, in loadFavorite.
	 */
	private GoWidgetBaseInfo parseFavoriteInfo(TypedArray a, HashMap<Integer, String> map) {
		final GoWidgetBaseInfo goWidgetInfo = new GoWidgetBaseInfo();
		goWidgetInfo.widgetId = a.getInt(1, 0);
		goWidgetInfo.mPackage = a.getString(2);
		goWidgetInfo.mClassName = a.getString(7);
    	goWidgetInfo.mLayout = a.getString(8);
    	goWidgetInfo.mType = a.getInt(9, 0);
    	goWidgetInfo.mTheme = a.getString(16);
    	goWidgetInfo.mThemeId = a.getInt(17, -1);
    	goWidgetInfo.mPrototype = a.getInt(20, 0);
    	goWidgetInfo.mDownloadUrl = a.getString(15);
    	goWidgetInfo.mPrevId = a.getResourceId(15, -1);
    	
    	goWidgetInfo.mValidArea = a.getString(3);
    	goWidgetInfo.mInvalidArea = a.getString(4);
		
		goWidgetInfo.index = a.getInt(10, 0);
		goWidgetInfo.cellX = a.getInt(11, 0);
		goWidgetInfo.cellY = a.getInt(12, 0);
		goWidgetInfo.spanX = a.getInt(13, 0);
		goWidgetInfo.spanY = a.getInt(14, 0);
		goWidgetInfo.mTitleId = a.getResourceId(0, 0);
		goWidgetInfo.recommend = true;
		
		// When the title resource id has an entry in the URL map, that entry replaces the download
		// URL read from attribute 15, even if the map holds null for that id.
		if(goWidgetInfo.mTitleId > 0 && map != null) {
		    goWidgetInfo.mDownloadUrl = map.get(goWidgetInfo.mTitleId);
		}
		
		return goWidgetInfo;
	}

	/**
	 * The folder is returned even if none of its children resolve or its content fails to parse;
	 * parse errors are only printed.
	 */
	private UserFolderInfo parseUserFolderInfo(TypedArray a, XmlPullParser parser, AttributeSet attrs) {
		final UserFolderInfo folderInfo = new UserFolderInfo();
		folderInfo.index = a.getInt(10, 0);
		int titleid = a.getResourceId(0, 0);
		if(titleid > 0) {
		    String title = mContext.getString(titleid);
		    folderInfo.title = title;
		}
		folderInfo.cellX = a.getInt(11, 0);
		folderInfo.cellY = a.getInt(12, 0);
		
		folderInfo.spanX = 1;
		folderInfo.spanY = 1;
		
		try {
			parseFolderContent(parser, folderInfo, attrs);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return folderInfo;
	}
	
	/**
	 * Consumes the folder's children up to the folder's end tag. Only shortcut children are kept,
	 * and each resolved one gets the next index 0, 1, 2 and so on, replacing any index given in
	 * the XML.
	 */
	private void parseFolderContent(XmlPullParser parser, UserFolderInfo folderinfo, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		
		int index = 0;
		final int depth = parser.getDepth();
		
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            
            final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.Favorite);
            if (type == XmlPullParser.START_TAG && a != null) {
            	final String folderTag = parser.getName();
            	if (folderTag.equals(TAG_SHORTCUT)) {
            		ShortcutInfo shortcutInfo = parseAppShortcutInfo(a);
            		if (shortcutInfo != null) {
            			shortcutInfo.index = index;
            			index++;
            			folderinfo.add(shortcutInfo);
            		}
            	}
            	a.recycle();
            }
		}
	}

	/**
	 * Lays the block's shortcuts row by row into a spanX by spanY rectangle that starts at
	 * (xStart, yStart) on the given screen. For example, with start (0,0) and span 2x2, shortcuts
	 * go to (0,0), (1,0), (0,1) and (1,1); a fifth would fall at (0,2) and is dropped.
	 */
	private void parseWorkspaceContent(TypedArray a, XmlPullParser parser, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		
		final int screen = a.getInt(10, 0);
		final int xStart = a.getInt(11, 0);
		final int yStart = a.getInt(12, 0);
		
		final int spanX = a.getInt(13, 1);
		final int spanY = a.getInt(14, 1);
		
		int x = xStart;
		int y = yStart;
		
		String validAreaString = a.getString(5);
		String inValidAreaString = a.getString(6);
		String []validArea = getStringArray(validAreaString);
		String [] invalidArea = getStringArray(inValidAreaString);
		// The whole block is used only if its valid list matches the locale and its invalid list
		// does not. A block with no valid list therefore adds nothing.
		boolean isValid1 = isIncludeLanguage(validArea);
		boolean isInValid1 = isIncludeLanguage( invalidArea);
		
		final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            
            final TypedArray item = mContext.obtainStyledAttributes(attrs, R.styleable.Favorite);
            if (type == XmlPullParser.START_TAG && item != null) {
            	final String folderTag = parser.getName();
            	if (folderTag.equals(TAG_SHORTCUT)) {
            		ShortcutInfo shortcutInfo = parseAppShortcutInfo(item);
            		if (shortcutInfo != null && isValid1 && !isInValid1) {
            			shortcutInfo.index = screen;
            			shortcutInfo.cellX = x;
            			shortcutInfo.cellY = y;
            			shortcutInfo.spanX = 1;
            			shortcutInfo.spanY = 1;
            			// Shortcuts that fall past the last row are skipped, but the cursor still
            			// advances.
            			if (y < yStart + spanY && x < xStart + spanX) {
            			    addFavorite(shortcutInfo);
            			}
            			x++;
            			if(x >= xStart + spanX) {
            				x = xStart;
            				y++;
            			}
            		}
            	}
            	item.recycle();
            }
		}
	}
	
	/**
	 * Phone-call shortcuts are taken only on devices that support calls. Each resolved entry gets
	 * the next running index, and only indices below DOCK_INIT_COUNT_LIMIT are added.
	 */
	private void parseDockContent(XmlPullParser parser, AttributeSet attrs)
			throws XmlPullParserException, IOException {

		boolean isSupportCall = DeviceUtils.isSupportPhoneCall(LauncherApplication.getInstance());
		int index = 0;
        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            final TypedArray item = mContext.obtainStyledAttributes(attrs, R.styleable.Favorite);
            if (type == XmlPullParser.START_TAG && item != null) {
            	final String folderTag = parser.getName();
            	if (folderTag.equals(TAG_SHORTCUT) || (folderTag.equals(TAG_DOCK_CALL) && isSupportCall)) {
            		DockItemInfo shortcutInfo = parseDockItemInfo(item);
            		if (shortcutInfo != null) {
           				shortcutInfo.index = index;
           				if (index < DOCK_INIT_COUNT_LIMIT) {
                			addFavorite(shortcutInfo);
                		}
           				index++;
                    }
            	}
            	item.recycle();
            }
		}
	}

	/**
	 * 判断一个Activity是否存在。
	 * 
	 * @return 若存在，返回true，否则返回false。
	 */
	boolean isActivityExist(ComponentName cn, PackageManager pm) {
		ActivityInfo activityInfo = null;
		try {
			activityInfo = pm.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			//当前方案无效时，尝试另一种方案。
			String[] packages = pm.currentToCanonicalPackageNames(new String[]{cn.getPackageName()});
			ComponentName cn1 = new ComponentName(packages[0], cn.getClassName());
			try {
				activityInfo = pm.getActivityInfo(cn1, 0);
			} catch (PackageManager.NameNotFoundException ex) {
			}
		}
		return activityInfo != null;
	}

	/**
	 * 判断一个Widget是否存在。
	 * 
	 * @return 当存在时，返回true，否则返回false。
	 */
	boolean isAppWidgetExist(ComponentName cn, PackageManager pm) {
		ActivityInfo activityInfo = null;
		try {
			activityInfo = pm.getReceiverInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			String[] packages = pm.currentToCanonicalPackageNames(new String[]{cn.getPackageName()});
			ComponentName cn1 = new ComponentName(packages[0], cn.getClassName());
			try {
				activityInfo = pm.getReceiverInfo(cn1, 0);
			} catch (PackageManager.NameNotFoundException ex) {
			}
		}
		return activityInfo != null;
	}

	/**
	 * Builds an explicit MAIN/LAUNCHER intent with the NEW_TASK flag for an installed activity.
	 * Its position is set by the caller.
	 */
	private DockItemInfo parseDockItemInfo(TypedArray a) {
		ComponentName cn = parseComponentName(a);
		if (cn != null && isActivityExist(cn, mPackageManager)) {
			final DockItemInfo dockInfo = new DockItemInfo();
			dockInfo.itemType = 1;
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dockInfo.intent = intent;
			return dockInfo;

		}
		return null;
	}
	
	/**
	 * Drops the first and last characters and splits the rest on commas, so "[zh,en]" becomes
	 * {"zh","en"}. A null input gives null.
	 */
	private String [] getStringArray(String areaStringInXml)
	{
		if(areaStringInXml ==null)
			return null;
		String []ret = areaStringInXml.substring(1,areaStringInXml.length()-1).split(",");
		return ret;
	
	}
	
	/**
	 * With neither list present the widget is shown. Otherwise a match in the invalid list hides
	 * it, and if that list does not match, a match in the valid list shows it. If neither matches,
	 * it is hidden.
	 */
	private boolean isFavoriteGoWidgetValid(GoWidgetBaseInfo favInfo) {
		if (favInfo == null) {
			return false;
		}
		String []validAreaStrings = getStringArray(favInfo.mValidArea);
		String []invalidAreaStrings = getStringArray(favInfo.mInvalidArea);
		
    	if (validAreaStrings == null && invalidAreaStrings == null) {
            return true;
        }
    
    	boolean isValid = Machine.isLocalAreaCodeMatch(validAreaStrings);
		boolean isInValid = Machine.isLocalAreaCodeMatch(invalidAreaStrings);
        
        boolean isGoWidgetVisible = false;
        if (isInValid) {
            isGoWidgetVisible = false;
        } else if (isValid) {
            isGoWidgetVisible = true;
        } 

        return isGoWidgetVisible;
	}
	
	/**
	 * Scans the loaded favorites in order and returns the first item whose widgetId matches, cast
	 * to GoWidgetBaseInfo. It returns null when nothing matches or nothing loaded.
	 */
	public GoWidgetBaseInfo getGoWidgetBaseInfo(int widgetid) {
		if(mFavList == null) {
		    loadFavorite();
		}
		if(mFavList == null) {
		    return null;
		}
		int count = mFavList.size();
		for(int i = 0; i < count; i++) {
		    ItemInfo info = mFavList.get(i);
		    if(info != null && info.widgetId == widgetid) {
		        return (GoWidgetBaseInfo)info;
		    }
		}
		return null;
	}
}
