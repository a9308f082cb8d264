/*
 * Keeps the launcher's placed GoWidgets in memory and mirrors changes to the GoWidget table
 * through the inherited data operator. onStartLoader reads every table row into mWidgetMap and
 * loads the inner-widget definitions, and the lookup methods then use those lists under the
 * inherited mLock. Widget ids are handed out as decreasing negative numbers from mNextAppWidgetId.
 * takeWidgetId keeps that counter below every loaded id so new allocations don't collide. Inner
 * widgets map a prototype or widget package to the packages used for statistics, configuration and
 * inflation.
 */
package com.go.launcherpad.gowidget;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.go.data.table.GoWidgetTable;
import com.go.framework.AbstractModel;
import com.go.framework.IDataOperator;
import com.go.framework.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

public class GoWidgetModelImpl extends AbstractModel implements IGoWidgetModel {

    private static final boolean DEBUG = false;

    private static String TAG = "GoWidgetModel";

    private ArrayList<GoWidgetBaseInfo> mWidgetMap;

    /**
     * Inner widget definitions. Until onStartLoader runs this is null, and the lookups return null
     * or fall back to the widget's own package.
     */
    private ArrayList<InnerWidgetInfo> mInnerWidgets;

    private Context mContext;

    /**
     * Next id to hand out; ids start at -101 and count down.
     */
    int mNextAppWidgetId = -101;

    public GoWidgetModelImpl(Context context, IDataOperator operator) {
        super(operator);
        
        mWidgetMap = new ArrayList<GoWidgetBaseInfo>();
        mInnerWidgets = null;

        mContext = context;
    }

    /**
     * Copy constructor.
     */
    public GoWidgetModelImpl(GoWidgetModelImpl o, Context context, IDataOperator operator) {
        super(operator);
        
        mWidgetMap = new ArrayList<GoWidgetBaseInfo>();
        mInnerWidgets = null;

        mContext = context;
        if (o != null) {
            mNextAppWidgetId = o.mNextAppWidgetId;

            if (o.mWidgetMap != null) {
                // Copies are shallow: the new lists hold the same info objects as the source
                // model.
                mWidgetMap = new ArrayList<GoWidgetBaseInfo>(o.mWidgetMap);
            }

            if (o.mInnerWidgets != null) {
                mInnerWidgets = new ArrayList<InnerWidgetInfo>(o.mInnerWidgets);
            }
        }
    }

    @Override
    public ArrayList<GoWidgetBaseInfo> getGoWidgetList() {
        synchronized (mLock) {
            // Returns the live list. The lock covers only reading the reference, so callers
            // iterate it unsynchronized.
            return mWidgetMap;
        }
    }

    @Override
    public void getGoWidgetsByPkgName(String pkgName, List<GoWidgetBaseInfo> list) {
        if (list == null) {
            return;
        }

        list.clear();
        synchronized (mLock) {
            for (GoWidgetBaseInfo info : mWidgetMap) {
                // Entries with a null package never match, even when pkgName is null.
                if ((info != null) && (info.mPackage != null) && info.mPackage.equals(pkgName)) {
                    list.add(info);
                }
            }
        }
    }

    @Override
    public GoWidgetBaseInfo getWidgetInfo(int widgetid) {
        
        synchronized (mLock) {
            
            int size = mWidgetMap.size() ;
            for (int i = 0; i < size; i++) {
                GoWidgetBaseInfo goWidgetBaseInfo = mWidgetMap.get(i);
                if (goWidgetBaseInfo.widgetId == widgetid) {
                    return goWidgetBaseInfo;
                }
            }
        }

        // If the id is not in memory, the recommend info is queried and added without writing it
        // to the table. A null result is returned as is, since addWidget ignores null.
        IDataOperator operator = LauncherApplication.getDataOperator();
        
        GoWidgetBaseInfo goWidgetBaseInfo  = operator.queryRecommendInfo(widgetid);
        addWidget(goWidgetBaseInfo,false);
        
        return goWidgetBaseInfo;
    }

    /**
     * {@inheritDoc}
     */
    public int allocateWidgetId() {
        synchronized (mLock) {
            // Returns the current value, then decrements; successive calls give -101, then -102.
            return mNextAppWidgetId--;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void takeWidgetId(int widgetid) {
        synchronized (mLock) {
            // Only ids at or below the next value move the counter. With next at -101, taking -105
            // sets it to -106, while taking -50 changes nothing.
            if (widgetid <= mNextAppWidgetId) {
                mNextAppWidgetId = widgetid - 1;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public GoWidgetBaseInfo removeWidgetById(int widgetId) {
        GoWidgetBaseInfo info = null;
        
        synchronized (mLock) {
            
            // i advances only when nothing was removed, so every entry with this id is removed;
            // info keeps the last one.
            for (int i = 0; i < mWidgetMap.size();) {
                GoWidgetBaseInfo goWidgetBaseInfo = mWidgetMap.get(i);
                if (goWidgetBaseInfo.widgetId == widgetId) {
                    info = mWidgetMap.remove(i);
                } else {
                    i++;
                }
            }
        }
        
        // The table row is deleted only if the widget was found in memory.
        if (info != null) {
            final String where = "widgetId=" + String.valueOf(widgetId);
            mOperator.delete(GoWidgetTable.CONTENT_URI, where, null);
        }
        
        return info;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeWidgetByPkgName(String packageName) {
        GoWidgetBaseInfo info = null;
        
        synchronized (mLock) {
            
            for (int i = 0; i < mWidgetMap.size();) {
                // info ends as the last entry examined, whether it matched or not. The table
                // delete below therefore runs whenever the list was non-empty.
                info = mWidgetMap.get(i);
                // Memory matches packageName exactly, as the table delete below does.
                if (info.mPackage.equals(packageName)) {
                    mWidgetMap.remove(i);
                } else {
                    i++;
                }
            }
        }
        
        if (info != null) {
            final String where = "package = ?";
            mOperator.delete(GoWidgetTable.CONTENT_URI, where, new String[] { packageName });
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean addWidget(GoWidgetBaseInfo item, boolean newItem) {
        boolean result = false;
        
        synchronized (mLock) {
            // Duplicate ids are rejected, so adding an existing widget again neither inserts a row
            // nor changes the list.
            if (item != null && !isExist(item.widgetId)) {
                // Only new items are inserted into the table; loaded or queried items are just
                // added to memory.
                if (newItem) {
                    ContentValues values = new ContentValues();
                    item.writeObject(values, GoWidgetTable.TABLE_NAME);
    
                    mOperator.insert(GoWidgetTable.CONTENT_URI, values);
                }
                mWidgetMap.add(item);
                result = true;
            }
        }
        
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public void updateWidget(GoWidgetBaseInfo item) {
        // Updates the table row only. The in-memory entry is not looked up, and no lock is taken.
        ContentValues values = new ContentValues();
        item.writeObject(values, GoWidgetTable.TABLE_NAME);

        final String where = "widgetId=" + String.valueOf(item.widgetId);
        mOperator.update(GoWidgetTable.CONTENT_URI, values, where, null);
    }
    
    /**
     * Query inner widget by prototype.
     * 
     * @param prototype the prototype of the inner widget.
     * @return the inner widget info, or null if not found.
     */
    public InnerWidgetInfo getInnerWidgetInfo(int prototype) {
        synchronized (mLock) {
            if (mInnerWidgets != null) {
                int size = mInnerWidgets.size();
                for (int i = 0; i < size; i++) {
                    final InnerWidgetInfo info = mInnerWidgets.get(i);
                    if (info.mPrototype == prototype) {
                        return info;
                    }
                }
            }
    
            return null;
        }
    }

    /**
     * Query inner widget by provider's package name.
     * 
     * @param packageName the package name.
     * @return the inner widget info, or null if not found.
     */
    public InnerWidgetInfo getInnerWidgetInfo(String packageName) {
        
        synchronized (mLock) {
            
            if (mInnerWidgets != null) {
                int size = mInnerWidgets.size();
                for (int i = 0; i < size; i++) {
                    final InnerWidgetInfo info = mInnerWidgets.get(i);
                    if (info.mWidgetPkg.equals(packageName)) {
                        return info;
                    }
                }
            }
    
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getStatisticPackage(GoWidgetBaseInfo baseInfo) {
        if (baseInfo == null) {
            return null;
        }
		// Prototype 0 skips the inner-widget lookup and uses the widget's own package.
		if (baseInfo.mPrototype != 0) {
			synchronized (mLock) {
				if (mInnerWidgets != null) {
					final int size = mInnerWidgets.size();
					for (int i = 0; i < size; i++) {
						final InnerWidgetInfo info = mInnerWidgets.get(i);
						if (info.mPrototype == baseInfo.mPrototype) {
							// If this widget is buildin, then use widget package
							// first, otherwise use statistic (buildin widget)
							// package.
							return (info.mBuildin == 0) ? info.mStatisticPackage : info.mWidgetPkg;
						}
					}
				}
			}
		}

        return baseInfo.mPackage;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getWidgetPackage(GoWidgetBaseInfo baseInfo) {
		if (baseInfo == null) {
			return null;
		}
		// Only prototype 1 is redirected to an inner widget's package; every other value uses
		// mPackage.
		if (baseInfo.mPrototype == 1) {
			synchronized (mLock) {
				if (mInnerWidgets != null) {
					final int size = mInnerWidgets.size();
					for (int i = 0; i < size; i++) {
						final InnerWidgetInfo info = mInnerWidgets.get(i);
						if (info.mPrototype == baseInfo.mPrototype) {
							return info.mWidgetPkg;
						}
					}
				}
			}
		}

		return baseInfo.mPackage;
    }

    /**
     * {@inheritDoc}
     */
    public String getInflatePackage(String widgetPackage) {
        synchronized (mLock) {
            if (widgetPackage != null && mInnerWidgets != null) {
                int size = mInnerWidgets.size();
                for (int i = 0; i < size; i++) {
                    final InnerWidgetInfo info = mInnerWidgets.get(i);
                    // Maps a widget package to the package its layouts are inflated from. Without
                    // a match, the input is returned unchanged.
                    if (widgetPackage.equals(info.mWidgetPkg)) {
                        widgetPackage = info.mInflatePkg;
                        break;
                    }
                }
            }
    
            return widgetPackage;
        }
    }

    /**
     * {@inheritDoc}
     */
    public ComponentName getConfigComponent(GoWidgetBaseInfo baseInfo) {
        final String pkg = getWidgetPackage(baseInfo);
        // Null whenever getWidgetPackage returns null, for example for a null baseInfo.
        return (pkg != null ? new ComponentName(pkg, baseInfo.mClassName) : null);
    }

    /**
     * 根据UItem的ID确认对应的对象是否存在
     */
    private boolean isExist(int id) {
        
        // Entering mLock again from addWidget is allowed because Java monitors are reentrant.
        synchronized (mLock) {
            
            int size = mWidgetMap.size();
            for (int i = 0; i < size; i++) {

                if (mWidgetMap.get(i).widgetId == id) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean containsPackage(String packageName) {
        
        synchronized (mLock) {
            final int size = mWidgetMap.size();
            for (int i = 0; i < size; i++) {
                final GoWidgetBaseInfo baseInfo = mWidgetMap.get(i);
            
                // Compares the resolved package, so a prototype-1 widget matches its inner
                // widget's package rather than its stored one.
                final String pkg = getWidgetPackage(baseInfo);
                if (pkg != null && pkg.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void onStartLoader() {
        
        // Runs without mLock; the list is rebuilt from the table on each load.
        mWidgetMap.clear();        
        final Cursor c = mOperator.query(GoWidgetTable.CONTENT_URI, null, null, null, null);
        if (c != null) {
            try {
                // Stops early when the inherited mStopped flag is set, keeping the rows read so
                // far.
                while (c.moveToNext() && !mStopped) {
                    GoWidgetBaseInfo item = new GoWidgetBaseInfo();
                    item.readObject(c, GoWidgetTable.TABLE_NAME);
                    // Keeps the id counter below each stored id so later allocations skip them.
                    takeWidgetId(item.widgetId);
                    mWidgetMap.add(item);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                c.close();
            }
        }
        // Inner widgets are loaded after the rows, even when reading stopped early.
        mInnerWidgets = InnerWidgetParser.getInnerWidgets(mContext);
    }

    public void onStopLoader() {
    }

}
