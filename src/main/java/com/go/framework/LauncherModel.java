/*
 * Central launcher data model that owns the list of all apps, the icon cache and four sub-models
 * (screen, dock, app drawer and go-widget), and links them to the UI through a weakly held
 * Callbacks object. A LoaderTask loads the go-widgets, workspace, dock and all apps in an order
 * that depends on whether the app drawer is visible, and hands results to the UI through mHandler.
 * Package install, update, remove and media events become PackageUpdatedTask runs, which change
 * mAllAppsList under its own monitor and post added, modified and removed lists to the callbacks.
 * As the data operator, it runs queries directly but posts inserts, updates, deletes and index
 * changes through LauncherApplication.postRunable. mLock guards mCallbacks and mLoaderTask, and
 * setCallbacks must come before startLoader, because startLoader does nothing while no live
 * callback is set.
 */
package com.go.framework;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.AppDrawerTable;
import com.go.data.table.FolderTable;
import com.go.data.table.WorkspaceTable;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppDrawerModelImpl;
import com.go.launcherpad.dock.DockModelImpl;
import com.go.launcherpad.gowidget.GoWidgetBaseInfo;
import com.go.launcherpad.gowidget.GoWidgetFinder;
import com.go.launcherpad.gowidget.GoWidgetModelImpl;
import com.go.launcherpad.gowidget.IGoWidgetModel;
import com.go.launcherpad.workspace.ScreenModelImpl;
import com.go.utils.DbUtils;
import com.go.utils.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Package events from OnAppChangeListener are turned into queued tasks here, while IDataOperator
 * calls from the sub-models are routed to the content resolver.
 */
public class LauncherModel implements OnAppChangeListener, IDataOperator {
	
	static final String TAG = "Launcher.Model";

    /**
     * Because this is true, every Log.d guarded by it runs, including the timing logs in the
     * loader.
     */
    static final boolean DEBUG_LOADERS = true;

    public static final String FIRST_LAUNCH_KEY = "firstLaunch";

    /** The Launcher's LauncherAppWidgetHost id; default app widgets are allocated in it. */
    static final int APPWIDGET_HOST_ID = 1024;
    
    /**
     * Read from resources, but used only to choose the wording of the final timing log in
     * loadAllAppsByBatch.
     */
    private int mAllAppsLoadDelay;
    /**
     * Passed to each AppsLoaderNotifier, and so controls how many apps gather before a batch is
     * posted to the UI.
     */
    private int mBatchSize;
    
    /**
     * Shared by the loader and by PackageUpdatedTask, and both synchronize on this object while
     * they change it.
     */
    private AllAppsList mAllAppsList;
    private IconCache mIconCache;
    /**
     * Built on the first getFallbackIcon call and reused after that.
     */
    private Bitmap mDefaultIcon;

    private final LauncherApplication mApp;
    /**
     * Guards the callback reference, the current loader task and the thread priority changes
     * inside the loader.
     */
    private final Object mLock = new Object();
    /**
     * The most recently scheduled loader. startLoader replaces it, and the task clears it at the
     * end of run only while it is still the current one.
     */
    private LoaderTask mLoaderTask;
    
    /**
     * Set only after an all-apps load finishes without being stopped, so later loader runs skip
     * the all-apps step.
     */
    private boolean mAllAppsLoaded;

    /**
     * Held weakly so the model does not keep the Launcher activity alive, and every read checks
     * get() for null before use.
     */
    private WeakReference<Callbacks> mCallbacks;

    /**
     * The queue that all UI-side work goes through: batches, bind callbacks, runOnUiThread and the
     * idle waits of the loader.
     */
    private DeferredHandler mHandler = new DeferredHandler(); 
	
	private ContentResolver mContentResolver;

    private ScreenModelImpl mScreenModel;
    private DockModelImpl mDockModel;
    private AppDrawerModelImpl mAppDrawerModel;
    private GoWidgetModelImpl mGoWidgetModel;
    private FavoriteProvider mFavoriteProvider;
    
    /**
     * Theme activities found on the last all-apps load, rebuilt on each load and used to keep
     * theme packages out of the app list.
     */
    private List<ResolveInfo> mAllThemeInfo;
	
	/**
	 * Reads the batch settings from resources and creates the sub-models. No callbacks exist yet,
	 * so nothing loads until setCallbacks and startLoader are called.
	 */
	public LauncherModel(LauncherApplication app, IconCache iconCache) {
        mApp = app;
        mContentResolver = mApp.getContentResolver();
        mAllAppsList = new AllAppsList(iconCache);
        mIconCache = iconCache;
        final Resources res = app.getResources();
        mAllAppsLoadDelay = res.getInteger(R.integer.config_allAppsBatchLoadDelay);
        mBatchSize = res.getInteger(R.integer.config_allAppsBatchSize);
        this.createModels();
	}
	
	/**
     * Set this as the current Launcher activity object for the loader.
     */
    public void setCallbacks(Callbacks c) {
        synchronized (mLock) {
        	// The same weak reference object is shared with all four sub-models, so each of them
        	// sees the activity disappear at the same moment.
        	mCallbacks = new WeakReference<Callbacks>(c);
        	mScreenModel.setCallbacks(mCallbacks);
        	mDockModel.setCallbacks(mCallbacks);
        	mAppDrawerModel.setCallbacks(mCallbacks);
        	mGoWidgetModel.setCallbacks(mCallbacks);
        }
    }
	
	/**
	 * Each sub-model receives this instance as its data operator, so their reads and writes come
	 * back through the methods below.
	 */
	private void createModels() {
		mScreenModel = new ScreenModelImpl(this);
		mDockModel = new DockModelImpl(this);
		mAppDrawerModel = new AppDrawerModelImpl(this);
		mGoWidgetModel = new GoWidgetModelImpl(mApp, this);
	}
	
	public Bitmap getFallbackIcon() {
        // The default activity icon is turned into a bitmap only once, and each call returns
        // Bitmap.createBitmap of that cached bitmap.
        if (mDefaultIcon == null) {
            mDefaultIcon = Utilities.createIconBitmap(mApp.getPackageManager().getDefaultActivityIcon(), mApp);
        }
        return Bitmap.createBitmap(mDefaultIcon);
    }
	
	/**
     * Reads the user or live folder with the given id from the workspace table,
     * or returns null if there is none.
     */
    @Override
    public FolderInfo getFolderById(Context context,
    		HashMap<Long, FolderInfo> folderList, long id) {
        final ContentResolver cr = context.getContentResolver();
		// Only rows with this id whose itemType is 2 or 3 match, and just the first row is read.
		// The folder object comes from folderList through findOrMake, so asking twice for the same
		// id fills the same cached object again.
		Cursor c = cr.query(WorkspaceTable.CONTENT_URI, null, "id=? and (itemType=? or itemType=?)",
        		new String[] { String.valueOf(id), String.valueOf(2), 
        		String.valueOf(3) }, null);
        try {
            if (c != null && c.moveToFirst()) {
            	FolderInfo mInfo = null;
                final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                int itemType = c.getInt(itemTypeIndex);
                switch (itemType) {	
				case 2:
					mInfo = FolderInfo.findOrMakeUserFolder(folderList, id);
					break;
				case 3:
					mInfo = FolderInfo.findOrMakeLiveFolder(folderList, id);
					break;
				default:
					break;
				}
                if(mInfo != null) {
                    // The folder fills itself from the workspace row. The cursor is closed in the
                    // finally block whether this returns or throws.
                    mInfo.readObject(c, "workspace");
                    return mInfo;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;	
    }
    
    @Override
	public void loadFolderContent(UserFolderInfo folder) {
    	long t = SystemClock.uptimeMillis();
    	Cursor c = this.query(FolderTable.CONTENT_URI, null, "folderId=?", 
    			new String[] { String.valueOf(folder.id) }, "idx ASC");
    	try {
    		if (c != null) {
    	        while(c.moveToNext()){
    	        	try {
    		        	final ShortcutInfo item = new ShortcutInfo();
    		            item.readObject(c, "folder");    
	                    // The item is added before its icon and full info are loaded. If either of
	                    // those throws, the item stays in the folder half loaded and the loop
	                    // stops, so the remaining rows are not read.
	                    folder.add(item);
						item.setIcon(LauncherApplication.getIconCache().getIcon(item));
						this.loadShortcutFullInfo(item);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}	            
    	        }
    		}
    	} finally {
            if (c != null) {
                c.close();
            }
        }
    	// The timing is logged only when the query returned a cursor, even though the cursor is
    	// already closed at this point.
    	if (c != null) {
    		Log.d(TAG, "load folder "+folder.id+" took "+ (SystemClock.uptimeMillis() - t)+"ms");
    	}
	}
	
	/**
     * Runnable for the thread that loads the contents of the launcher:
     *   - workspace icons
     *   - widgets
     *   - all apps
     */
    private class LoaderTask implements Runnable {
        /**
         * Set to null at the end of run so the task does not keep the context alive while its
         * posted runnables are still queued.
         */
        private Context mContext;
        
        /**
         * Set by the idle runnable in waitForIdle and read under the monitor of the task.
         */
        private boolean mLoadAndBindStepFinished;
        private boolean mIsLaunching;
        
        /**
         * Once set by stopLocked, the remaining steps are skipped and the app loop ends early.
         */
        private boolean mStopped;

        LoaderTask(Context context, boolean isLaunching) {
            mContext = context;
            mIsLaunching = isLaunching;
        }
        
        boolean isLaunching() {
        	return mIsLaunching;
        }

        private void waitForIdle() {
            // Wait until the either we're stopped or the other threads are done.
            // This way we don't start loading all apps until the workspace has settled
            // down.
            synchronized (this) {
                final long workspaceWaitTime = SystemClock.uptimeMillis();

                // The runnable is posted while this thread holds the task monitor and needs that
                // same monitor to set the flag. It therefore cannot notify before wait() has
                // released the monitor, and the wakeup cannot be lost.
                mHandler.postIdle(new Runnable() {
                        public void run() {
                        	synchronized (LoaderTask.this) {
                        		mLoadAndBindStepFinished = true;
                        		if (DEBUG_LOADERS) {
                        			Log.d(TAG, "done with previous binding step");
                        		}
                        		LoaderTask.this.notify();
                        	}
                        }
                    });

                // Both flags are checked again after each wakeup, so an interrupt or a stray
                // notify only leads to another wait.
                while (!mStopped && !mLoadAndBindStepFinished) {
                    try {
                        this.wait();
                    } catch (InterruptedException ex) {
                        // Ignore
                    }
                }
                if (DEBUG_LOADERS) {
                	Log.d(TAG, "waited "
                            + (SystemClock.uptimeMillis() - workspaceWaitTime)
                            + "ms for previous step to finish binding");
                }
            }
        }

        /**
         * Loads the go-widgets first. If the app drawer is visible, it loads all apps first and
         * the dock and screen second; otherwise the order is reversed. Between the two steps it
         * drops to background priority and waits for the UI to go idle.
         */
        public void run() {
            // Elevate priority when Home comes to the front.
            boolean loadWorkspaceFirst = true;

            Callbacks cbk = mCallbacks == null ? null : mCallbacks.get(); 	
            if (cbk != null && cbk.isAppDrawerVisible()) {
            	loadWorkspaceFirst = false;
            }
            synchronized (mLock) {
            	// A launch-time load runs at default priority for its first step, and any other
            	// load runs at background priority from the start.
            	android.os.Process.setThreadPriority(mIsLaunching ? android.os.Process.THREAD_PRIORITY_DEFAULT 
            			: android.os.Process.THREAD_PRIORITY_BACKGROUND);
            }
            
            mGoWidgetModel.startLoader();
            if(loadWorkspaceFirst){
                if (DEBUG_LOADERS) {
                	Log.d(TAG, "step 1: loading workspace");
                }
            	mDockModel.startLoader();
            	mScreenModel.startLoader();
            } else {
            	if (DEBUG_LOADERS) {
                    Log.d(TAG, "step 1: special: loading all apps");
                }
            	loadAndBindAllApps();
            }
            // A stop during the first step skips the idle wait and the second step, but the
            // cleanup below still runs.
            if(!mStopped) {
            	synchronized (mLock) {
                	if (mIsLaunching) {
                		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                	}
				}
            	// Whew! Hard work done. Slow us down, and wait until the UI thread has
                // settled down.            
                waitForIdle();
                if(loadWorkspaceFirst) {
                	 // Second step. Load all apps using run() for consistency
                    if (DEBUG_LOADERS) {
                    	Log.d(TAG, "step 2: loading all apps");
                    }
                    loadAndBindAllApps();
                } else {
                	if (DEBUG_LOADERS) {
                        Log.d(TAG, "step 2: special: loading workspace");
                    }
                	mDockModel.startLoader();
                	mScreenModel.startLoader();
                }
            }
            // Clear out this reference, otherwise we end up holding it until all of the
            // callback runnables are done.
            mContext = null;

            synchronized (mLock) {
                // If we are still the last one to be scheduled, remove ourselves.
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }
            
            // we free the memory caused by image and job
            if(mStopped) {
            	mHandler.post(new Runnable(){
            		@Override
            		public void run() {
            			System.gc();
            		}
            	});
            } else {
            	mHandler.postIdle(new Runnable(){
        			@Override
        			public void run() {
        				System.gc();
        			}
        		});
            }
        }

        /**
         * Both callers in this file call this while holding mLock. It stops all four sub-models,
         * and the notify wakes a waitForIdle that is blocked on this task.
         */
        public void stopLocked() {
            synchronized (this) {
                mStopped = true;
                mScreenModel.stopLoader();
                mDockModel.stopLoader();
                mAppDrawerModel.stopLoader();
                mGoWidgetModel.stopLoader();
		        this.notify();
            }
        }

        private void loadAndBindAllApps(){
        	if (DEBUG_LOADERS) {
        		Log.d(TAG, "loadAndBindAllApps mAllAppsLoaded="+mAllAppsLoaded);
        	}
        	// Skipped once the apps are loaded. The batch load and the drawer loader run under the
        	// mAllAppsList monitor, so a PackageUpdatedTask cannot change the list in the middle
        	// of a load.
        	if (!mAllAppsLoaded) {        		
        		synchronized (mAllAppsList) {
        			loadAllAppsByBatch();
        			mAppDrawerModel.startLoader();
				}
        		// A stopped load leaves the flag false, so the next loader run loads all apps
        		// again.
        		if(!mStopped) {
        			mAllAppsLoaded = true;
        		}        		
        	}
        }
        
        /**
         * Asks the package manager for launcher activities, refreshes the theme list and reads the
         * hide and lock maps from the database. It then keeps every app that is neither a hidden
         * go-widget, the one fixed package, nor a theme, and adds each kept app both to
         * mAllAppsList and to the current UI batch.
         */
        private void loadAllAppsByBatch() {
            long t = SystemClock.uptimeMillis();
            
            // Fill up data structures
            long qiaTime = SystemClock.uptimeMillis();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            getAllInstalledThemes(packageManager);
            if (DEBUG_LOADERS) {
            	Log.d(TAG, "queryIntentActivities took " + (SystemClock.uptimeMillis()-qiaTime) + "ms");
            }
            
            // A stop here returns before any batch is posted.
            if (apps == null || mStopped ) {	
                return;
            }

            long queryTime = SystemClock.uptimeMillis();
            final ContentResolver cr = mContentResolver;  
            HashMap<ComponentName, Intent> hideMap = AllAppsList.getHideAppFromDatabase(cr);
            HashMap<ComponentName, Intent> lockMap = AllAppsList.getLockAppFromDatabase(cr);
            if (DEBUG_LOADERS) {
            	Log.d(TAG, "query hide & lock took " + (SystemClock.uptimeMillis()-queryTime) + "ms");
            }
            // Create the ApplicationInfos
            AppsLoaderNotifier action = new AppsLoaderNotifier(mCallbacks, mBatchSize, true);
            int count = apps.size();
            for (int i = 0; i < count && !mStopped ; i++) {
                ResolveInfo app = apps.get(i);
                if (app != null) {      
                    String pkg = app.activityInfo.packageName;
                    boolean isTheme = false;
                    // Go-widget packages that ask to be hidden are skipped, and so is this one
                    // fixed package name.
                    if (!isGoWidgetVisible(app.activityInfo.packageName, packageManager) || pkg.equals("com.sytadex.golauncherex.notification")) {
						continue;
					}            
                    // A linear scan for each app, so any package that has a theme activity is left
                    // out even if it also has a launcher activity.
                    if (mAllThemeInfo != null) {
						for (ResolveInfo info : mAllThemeInfo) {
							String infoPkg = info.activityInfo.packageName;
							if (pkg.equals(infoPkg)) {
								isTheme = true;
								break;
							}
						}
					}
					if (isTheme) {
						continue;
					}
                    final ShortcutInfo info = new ShortcutInfo();
                    info.setAppInfo(app, mIconCache);
                    // The hide and lock flags come from the database maps read above, matched by
                    // component name.
                    info.isHide = AllAppsList.exist(hideMap, info.componentName);
                    info.isLock = AllAppsList.exist(lockMap, info.componentName);
                    mAllAppsList.add(info);
                    
                    // When add reports true, the full batch is posted and a new notifier is
                    // started, built with false where the first one was built with true.
                    if(action.add(info)) {
                    	mHandler.post(action);
						action = new AppsLoaderNotifier(mCallbacks, mBatchSize, false);
                    }
                }
            }
            // The last batch is posted after the loop even when it is partial or the loop ended
            // because of a stop.
            mHandler.post(action);
            if (DEBUG_LOADERS) {
            	// count is the number of activities that were resolved, not the number kept after
            	// filtering.
            	Log.d(TAG, "cached all " + count + " apps in "
                    + (SystemClock.uptimeMillis()-t) + "ms"
                    + (mAllAppsLoadDelay > 0 ? " (including delay)" : ""));
            }            
        }
    }
	
	void enqueuePackageUpdated(PackageUpdatedTask task) {
        // Package updates are queued through the same postRunable path that the loader and the
        // database writes use.
        LauncherApplication.postRunable(task);
    }

    /**
     * OP_ADD and OP_AVAILABLE share the add loop, and only OP_ADD marks the apps as newly
     * installed for bindAppsAdded.
     */
    private class PackageUpdatedTask implements Runnable {
        int mOp;
        String[] mPackages;

        public static final int OP_ADD = 1;
        public static final int OP_UPDATE = 2;
        public static final int OP_REMOVE = 3; // uninstlled
        public static final int OP_AVAILABLE = 4; // external media available
        public static final int OP_UNAVAILABLE = 5; // external media unmounted

        public PackageUpdatedTask(int op, String[] packages) {
            mOp = op;
            mPackages = packages;
        }

        /**
         * Under the mAllAppsList monitor it applies the operation to each package, takes the
         * added, removed and modified lists and drops the icons of removed apps. It then posts, in
         * order, the go-widget change, the added, the modified and the removed callbacks.
         */
        public void run() {
            final Context context = mApp;

            final String[] packages = mPackages;
            final int N = packages.length; 
            PackageManager pm = mApp.getPackageManager();
            boolean goWidgetChanged = false;
            boolean appNewApps = false;
            // Collects every package with the go-widget prefix so that onGoWidgetPackageChanged
            // gets the exact list for this operation.
            ArrayList<String> mrogwp = new ArrayList<String>();
            synchronized (mAllAppsList) {
                switch (mOp) {
                    case OP_ADD:
                    	appNewApps = true;
                    	// fall through
                    case OP_AVAILABLE: 
                        for (int i=0; i<N; i++) {
                            if (DEBUG_LOADERS) Log.d(TAG, "mAllAppsList.addPackage " + packages[i]);
                            if(packages[i].startsWith(GoWidgetFinder.MAIN_GOWIDGET_PACKAGE)){
                            	mrogwp.add(packages[i]);
                            	goWidgetChanged = true;
                            }
                            // Go-widget packages that ask to be hidden are not added to the app
                            // list, but they are still reported to the go-widget callback.
                            if(isGoWidgetVisible(packages[i], pm)) mAllAppsList.addPackage(context, packages[i]);
                        }
                        break;
                    case OP_UPDATE:
                        for (int i=0; i<N; i++) {
                            if (DEBUG_LOADERS) Log.d(TAG, "mAllAppsList.updatePackage " + packages[i]);
                            if(packages[i].startsWith(GoWidgetFinder.MAIN_GOWIDGET_PACKAGE)){
                            	mrogwp.add(packages[i]);
                            	goWidgetChanged = true;
                            }
                            if(isGoWidgetVisible(packages[i], pm)) mAllAppsList.updatePackage(context, packages[i]);
                        }
                        break;
                    case OP_REMOVE:
                    case OP_UNAVAILABLE:
                        for (int i=0; i<N; i++) {
                            if (DEBUG_LOADERS) Log.d(TAG, "mAllAppsList.removePackage " + packages[i]);
                            if(packages[i].startsWith(GoWidgetFinder.MAIN_GOWIDGET_PACKAGE)){
                            	mrogwp.add(packages[i]);
                            	goWidgetChanged = true;
                            }
                            // Removal is not filtered by isGoWidgetVisible, so a hidden go-widget
                            // package is still removed from the list.
                            mAllAppsList.removePackage(packages[i]);
                        }
                        break;
                }
                
                final ArrayList<ShortcutInfo> added = mAllAppsList.flushAddedList();
                final ArrayList<ShortcutInfo> removed = mAllAppsList.flushRemovedList();
                final ArrayList<ShortcutInfo> modified = mAllAppsList.flushModifiedList();

                // Update icon cache
                if(removed != null && removed.size() > 0) {
                	for (ShortcutInfo i : removed) {
                    	// The icon cache entry of each removed app is dropped by its component
                    	// name.
                    	mIconCache.remove(i.intent.getComponent());
    				}
                }
                    
                if (goWidgetChanged) {
                    final ArrayList<String> modifiedGowidgetPackage = mrogwp;
                    mHandler.post(new Runnable() {
                        public void run() {
                            Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
                            if (callbacks != null) {
                                callbacks.onGoWidgetPackageChanged(modifiedGowidgetPackage, mOp);
                            }
                        }
                    });
                }

                // Each list is posted only when it is not null, and each posted runnable fetches
                // the callbacks again when it runs.
                if (added != null) {
                    final ArrayList<ShortcutInfo> addedFinal = added;
                    final boolean appNewAppsFinal = appNewApps;
                    mHandler.post(new Runnable() {
                        public void run() {
                            Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
                            if (callbacks != null) {
                                callbacks.bindAppsAdded(addedFinal, true, appNewAppsFinal);
                            }
                        }
                    });
                }

                if (modified != null) {
                    final ArrayList<ShortcutInfo> modifiedFinal = modified;
                    mHandler.post(new Runnable() {
                        public void run() {
                            Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
                            if (callbacks != null) {
                                callbacks.bindAppsUpdated(modifiedFinal);
                            }
                        }
                    });
                }

                if (removed != null) {
                    // Only unmounted media marks the removal as not permanent, so the UI can tell
                    // apps that will come back from apps that were uninstalled.
                    final boolean permanent = mOp != OP_UNAVAILABLE;
                    final ArrayList<ShortcutInfo> removedFinal = removed;
                    mHandler.post(new Runnable() {
                        public void run() {
                            Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
                            if (callbacks != null) {
                                callbacks.bindAppsRemoved(removedFinal, permanent);
                            }
                        }
                    });
                }
            }
        }
    }

	/**
	 * Returns true for any package without the go-widget prefix. A prefixed package is hidden only
	 * when its meta-data has isHideLauncher equal to 1; missing meta-data, any other value, or any
	 * error while reading it counts as visible.
	 */
	private boolean isGoWidgetVisible(String pkg, PackageManager pm) {
		if(pkg.startsWith(GoWidgetFinder.MAIN_GOWIDGET_PACKAGE)) {
			 try {
	    		final ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);	    
	    		if(ai != null && ai.metaData != null) {
	    			int val = ai.metaData.getInt("isHideLauncher", -1);
	    			if(val == 1) {
	    				return false;
	    			}
	    		}
		    } catch (Throwable ignore) {}
		}
		return true;
	}
	
	/**
	 * Two queries, one for standard themes and one for HD themes, are merged into mAllThemeInfo,
	 * and the list from the previous load is discarded first.
	 */
	private void getAllInstalledThemes(PackageManager pm) {
		if(mAllThemeInfo != null) {
			mAllThemeInfo.clear();
			mAllThemeInfo = null;
		}
		Intent themeIntent = new Intent(ThemeManager.MAIN_THEME_PACKAGE);
		themeIntent.addCategory(ThemeManager.THEME_CATEGORY);
		mAllThemeInfo = pm.queryIntentActivities(themeIntent, 0);
		
		themeIntent = new Intent(ThemeManager.MAIN_HD_THEME_PACKAGE);
		themeIntent.addCategory(ThemeManager.THEME_CATEGORY);
		List<ResolveInfo> tmpList = pm.queryIntentActivities(themeIntent, 0);
		if(tmpList != null && tmpList.size() > 0) {
			mAllThemeInfo.addAll(tmpList);
		}
	}   
    
	@Override
	public boolean loadShortcutFullInfo(ShortcutInfo info) {
        boolean succeeded = false;
        if (info != null) {
            if (info.intent == null) {
                return succeeded;
            }
            
            ComponentName cn = info.intent.getComponent();
            if (cn != null) {
                PackageManager pm = mApp.getPackageManager();                
                Bitmap icon = info.getIcon(); 
                ResolveInfo re = pm.resolveActivity(info.intent, 0);
                if (info.itemType == 1 && icon == null && re != null) {
        			icon = LauncherModel.this.mIconCache.getIcon(cn, re);
        		}    
                info.setAppInfo(re, mIconCache);
                if (icon == null) {
                    icon = getFallbackIcon();                         
                }
                info.setIcon(icon);                
                if (info.title == null && re != null && re.activityInfo != null) {
                	info.title = re.activityInfo.loadLabel(pm);
            	}  
                succeeded = true;
            }
        }
        return succeeded;
    } 
	
	@Override
	public ShortcutInfo getShortcutInfo(PackageManager manager, Intent intent, Context context) {
		// With no cursor, the index arguments of -1 are never used.
		return this.getShortcutInfo(manager, intent, context, null, -1, -1);
	}
	
    /**
     * Make an ShortcutInfo object for a shortcut that is an application.
     *
     * If c is not null, then it will be used to fill in missing data like the title and icon.
     */
    public ShortcutInfo getShortcutInfo(PackageManager manager, Intent intent, Context context, Cursor c,
            int iconIndex, int titleIndex) {
        // The icon is taken from the icon cache for a resolved activity, else from the cursor,
        // else the fallback icon. The title is taken from the activity label, else from the
        // cursor, else the class name. For example, an uninstalled component does not resolve, so
        // it gets the cursor icon or the fallback icon and the cursor title or its class name.
        Bitmap icon = null;
        final ShortcutInfo info = new ShortcutInfo();
        ComponentName componentName = intent.getComponent();
        // An intent without an explicit component gives null before any lookup is made.
        if (componentName == null) {
            return null;
        }

        // Try go look up the activity name first
        ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            icon = mIconCache.getIcon(componentName, resolveInfo);
        }
        // the db
        if (icon == null) {
            if (c != null) {
                icon = DbUtils.getIconFromCursor(c, iconIndex);
            }
        }
        // the fallback icon
        if (icon == null) {
            icon = getFallbackIcon();
        }
        info.setIcon(icon);
        // from the resource
        if (resolveInfo != null) {
            info.title = resolveInfo.activityInfo.loadLabel(manager);
        }
        // from the db
        if (info.title == null) {
            if (c != null) {
                info.title =  c.getString(titleIndex);
            }
        }
        // fall back to the class name of the activity
        if (info.title == null) {
            info.title = componentName.getClassName();
        }
        // Items built here are always marked as type 1, the same type that loadShortcutFullInfo
        // uses for its cache icon lookup.
        info.itemType = 1;
        return info;
    }	
    
    /**
     * Return the label for this application.
     */
    public static String getLabel(PackageManager manager, ActivityInfo activityInfo) {
        String label = activityInfo.loadLabel(manager).toString();
        if (label == null) {
            label = manager.getApplicationLabel(activityInfo.applicationInfo).toString();
            if (label == null) {
                label = activityInfo.name;
            }
        }

        return label;
    }
    
    @Override
    public boolean onAppChange(String[] packages) {
		// Each package callback queues a task for its operation and returns false.
		enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UPDATE, packages));
		return false;
	}

	@Override
	public boolean onAppAdd(String[] packages) {
		enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD, packages));
		return false;
	}

	@Override
	public boolean onAppRemove(String[] packages) {
		enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_REMOVE, packages));
		return false;
	}

	@Override
	public boolean onSdAvailable(String[] packages) {
		// Besides the available task, this reloads everything unless the callbacks agree to load
		// on resume. With no live callbacks startLoader is called anyway, but it returns without
		// doing anything.
		enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_AVAILABLE, packages));
		boolean flag = true;
        if(mCallbacks != null) {
        	Callbacks callbacks = (Callbacks)mCallbacks.get();
        	if(callbacks != null) {
        		flag = !callbacks.setLoadOnResume();
        	}
        }
        if(flag){
        	startLoader(mApp, false);
        }
        return false;
	}

	@Override
	public boolean onSdUnavailable(String[] packages) {
		enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UNAVAILABLE, packages));
		return false;
	}
    
    @Override
    public void startLoader(Context context, boolean isLaunching) {
        synchronized (mLock) {
        	if (DEBUG_LOADERS) {
        		Log.d(TAG, "startLoader isLaunching=" + isLaunching);
        	}
            // Don't bother to start the thread if we know it's not going to do anything
            if (mCallbacks != null && mCallbacks.get() != null) {
            	if (mLoaderTask != null) {
					isLaunching |= mLoaderTask.isLaunching();
					// Stop any existing loader first
	                mLoaderTask.stopLocked();
				}
            	
                mLoaderTask = new LoaderTask(context, isLaunching);
                
                LauncherApplication.postRunable(mLoaderTask);
            }
        }
    }

    @Override
    public void stopLoader() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.stopLocked();
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mContentResolver.query(uri, projection, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public boolean insert(final Uri url, final ContentValues values) {
		final ContentResolver cr = mContentResolver;
		LauncherApplication.postRunable(new Runnable(){
			public void run() {
				cr.insert(url, values);
			}
		});		
		return true;
	}

	@Override
	public boolean delete(final Uri url, final String selection, final String[] selectionArgs) {
		final ContentResolver cr = mContentResolver;
		LauncherApplication.postRunable(new Runnable(){
			public void run() {
				cr.delete(url, selection, selectionArgs);
			}			
		});		
		return true;
	}

	@Override
	public boolean update(final Uri uri, final ContentValues values, final String where, final String[] selectionArgs) {
		final ContentResolver cr = mContentResolver;
		LauncherApplication.postRunable(new Runnable(){
			public void run() {
				cr.update(uri, values, where, selectionArgs);
			}			
		});
		return true;
	}
	
	@Override
	public boolean execSQLTrans(final Uri url, final List<String> sqls) {
		LauncherApplication.postRunable(new Runnable(){
			public void run() {
				boolean flag = DbUtils.execSQLTrans(mContentResolver, url, sqls);
				if(!flag && url == AppDrawerTable.CONTENT_URI){
					runOnUiThread(new Runnable() {
						public void run() {
							LauncherApplication.sendMessage(R.id.appdrawer, LauncherModel.this, IMessageId.APPDRAWER_TRANSACTION_FAILED_ID, 0);
						}
					});
				}
			}			
		});
		return true;
	}       	
	
	@Override
	public Bitmap getDefaultIcon(ItemInfo data) {
		return null;
	}

	@Override
	public List<ShortcutInfo> getAllApps() {
		return mAllAppsList.getAllApps();
	}
	
	@Override
	public ShortcutInfo get(ComponentName componentName) {
		return mAllAppsList.get(componentName);
	}
	
	@Override
	public List<ShortcutInfo> getHideApps() {
		return mAllAppsList.getHideList();
	}
	
	@Override
	public List<ShortcutInfo> getLockApps() {
		return mAllAppsList.getLockList();
	}
	
	@Override
	public void addLockApp(Intent intent){
		// Lock and hide changes go to mAllAppsList together with a content resolver so it can
		// store them.
		ContentResolver cr = mApp.getContentResolver();
		mAllAppsList.addLockApp(intent, cr);
	}
	
	@Override
	public void removeLockApp(Intent intent){
		ContentResolver cr = mContentResolver;
		mAllAppsList.removeLockApp(intent, cr);
	}
	
	@Override
	public void addHideApp(Intent intent){
		ContentResolver cr = mContentResolver;
		mAllAppsList.addHideApp(intent, cr);
	}	
	
	@Override
	public void removeHideApp(Intent intent){
		ContentResolver cr = mContentResolver;
		mAllAppsList.removeHideApp(intent, cr);
	}
	
	@Override
	public void runOnUiThread(Runnable r) {
		mHandler.post(r);
	}
	
	@Override
	public void runOnUiThreadIdle(Runnable r) {
		mHandler.postIdle(r);
	}
	
	@Override
	public IScreenModel getScreenModel () {
		return mScreenModel;
	}
	
	@Override
	public IDockModel getDockModel(){
		return mDockModel;
	}
	
	@Override
	public IAppDrawerModel getAppDrawerModel(){
		return mAppDrawerModel;
	}
	
	@Override
	public IGoWidgetModel getGoWidgetModel(){
		return mGoWidgetModel;
	}

    // Remove the invalid items from the workspace table
    @Override
	public void removeInvalidItem(List<Long> itemsToRemove) {
		if (itemsToRemove != null && itemsToRemove.size() > 0) {
			final ContentProviderClient client = mContentResolver
					.acquireContentProviderClient(WorkspaceTable.CONTENT_URI);
			for (long id : itemsToRemove) {
				if (DEBUG_LOADERS) {
					Log.d(TAG, "Removed id = " + id);
				}
				try {
					client.delete(WorkspaceTable.CONTENT_URI, "id=" + id, null);
				} catch (RemoteException e) {
					Log.w(TAG, "Could not remove id = " + id);
				}
			}
		}
	}
	
	@Override
	public boolean updateIndexAdd(final Uri uri, final int index) {
		// Index changes are queued like the other writes, and all four of these methods return
		// false at once.
		LauncherApplication.postRunable(new Runnable(){
			@Override
			public void run() {
				DbUtils.updateIndexAdd(mContentResolver, uri, index);
			}			
		});
		return false;
	}
	@Override
	public boolean updateIndexDelete(final Uri uri, final int index) {
		LauncherApplication.postRunable(new Runnable(){
			@Override
			public void run() {
				DbUtils.updateIndexDelete(mContentResolver, uri, index);
			}			
		});
		return false;
	}
	@Override
	public boolean updateIndexMove(final Uri uri,final int index1, final int index2) {
		LauncherApplication.postRunable(new Runnable(){
			@Override
			public void run() {
				DbUtils.updateIndexMove(mContentResolver, uri, index1, index2);
			}			
		});
		return false;
	}
	@Override
	public boolean updateIndexExChange(final Uri uri,final int index1, final int index2) {
		LauncherApplication.postRunable(new Runnable(){
			@Override
			public void run() {
				DbUtils.updateIndexExChange(mContentResolver, uri, index1, index2);
			}			
		});
		return false;
	}
	@Override
	public FavoriteProvider getFavoriteProvider() {
		// Built on the first call with an AppWidgetHost that uses APPWIDGET_HOST_ID, and reused
		// after that.
		if(mFavoriteProvider == null) {
			mFavoriteProvider = new FavoriteProvider(mApp, new AppWidgetHost(mApp, APPWIDGET_HOST_ID));
		}
		return mFavoriteProvider;
	}
	
	@Override
	public GoWidgetBaseInfo queryRecommendInfo(int widgetID) {
		return getFavoriteProvider().getGoWidgetBaseInfo(widgetID);
	}

	@Override
	public void flushAddedAppList(){
		// The taken list is thrown away, so no added callback is posted for it.
		mAllAppsList.flushAddedList();
	}

	@Override
    public boolean isAllAppLoaded() {
		// Becomes true only after a loader run finishes its all-apps step without being stopped.
		return this.mAllAppsLoaded;
	}
	
	@Override
	public void registerIconChangeListener() {
		// Only the screen and dock models register for icon changes.
		mScreenModel.registerIconChangeListener();
		mDockModel.registerIconChangeListener();
	}
}
