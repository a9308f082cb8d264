/*
 * Collects GoWidget data for the launcher from three sources. Installed widgets come from a
 * GoWidgetFinder, recommended but uninstalled widgets from GoWidgetRecommendMgr, and per-style
 * settings from resource arrays that a widget package declares. The installed list is filled
 * lazily on the first getAllInstalledGoWidget call and rebuilt on demand by
 * refreshAllInstalledGoWidget. getWidgetAllStyle reads the style arrays of a GoWidgetIcon's
 * package into one reusable list, making one WidgetParseInfo per preview drawable, then fills each
 * later array into those entries by position. Lists are returned by reference, so callers see
 * later refreshes and clears.
 */
package com.go.launcherpad.gowidget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.gowidget.recommend.GoWidgetRecommendMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GoWidgetHelper {

    /**
     * Shared result of parseWidgetStyle. It is cleared and refilled each time a non-null icon is
     * parsed, and getWidgetAllStyle hands it out directly.
     */
    private ArrayList<WidgetParseInfo> mWidgetDatas;

    private GoWidgetFinder mGoWidgetFinder;

    private ArrayList<GoWidgetProviderInfo> mAllInstalledGoWidget;
    private ArrayList<GoWidgetProviderInfo> mAllUnInstalledGoWidget;

    /**
     * True until the first getAllInstalledGoWidget call, which triggers the one automatic scan.
     */
    private boolean mFirstScan = true;

    /**
     * Last config activity name read from a package's single configname string; it is kept across
     * parses.
     */
    private String mConfigActivity = "";

    public GoWidgetHelper(Context context) {
        mGoWidgetFinder = new GoWidgetFinder(context);
        mAllInstalledGoWidget = new ArrayList<GoWidgetProviderInfo>();
        mAllUnInstalledGoWidget = new ArrayList<GoWidgetProviderInfo>();
        mWidgetDatas = new ArrayList<WidgetParseInfo>();
    }

    /**
     * 获取GoWidgetFinder
     */
    public GoWidgetFinder getGoWidgetFinder() {
        return mGoWidgetFinder;
    }

    /**
     * 获得所有安装了的的GoWidget
     */
    public ArrayList<GoWidgetProviderInfo> getAllInstalledGoWidget() {

        ArrayList<GoWidgetProviderInfo> allInstalledWidget = null;

        if (mAllInstalledGoWidget != null) {

            // Only the first call scans. Later calls return the list as it was last refreshed, so
            // new installs need refreshAllInstalledGoWidget.
            if (mFirstScan) {
                mFirstScan = false;
                refreshAllInstalledGoWidget();
            }
            // Returns the field itself, not a copy.
            allInstalledWidget = mAllInstalledGoWidget;
        }

        return allInstalledWidget;
    }

    /**
     * @category 更新所有安装了的的GoWidget
     */
    public void refreshAllInstalledGoWidget() {

        if (mAllInstalledGoWidget != null) {

            // Cleared before the scan so entries for removed packages don't linger. The list is
            // rebuilt from the finder's map values, whose order follows the HashMap rather than
            // install order.
            mAllInstalledGoWidget.clear();

            mGoWidgetFinder.scanAllInstalledGoWidget();

            HashMap<String, GoWidgetProviderInfo> allGoWidgetInfosMap =
                    mGoWidgetFinder.getGoWidgetInfosMap();

            Set<Map.Entry<String, GoWidgetProviderInfo>> entryset = allGoWidgetInfosMap.entrySet();

            for (Map.Entry<String, GoWidgetProviderInfo> entry : entryset) {
                mAllInstalledGoWidget.add(entry.getValue());
            }
        }
    }

    /**
     * @category 更新GoWidget的Library
     */
    public void refreshAllRecommendGoWidget() {

        if (mAllUnInstalledGoWidget != null) {

            mAllUnInstalledGoWidget.clear();

            GoWidgetRecommendMgr recommendMgr =
                    new GoWidgetRecommendMgr(LauncherApplication.getInstance());

            // The cleared list is replaced by whatever list the manager returns.
            mAllUnInstalledGoWidget = recommendMgr.getAllRecommendGoWidget();
        }
    }

    /**
     * 获得所有的还没有安装的GoWidget
     */
    public ArrayList<GoWidgetProviderInfo> getAllRecommendGoWidget() {

        // Builds a fresh manager on each call and neither reads nor updates
        // mAllUnInstalledGoWidget.
        GoWidgetRecommendMgr recommendMgr =
                new GoWidgetRecommendMgr(LauncherApplication.getInstance());
        return recommendMgr.getAllRecommendGoWidget();

    }

    /**
     * @category 分析GoWidget
     * @param mGowidgetView
     */
    public ArrayList<WidgetParseInfo> getWidgetAllStyle(GoWidgetIcon mGowidgetView) {

        // With a null icon the parse is skipped and the list from the previous call comes back
        // unchanged.
        parseWidgetStyle(mGowidgetView);

        return mWidgetDatas;
    }

    /**
     * @category 获得风格 
     * @param mGowidgetView
     */
    private void parseWidgetStyle(GoWidgetIcon mGowidgetView) {

        if (mGowidgetView == null) {

            return;
        }

        mWidgetDatas.clear();

        String packageName = mGowidgetView.getGoWidgetProviderInfo().mProvider.provider
                .getPackageName();

        GoWidgetProviderInfo widgetInfo = mGowidgetView.getGoWidgetProviderInfo();

        Context context = mGowidgetView.getContext();

        // Styles are read only for widgets from a separate package that have no InnerWidgetInfo;
        // with an empty package name the list stays empty.
        if (!packageName.equals("") && widgetInfo.mInnerWidgetInfo == null) {
            try {
                PackageManager pm = context.getPackageManager();
                int i = 0;
                // Loads the widget package's own resources. A package that is not installed throws
                // NameNotFoundException, which is caught silently below with the list still empty.
                Resources resources = pm.getResourcesForApplication(packageName);
                int stylePreviewList =
                        resources.getIdentifier("stylepreviewlist", "array", packageName);
                // getIdentifier returns 0 when the name is absent, so each block runs only if the
                // package declares that array.
                if (stylePreviewList > 0) {
                    String[] previewArrays = resources.getStringArray(stylePreviewList);

                    // The preview list decides how many entries exist. A name with no matching
                    // drawable is skipped, so there can be fewer entries than array items.
                    for (String widgetPreivew : previewArrays) {
                        int previewId =
                                resources.getIdentifier(widgetPreivew, "drawable", packageName);
                        if (previewId != 0) {
                            WidgetParseInfo parseInfo = new WidgetParseInfo();

                            parseInfo.resouceId = previewId;
                            parseInfo.resouces = resources;
                            parseInfo.themePackage = null;
                            mWidgetDatas.add(parseInfo);
                        }
                    }
                }

                int sytleNameList =
                        resources.getIdentifier("stylenamelist", "array", packageName);
                // Names and all later arrays are matched to entries by position. An index past the
                // last entry throws IndexOutOfBoundsException, which the generic catch turns into
                // a toast, keeping the values set so far.
                if (sytleNameList > 0) {
                    String[] previewArrays = resources.getStringArray(sytleNameList);

                    i = 0;

                    for (String widgetName : previewArrays) {

                        int nameId = resources.getIdentifier(widgetName, "string", packageName);

                        // Only resolvable names advance i. If the second of three names is
                        // missing, the third title lands on the second entry.
                        if (nameId != 0) {
                            WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                            parseInfo.title = resources.getString(nameId);
                            i++;
                        }
                    }
                }

                int sytleTypeList =
                        resources.getIdentifier("styletypelist", "array", packageName);
                if (sytleTypeList > 0) {
                    int[] previewArrays = resources.getIntArray(sytleTypeList);

                    i = 0;
                    for (int widgetType : previewArrays) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                        parseInfo.type = widgetType;
                        // The type is stored both as a number and as its decimal string, for
                        // example 3 and "3".
                        parseInfo.styleType = String.valueOf(widgetType);
                        i++;
                    }
                }

                int rowList =
                        resources.getIdentifier("rowlist", "array", packageName);
                if (rowList > 0) {
                    int[] rowslist = resources.getIntArray(rowList);

                    i = 0;

                    for (int row : rowslist) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                        parseInfo.row = row;
                        i++;
                    }
                }

                int columllist =
                        resources.getIdentifier("columnlist", "array", packageName);
                if (columllist > 0) {
                    int[] columnlist = resources.getIntArray(columllist);

                    i = 0;
                    for (int collum : columnlist) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                        parseInfo.col = collum;
                        i++;
                    }
                }

                int layoutIDlist =
                        resources.getIdentifier("layoutidlist", "array", packageName);
                if (layoutIDlist > 0) {
                    String[] lyoutIdlist = resources.getStringArray(layoutIDlist);

                    i = 0;
                    for (String layoutidStr : lyoutIdlist) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);

                        parseInfo.layoutID = layoutidStr;
                        i++;
                    }
                }

                int minWidthList =
                        resources.getIdentifier("minWidth", "array", packageName);
                if (minWidthList > 0) {
                    int[] minWidth = resources.getIntArray(minWidthList);

                    i = 0;
                    for (int width : minWidth) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                        parseInfo.minWidth = width;
                        i++;
                    }
                }

                int minHeight =
                        resources.getIdentifier("minHeight", "array", packageName);
                if (minHeight > 0) {
                    int[] minHeightList = resources.getIntArray(minHeight);

                    i = 0;
                    for (int mHeight : minHeightList) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                        parseInfo.minHeight = mHeight;
                        i++;
                    }
                }

                int configlist =
                        resources.getIdentifier("configlist", "array", packageName);

                // A per-style configlist array takes priority. Otherwise a single configname
                // string, if non-empty, is applied to every entry.
                if (configlist > 0) {
                    i = 0;

                    String[] configlists = resources.getStringArray(configlist);

                    for (String configName : configlists) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                        parseInfo.configActivty = configName;
                        i++;
                    }
                } else {
                    configlist =
                        resources.getIdentifier("configname", "string", packageName);
                    if (configlist > 0) {
                        mConfigActivity = resources.getString(configlist);
                        
                        if (!mConfigActivity.equals("")) {
                            for (WidgetParseInfo parseInfo : mWidgetDatas) {
                                parseInfo.configActivty = mConfigActivity;
                            }
                        }
                        
                    }
                }
                
                int longkeyconfiglist =
                        resources.getIdentifier("settinglist", "array", packageName);
                // settinglist gives each style its long-press config activity, again matched by
                // position.
                if (longkeyconfiglist > 0) {
                    i = 0;

                    String[] configlists = resources.getStringArray(longkeyconfiglist);

                    for (String configName : configlists) {

                        WidgetParseInfo parseInfo = mWidgetDatas.get(i);
                        parseInfo.longkeyConfigActivty = configName;
                        i++;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (Exception e) {
                // Any other failure, such as a later array longer than the entry list, is shown to
                // the user instead of propagating.
                Toast.makeText(context, "Parse default style data error.", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
