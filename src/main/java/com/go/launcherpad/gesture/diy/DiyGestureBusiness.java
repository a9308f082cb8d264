/*
 * Singleton facade for custom gestures. Gesture storage and recognition calls go straight to
 * DiyGestureModelImpl, while app and shortcut lists come from the app drawer service and
 * string-array resources. The fetched lists are cached in fields so that getPosition and
 * getPositionInAllItems can map a saved command back to a row index. Each list must be fetched
 * before its lookup; for shortcut commands, both getAllAppCommandList and
 * getAllShortcutCommandList must already have run.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Intent;
import android.gesture.Gesture;

import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;

import java.util.ArrayList;
import java.util.List;

public class DiyGestureBusiness implements IDiyGestureService {

    private static DiyGestureBusiness mInstance = null;
    /**
     * This field is static but is assigned in the private constructor, so it is set only once
     * getInstance has run.
     */
    private static DiyGestureModelImpl mDiyGestureModelImpl = null;

    private List<ShortcutInfo> mAppItemsExHide = null;
    private List<ShortcutInfo> mAllAppItems = null;

    private ArrayList<ShortcutResponseInfo> mShortcutItems = null;

    private DiyGestureBusiness() {
        mDiyGestureModelImpl = DiyGestureModelImpl.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DiyGestureBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new DiyGestureBusiness();
        }
        return mInstance;
    }

    @Override
    public boolean isAllDiyGestureDataLoaded() {
        // Returns false instead of delegating when the model was never obtained.
        return mDiyGestureModelImpl != null ? mDiyGestureModelImpl.isAllDiyGestureDataLoaded()
                : false;
    }

    @Override
    public ArrayList<DiyGestureInfo> getAllDiyGestureInfoList() {
        return mDiyGestureModelImpl.getAllDiyGestureInfoList();
    }

    @Override
    public DiyGestureInfo getDiyGestureInfoByGestureName(String name) {
        return mDiyGestureModelImpl.getDiyGestureInfoByGestureName(name);
    }

    @Override
    public ArrayList<DiyGestureInfo> recogizeGesture(Gesture gesture) {
        return mDiyGestureModelImpl.recogizeGesture(gesture);
    }

    @Override
    public boolean addGesture(DiyGestureInfo diyGestureInfo) {
        return mDiyGestureModelImpl.addGesture(diyGestureInfo);
    }

    @Override
    public boolean deleteGesture(DiyGestureInfo diyGestureInfo) {
        return mDiyGestureModelImpl.deleteGesture(diyGestureInfo);
    }

    @Override
    public boolean deleteAllGesture(ArrayList<DiyGestureInfo> diyGestureInfoList) {
        return mDiyGestureModelImpl.deleteAllGesture(diyGestureInfoList);
    }

    @Override
    public boolean modifyGestureResetGesture(DiyGestureInfo diyGestureInfo) {
        return mDiyGestureModelImpl.modifyGestureResetGesture(diyGestureInfo);
    }

    @Override
    public boolean modifyGestureResetAction(DiyGestureInfo diyGestureInfo) {
        return mDiyGestureModelImpl.modifyGestureResetAction(diyGestureInfo);
    }

    public boolean isAllAppLoaded() {
        return AppDrawerFactory.getService().isAllAppLoaded();
    }

    public List<ShortcutInfo> getAllAppList() {
        // The result is cached as the list that getPositionInAllItems searches.
        mAllAppItems = AppDrawerFactory.getService().getAllAppInfoListByOrder(0, "ASC");
        return mAllAppItems;
    }

    public List<ShortcutInfo> getAllAppCommandList() {
        // The result is cached as the list that getPosition searches for app commands, and its
        // non-null state gates every getPosition lookup.
        mAppItemsExHide = AppDrawerFactory.getService().getAppInfoListExHide(0, "ASC");
        return mAppItemsExHide;
    }

    /**
     * The three string arrays are parallel: index i gives one shortcut's title, picture name and
     * numeric action type. The type array must hold integer strings, or parseInt throws
     * NumberFormatException. The other two arrays must be at least as long as the title array. The
     * new list replaces the cache that getPosition uses.
     */
    public ArrayList<ShortcutResponseInfo> getAllShortcutCommandList() {
        String[] shortcutItems = LauncherApplication.getInstance().getResources()
                .getStringArray(R.array.custom_gesture_shortcut_list);
        String[] shortcutIconItems = LauncherApplication.getInstance().getResources()
                .getStringArray(R.array.custom_gesture_shortcut_list_picture_name);
        String[] shortcutType = LauncherApplication.getInstance().getResources()
                .getStringArray(R.array.custom_gesture_shortcut_value);
        mShortcutItems = new ArrayList<ShortcutResponseInfo>(shortcutItems.length);
        for (int i = 0; i < shortcutItems.length; i++) {
            String title = shortcutItems[i];
            String picName = shortcutIconItems[i];
            int actionType = Integer.parseInt(shortcutType[i]);
            ShortcutResponseInfo shortcutResponseInfo = new ShortcutResponseInfo(title,
                    actionType, picName);
            mShortcutItems.add(shortcutResponseInfo);
        }
        return mShortcutItems;
    }

    /**
     * Returns the command's index in the cached list for its type. It returns -1 when there is no
     * match, for an unknown type, or when getAllAppCommandList has not been called.
     */
    public int getPosition(AbstractCommand command) {
        int pos = -1;
        if (mAppItemsExHide != null) {
            switch (command.getCommandType()) {
                case AbstractCommand.APP_TYPE: {
                    // Intents are compared by their URI strings, so the first cached app whose
                    // serialised intent equals the command's wins. The command's intent must be
                    // non-null.
                    String targetIntentUri = ((AppCommand) command).getIntent().toURI();
                    int i = -1;
                    for (ShortcutInfo app : mAppItemsExHide) {
                        i++;
                        Intent intent = app.intent;
                        String intentUri = intent.toURI();
                        if (intentUri.equals(targetIntentUri)) {
                            pos = i;
                            break;
                        }
                    }
                    break;
                }
                case AbstractCommand.GO_SHORTCUT_TYPE: {
                    int targetShortcutType = ((GoShortcutCommand) command).getGoShortcutType();
                    int i = -1;
                    // Shortcut items match on action type alone, and the first equal type wins.
                    for (ShortcutResponseInfo shortcutResponseInfo : mShortcutItems) {
                        i++;
                        if (targetShortcutType == shortcutResponseInfo.getShortcutType()) {
                            pos = i;
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return pos;
    }

    /**
     * Uses the same URI match as getPosition, but against the full list from getAllAppList. For
     * example, if the command's intent matches the third entry, the result is 2; without a cached
     * list, the result is -1.
     */
    public int getPositionInAllItems(AppCommand command) {
        int pos = -1;
        int i = -1;
        // The command's intent is dereferenced here, before the cache check, so it must be
        // non-null even when mAllAppItems is null.
        String targetIntentUri = command.getIntent().toURI();
        if (mAllAppItems != null) {
            for (ShortcutInfo app : mAllAppItems) {
                i++;
                Intent intent = app.intent;
                String intentUri = intent.toURI();
                if (intentUri.equals(targetIntentUri)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }
}
