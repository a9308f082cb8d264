/*
 * Receiver for the models in this package. AbstractModel holds it through a WeakReference and
 * returns it from tryGetCallbacks only while the loader runs. AppsLoaderNotifier calls
 * bindAllApplications for its first batch of apps and bindAppsAdded for each later one.
 */
package com.go.framework;

import android.content.Context;

import com.go.data.DockItemInfo;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ScreenInfo;
import com.go.data.ShortcutInfo;
import com.go.launcherpad.LauncherAppWidgetInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks used by the model to bind loaded data.
 */
public interface Callbacks {

    public boolean setLoadOnResume();

    public int getCurrentScreen();

    public Context getContext();

    public void startBinding();

    public void bindItems(ArrayList<ItemInfo> workspaceItems, int fromScreenIndex,
            int toScreenIndex);

    public boolean isAppDrawerVisible();

    /**
     * When AppsLoaderNotifier is the caller, apps is its own buffer and is cleared as soon as this
     * returns.
     */
    public void bindAllApplications(ArrayList<ShortcutInfo> apps, boolean animation);

    public void bindFolders(HashMap<Long, FolderInfo> folders);

    public void bindAppWidget(LauncherAppWidgetInfo action);

    public void bindAppsAdded(ArrayList<ShortcutInfo> added, boolean redraw, boolean needRedraw);

    public boolean bindDockItems(ArrayList<DockItemInfo> redraw);

    public void finishBindDockItems();

    public void finishBindingItems();

    public void onAppsLoadCompleted();

    public void bindAppsUpdated(ArrayList<ShortcutInfo> redraw);

    public void bindAppsRemoved(ArrayList<ShortcutInfo> removed, boolean b);

    // gowidget start
    public void onGoWidgetPackageChanged(ArrayList<String> pkgNames, int param);

    // gowidget end
    public int getScreenCount();

    public void bindScreens(ArrayList<ScreenInfo> screens);

}
