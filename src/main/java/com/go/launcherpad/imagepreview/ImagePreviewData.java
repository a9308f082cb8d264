package com.go.launcherpad.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.DrawResourceThemeBean;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;

import java.util.ArrayList;

/**
 * Image sources of the change icon panel for one theme: the drawables the theme lists (as names
 * of this app's resources for the default theme, else as names in the theme's package), and in
 * folder mode the folder icon of each installed pad theme.
 */
public class ImagePreviewData {
    /**
     * Name of the folder icon drawable of the default theme (FolderIcon.DEFAULT_RAWICON_RES).
     */
    private static final String DEFAULT_FOLDER_ICON = "folder_icon_bg";
    /**
     * Icons the default theme offers (drawables of this app; names it lacks are skipped).
     */
    private static final String[] DEFAULT_ICONS = { "ic_launcher_application", "ic_launcher_folder",
            "ic_launcher_home", "ic_launcher_shortcut", "ic_launcher_wallpaper", "ic_launcher_appwidget" };

    private Context mContext;
    private boolean mIsFolder;

    private Drawable mDrawable;
    private String mFloder;
    private String[] mStringsarray;
    private ArrayList<String> mResNameList;
    private ArrayList<String> mFolderPackageList = new ArrayList<String>();
    private ArrayList<String> mFolderResNameList = new ArrayList<String>();

    public ImagePreviewData(Context context, ArrayList<ThemeInfoBean> themes, boolean isFolder) {
        mContext = context;
        mIsFolder = isFolder;
        if (isFolder && themes != null) {
            for (ThemeInfoBean theme : themes) {
                if (theme == null) {
                    continue;
                }
                String pkg = theme.getPackageName();
                String res = getFolderIconName(pkg);
                if (res != null) {
                    mFolderPackageList.add(pkg);
                    mFolderResNameList.add(res);
                }
            }
        }
    }

    /**
     * Loads the image names of a theme; in folder mode the theme's folder icon comes first.
     */
    public void initData(String themePackage) {
        mDrawable = null;
        mFloder = null;
        mStringsarray = null;
        mResNameList = null;
        if (themePackage == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        if (mIsFolder) {
            String folderIcon = getFolderIconName(themePackage);
            if (folderIcon != null) {
                names.add(folderIcon);
            }
        }
        DrawResourceThemeBean bean = ThemeManager.getInstance(mContext).getThemeResrouceBean(themePackage);
        if (bean != null && bean.getmDrawrResourceList() != null) {
            names.addAll(bean.getmDrawrResourceList());
        }
        if (themePackage.equals(mContext.getPackageName())) {
            if (bean == null) {
                names.addAll(java.util.Arrays.asList(DEFAULT_ICONS));
            }
            mStringsarray = names.toArray(new String[names.size()]);
        } else {
            mResNameList = names;
        }
    }

    /**
     * The folder icon drawable of a pad theme (or of the default theme), or null for other themes.
     */
    private String getFolderIconName(String pkg) {
        if (pkg == null) {
            return null;
        }
        if (pkg.equals(mContext.getPackageName())) {
            return DEFAULT_FOLDER_ICON;
        }
        if (!pkg.contains(ChangeIconPreviewLayout.PAD_THEME_FLAG_STRING)) {
            return null;
        }
        FolderThemeBean folderBean = ThemeManager.getInstance(mContext).parserFolderTheme(pkg);
        String res = folderBean != null ? folderBean.getFolderIconBgString() : null;
        return res != null ? res : DEFAULT_FOLDER_ICON;
    }

    public Drawable getmDrawable() {
        return mDrawable;
    }

    public String getmFloder() {
        return mFloder;
    }

    public String[] getmStringsarray() {
        return mStringsarray;
    }

    public ArrayList<String> getmResNameList() {
        return mResNameList;
    }

    public ArrayList<String> getmFolderPackageList() {
        return mFolderPackageList;
    }

    public ArrayList<String> getmFolderResNameList() {
        return mFolderResNameList;
    }

    public void free() {
        mDrawable = null;
        mStringsarray = null;
        mResNameList = null;
        mFolderPackageList.clear();
        mFolderResNameList.clear();
    }
}
