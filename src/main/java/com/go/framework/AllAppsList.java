/*
 * Keeps the launcher's app entries in a ConcurrentHashMap keyed by component, and records changes
 * in pending added, removed and modified lists that the flush methods hand over and reset.
 * addPackage and updatePackage ask the PackageManager for a package's MAIN/LAUNCHER activities and
 * build or refresh entries through the IconCache; removePackage drops a package's entries and
 * their cached icons. Lock and hide state is kept three ways: a flag on the entry, mLockList or
 * mHideList, and an intent-URI row in the lock or hide provider table, which the static readers
 * turn back into component maps. As the IconCache's listener it refilters every icon when the
 * cache changes.
 */
package com.go.framework;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.go.data.ShortcutInfo;
import com.go.data.table.AppHideTable;
import com.go.data.table.AppLockTable;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores the list of all applications for the all apps view.
 */
public class AllAppsList implements IconCacheListener {

    /** The list off all apps. */
    private ConcurrentHashMap<ComponentName, ShortcutInfo> mApps
        = new ConcurrentHashMap<ComponentName, ShortcutInfo>(DEFAULT_APPLICATIONS_NUMBER);
    /** The list of apps that have been added since the last flush. */
    private ArrayList<ShortcutInfo> mAdded = new ArrayList<ShortcutInfo>(DEFAULT_APPLICATIONS_NUMBER);
    /** The list of apps that have been removed since the last flush. */
    private ArrayList<ShortcutInfo> mRemoved = new ArrayList<ShortcutInfo>();
    /** The list of apps that have been modified since the last flush. */
    private ArrayList<ShortcutInfo> mModified = new ArrayList<ShortcutInfo>();
    /**
     * Initial capacity for mApps and mAdded; going past it only grows the collections.
     */
    public final static int DEFAULT_APPLICATIONS_NUMBER = 42;
    private ArrayList<ShortcutInfo> mHideList = new ArrayList<ShortcutInfo>();
    private ArrayList<ShortcutInfo> mLockList = new ArrayList<ShortcutInfo>();
    private IconCache mIconCache;
    /**
     * Event code passed to ShortcutInfo.broadCast when handlerIconCacheChanged replaces an entry's
     * icon.
     */
    public final static int ICON_CHANGE = 43;
    public final static int NOTIFICATION_CHANGED = 44;

    public AllAppsList(){
    }
    /**
     * Registers itself as the cache's listener. The no-argument constructor leaves mIconCache
     * null, so the methods that call mIconCache directly need this constructor.
     */
    public AllAppsList(IconCache iconCache){
        mIconCache = iconCache;
        mIconCache.setIconCacheListener(this);
    }
    /**
     * Returns a new list holding all apps.
     */
    public ArrayList<ShortcutInfo> getAllApps(){
        // Copies the map's values into a new list that callers may change freely. The order
        // follows the map's iteration order, not insertion order, and entries added during the
        // copy may or may not appear.
        ArrayList<ShortcutInfo> allAppItemsList = new ArrayList<ShortcutInfo>(mApps.size());
        Enumeration<ShortcutInfo> elements = mApps.elements();
        while(elements.hasMoreElements()){
            ShortcutInfo info = elements.nextElement();
            allAppItemsList.add(info);
        }
        return allAppItemsList;
    }

    /**
     * Add the supplied ShortcutInfo to the list and to the added list.
     *
     * If the app is already in the list, doesn't add it.
     */
    public void add(ShortcutInfo info) {
        synchronized (mApps) {
            boolean exist = findActivity (mApps, info.componentName);

            // An entry already stored under the same component is kept and the new one is dropped
            // without being reported. A null component is skipped, since ConcurrentHashMap rejects
            // null keys. Only new entries go to mAdded and, when flagged, to mLockList.
            if (!exist && info.componentName != null){
                mApps.put(info.componentName, info);
                mAdded.add(info);
                if (info.isLock) {
                    mLockList.add(info);
                }
            }
        }
    }

    /**
     * Empties the map and all five lists without taking the mApps lock; pending changes that were
     * not flushed are lost rather than reported.
     */
    public void clear() {
        mApps.clear();
        mAdded.clear();
        mRemoved.clear();
        mModified.clear();
        mHideList.clear();
        mLockList.clear();
    }

    /**
     * Hands the pending list itself to the caller and starts a new one, so later changes don't
     * reach the returned list. Returns null, not an empty list, when nothing is pending; the
     * removed and modified flushes work the same way.
     */
    public ArrayList<ShortcutInfo> flushAddedList() {
        ArrayList<ShortcutInfo> list = null;
        if (mAdded.size() > 0){
            list = mAdded;
            mAdded = new ArrayList<ShortcutInfo>();
        }
        return list;
    }

    public ArrayList<ShortcutInfo> flushRemovedList() {
        ArrayList<ShortcutInfo> list = null;
        if (mRemoved.size() > 0){
            list = mRemoved;
            mRemoved = new ArrayList<ShortcutInfo>();
        }
        return list;
    }

    public ArrayList<ShortcutInfo> flushModifiedList() {
        ArrayList<ShortcutInfo> list = null;
        if (mModified.size() > 0){
            list = mModified;
            mModified = new ArrayList<ShortcutInfo>();
        }
        return list;
    }

    public int size() {
        return mApps.size();
    }

    @Override
    public ShortcutInfo get(ComponentName component) {
        // Lookup for the IconCacheListener contract; a null component yields null instead of the
        // NullPointerException that ConcurrentHashMap.get would throw.
        return component != null ? mApps.get(component) : null;
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass each entry's flag and the
     * lock table.
     */
    public List<ShortcutInfo> getLockList() {
        return mLockList;
    }

    /**
     * Sets the lock flag on the stored entry for the intent's component and adds it to mLockList
     * once. It inserts a lock row on every call, even when the app was already locked. Intents
     * without a component, or for apps not in the map, are ignored.
     */
    void addLockApp(Intent intent, ContentResolver cr) {
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                ShortcutInfo app = mApps.get(componentName);
                if (app != null) {
                    app.isLock = true;
                    if (!mLockList.contains(app)) {
                        mLockList.add(app);
                    }
                    addOrRemoveLockAppInDatabase(cr, app, true); 
                }
            }
        }
    }

    /**
     * Clears the entry's lock flag in any case, but deletes its lock row only when the entry was
     * in mLockList.
     */
    void removeLockApp(Intent intent, ContentResolver cr) {
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                ShortcutInfo app = mApps.get(componentName);
                if (app != null) {
                    app.isLock = false;
                    if (mLockList.contains(app)) {
                        mLockList.remove(app); 
                        addOrRemoveLockAppInDatabase(cr, app, false);
                    }
                }
            }
        }
    }

    List<ShortcutInfo> getHideList() {
        return mHideList;
    }

    /**
     * Runs with mApps locked, so the add, remove and update paths that lock mApps wait until every
     * icon has been rebuilt.
     */
    @Override
    public void handlerIconCacheChanged() {
        synchronized (mApps) {
            Enumeration<ShortcutInfo> elements = mApps.elements();
            while(elements.hasMoreElements()){
                ShortcutInfo info = elements.nextElement();
                // clear the icon, then let the icon cache filter it again.
                info.setIcon(null);
                mIconCache.filterIcon(info);
                // The broadcast comes after filtering so listeners receive the refiltered icon,
                // not the null set above.
                info.broadCast(ICON_CHANGE, 0, info.getIcon(), null);
            }
        }
    }

    /**
     * Works like addLockApp for hiding: it sets the flag, adds the entry to mHideList once, and
     * inserts a hide row on every call.
     */
    void addHideApp(Intent intent, ContentResolver cr) {
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                ShortcutInfo app = mApps.get(componentName);
                if (app != null) {
                    app.isHide = true;
                    if (!mHideList.contains(app)) {
                        mHideList.add(app);
                    }
                    addOrRemoveHideAppInDatabase(cr, app, true);
                }
            }
        }
    }

    /**
     * Unlike removeLockApp, the hide row is deleted whenever the app is in the map, whether or not
     * it was in mHideList.
     */
    void removeHideApp(Intent intent, ContentResolver cr) {
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                ShortcutInfo app = mApps.get(componentName);
                if (app != null) {
                    app.isHide = false;
                    if (mHideList.contains(app)) {
                        mHideList.remove(app);
                    }
                    addOrRemoveHideAppInDatabase(cr, app, false);
                }
            }
        }
    }

    /**
     * Add the icons for the supplied apk called packageName.
     */
    public void addPackage(Context context, String packageName) {
        // Each match becomes a new entry through add, so activities already in the map are skipped
        // and only new ones reach mAdded. A package with no launcher activities changes nothing.
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

        if (matches != null && matches.size() > 0) {
            for (ResolveInfo info : matches) {
                ShortcutInfo tmp = new ShortcutInfo();
                tmp.setAppInfo(info, mIconCache);
                add(tmp);
            }
        }
    }

    /**
     * Remove all apps found for the given apk identified by packageName.
     */
    public void removePackage(String packageName) {
        // Every stored app must have an intent with a component, or this throws
        // NullPointerException. Each removed app also loses its cached icon and is reported through
        // mRemoved.
        synchronized (mApps) {
            ConcurrentHashMap<ComponentName, ShortcutInfo> data = mApps;

            Enumeration<ShortcutInfo> elements = mApps.elements();
            while(elements.hasMoreElements()){
                ShortcutInfo info = elements.nextElement();
                ComponentName component = info.intent.getComponent();
                String pn = component.getPackageName();

                if (packageName.equals(pn)) {
                    mRemoved.add(info);
                    // Removing from a ConcurrentHashMap while enumerating it does not throw. Every
                    // entry of the package is removed here, whereas updatePackage stops after one.
                    data.remove(component);
                    mIconCache.remove(component);
                }
            }
        }
    }

    /**
     * Add and remove icons for this package which has been updated.
     */
    public void updatePackage(Context context, String packageName) {
        // Holds the mApps lock for the whole update; the nested add calls take the same lock
        // again, which Java's reentrant monitors allow. Example: the map holds activities A and B
        // of the package, and the package now resolves A and C. B is removed, A's title and icon
        // are reloaded and A is listed in mModified, and C is added and listed in mAdded.
        synchronized (mApps) {
            if (context == null || packageName == null) {
                return;
            }
            final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

            if (matches != null && matches.size() > 0) {
                // remove an app of this package whose activity is no longer found
                Enumeration<ShortcutInfo> elements = mApps.elements();
                while(elements.hasMoreElements()){
                    ShortcutInfo info = elements.nextElement();
                    ComponentName component = info.intent.getComponent();
                    String pn = component.getPackageName();
                    // findActivity treats a disabled activity as absent, so an entry whose
                    // activity is still installed but disabled is removed too. Because of the
                    // break, at most one stale entry goes per call.
                    if (packageName.equals(pn) && !findActivity(matches, component)) {
                        mRemoved.add(info);
                        mIconCache.remove(component);
                        mApps.remove(component);
                        break;
                    }
                }

                // Update new ResolveInfo from application list.
                final int count = matches.size();
                for (int i = 0; i < count; i++) {
                    final ResolveInfo info = matches.get(i);
                    // Finds the stored entry by the package and class from the ResolveInfo,
                    // scanning the map linearly.
                    final ShortcutInfo applicationInfo = findApplicationInfoLocked(
                            info.activityInfo.applicationInfo.packageName, info.activityInfo.name);

                    if (applicationInfo == null) {
                        // This is a new application
                        final ShortcutInfo tmp = new ShortcutInfo();
                        tmp.setAppInfo(info, mIconCache);
                        add(tmp);
                    } else {
                        // The cached entry and the app's own title and icon are dropped first so
                        // getTitleAndIcon reloads them from the updated package.
                        mIconCache.remove(applicationInfo.componentName);
                        applicationInfo.title = null;
                        applicationInfo.setIcon(null);
                        mIconCache.getTitleAndIcon(applicationInfo, info);
                        mModified.add(applicationInfo);
                    }
                }
            }else{
                // The package has no launcher activity any more, remove its app.
                Enumeration<ShortcutInfo> valid_elements = mApps.elements();
                while(valid_elements.hasMoreElements()){
                    ShortcutInfo info =valid_elements.nextElement();
                    ComponentName component = info.intent.getComponent();
                    String pn = component.getPackageName();
                    if (packageName.equals(pn)) {
                        mRemoved.add(info);
                        mIconCache.remove(component);
                        mApps.remove(component);
                        // Only the first entry found for the package is removed; any others stay
                        // until a later update.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Query the package manager for MAIN/LAUNCHER activities in the supplied package.
     */
    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        // The MAIN action, the LAUNCHER category and setPackage restrict the query to this
        // package's launcher activities; the list may be empty.
        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        return apps;
    }

    /**
     * Returns whether <em>apps</em> contains an enabled activity with the class of <em>component</em>.
     */
    private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
        // Matches on class name only, without comparing the package; the one caller passes a list
        // already limited to the package. Both the activity and its application must be enabled.
        if (apps == null || component == null) {
            return false;
        }
        final String className = component.getClassName();
        Iterator<ResolveInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            ResolveInfo info = iterator.next();
            final ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null && activityInfo.name != null
                    && activityInfo.applicationInfo != null) {
                if (activityInfo.name.equals(className)) {
                    if (activityInfo.enabled && activityInfo.applicationInfo.enabled) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Overload used by add: a plain key check on the map, false for a null component.
     */
    private static boolean findActivity(ConcurrentHashMap<ComponentName, ShortcutInfo> apps,
            ComponentName component) {
        return (component != null) ? apps.containsKey(component) : false;
    }

    /**
     * Compares the package and class of each stored entry's intent component and returns the first
     * match, or null. Each stored entry must have an intent with a component.
     */
    private ShortcutInfo findApplicationInfoLocked(String packageName, String className) {
        ShortcutInfo app = null;
        if(packageName != null
                && className != null
                && mApps != null
                && !mApps.isEmpty()){
            Enumeration<ShortcutInfo> elements = mApps.elements();
            while(elements.hasMoreElements()){
                ShortcutInfo info = elements.nextElement();
                ComponentName component = info.intent.getComponent();
                if (packageName.equals(component.getPackageName())
                        && className.equals(component.getClassName())) {
                    app = info;
                    break;
                }
            }
        }
        return app;
    }

    /**
     * Rows are keyed by intent.toUri(0), so a delete matches only a row whose stored string equals
     * the current intent's URI exactly. Insert does not check for an existing row; repeated locks
     * add duplicate rows, which the reader collapses per component.
     */
    void addOrRemoveLockAppInDatabase(ContentResolver cr, ShortcutInfo applicationInfo, boolean isAdd) {
        if (applicationInfo != null && applicationInfo.intent != null) {
            ContentValues initialValues = new ContentValues();
            String intentUri = applicationInfo.intent.toUri(0);
            if (isAdd) {
                initialValues.put("intent", intentUri);
                cr.insert(AppLockTable.CONTENT_URI, initialValues);
            } else {
                initialValues.put("intent", intentUri);
                cr.delete(AppLockTable.CONTENT_URI, "intent= ?", new String[] {intentUri});
            }
        }
    }

    /**
     * Applies the same storage rule as the lock table to the hide table; a null entry or intent
     * does nothing.
     */
    void addOrRemoveHideAppInDatabase(ContentResolver cr, ShortcutInfo applicationInfo, boolean isHide) {
        if (applicationInfo == null || applicationInfo.intent == null) {
            return;
        }
        ContentValues initialValues = new ContentValues();
        String intentUri = applicationInfo.intent.toUri(0);
        if (isHide) {
            initialValues.put("intent", intentUri);
            cr.insert(AppHideTable.CONTENT_URI, initialValues);
        } else {
            initialValues.put("intent", intentUri);
            cr.delete(AppHideTable.CONTENT_URI, "intent= ?", new String[] {intentUri});
        }
    }

    /**
     * Rebuilds a component-to-intent map from the lock table. Rows that fail to parse or lack a
     * component are skipped, and when several rows share a component the first one read wins.
     * Returns null when the query yields no cursor or another exception occurs, such as a missing
     * intent column, and an empty map when the table has no usable rows.
     */
    static HashMap<ComponentName, Intent> getLockAppFromDatabase(ContentResolver cr) {
        HashMap<ComponentName, Intent> hiddenMap = null;
        Cursor c = cr.query(AppLockTable.CONTENT_URI, null, null, null, null);
        if (c != null) {
            try {
                int intentIdx = c.getColumnIndexOrThrow("intent"); 
                hiddenMap = new HashMap<ComponentName, Intent>();
                while (c.moveToNext()) {
                    String intentDescription = c.getString(intentIdx);
                    Intent intent;
                    try {
                        intent = Intent.parseUri(intentDescription, 0);
                        ComponentName componentName = intent.getComponent();
                        if (componentName != null) {
                            if (!hiddenMap.containsKey(componentName)) {
                                hiddenMap.put(componentName, intent);
                            }
                        }
                    } catch (URISyntaxException e) {
                    }
                }
            } catch (Exception e) {
                hiddenMap = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return hiddenMap;
    }

    /**
     * Applies the same reading rules as getLockAppFromDatabase to the hide table.
     */
    static HashMap<ComponentName, Intent> getHideAppFromDatabase(ContentResolver cr) {
        HashMap<ComponentName, Intent> hiddenMap = null;
        Cursor c = cr.query(AppHideTable.CONTENT_URI, null, null, null, null);
        if (c != null) {
            try {
                int intentIdx = c.getColumnIndexOrThrow("intent"); 
                hiddenMap = new HashMap<ComponentName, Intent>();
                while (c.moveToNext()) {
                    String intentDescription = c.getString(intentIdx);
                    Intent intent;
                    try {
                        intent = Intent.parseUri(intentDescription, 0);
                        ComponentName componentName = intent.getComponent();
                        if (componentName != null) {
                            if (!hiddenMap.containsKey(componentName)) {
                                hiddenMap.put(componentName, intent);
                            }
                        }
                    } catch (URISyntaxException e) {
                    }
                }
            } catch (Exception e) {
                hiddenMap = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return hiddenMap;
    }

    /**
     * True only for a non-null map that holds a non-null intent for the component; a null map, as
     * returned when a table could not be read, counts as absent.
     */
    static boolean exist(HashMap<ComponentName, Intent> db, ComponentName componentName) {
        return db == null ? false : db.get(componentName) == null ? false : true;
    }

}
