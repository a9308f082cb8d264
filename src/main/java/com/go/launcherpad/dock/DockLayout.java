package com.go.launcherpad.dock;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.go.component.GOViewGroup;
import com.go.component.folder.FolderIcon;
import com.go.component.folder.OnUserFolderDragListener;
import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DropTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Abstract dock view that acts as drag source, drop target and drag listener, and receives
 * application messages once a launcher is set.
 */
public abstract class DockLayout extends GOViewGroup implements DragSource,
		DropTarget, DragController.DragListener, OnUserFolderDragListener, IMessageHandler,
		ICleanup {

	// Dock的状态
	public static final int STATE_EDIT = 0; //  dock正处于编辑模式

	/**
	 * A new dock starts in STATE_NORMAL and VISIBLE_STATE_SHOW_COMPLETED, so it counts as shown
	 * and not in edit mode before any state change.
	 */
	public static final int STATE_NORMAL = 1; //  这个状态就是dock正常的一个状态

	// Dock的显示状态
	public static final int VISIBLE_STATE_SHOW_START = 0;
	/**
	 * The four visible states pair up as show start/completed and hide start/completed.
	 */
	public static final int VISIBLE_STATE_SHOW_COMPLETED = 1;
	public static final int VISIBLE_STATE_HIDE_START = 2;
	public static final int VISIBLE_STATE_HIDE_COMPLETED = 3;

	/**
	 * the state of the dock
	 */
	protected int mState = STATE_NORMAL;

	/**
	 * the visible state of the dock
	 */
	protected int mVisibleState = VISIBLE_STATE_SHOW_COMPLETED;

	/**
	 * related launcher
	 */
	protected WeakReference<ILauncher> mLauncher; // reference of the launcher

	/**
	 * dock service
	 */
	protected IDockService mDockService;

	public DockLayout(Context context) {
		super(context);
	}

	public DockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set the launcher driving current dock
	 */
	public void setLauncher(ILauncher launcher) {
		// Held weakly so the dock does not keep the launcher alive; any get() on this reference
		// may return null.
		mLauncher = new WeakReference<ILauncher>(launcher);
		// Registration happens here rather than in the constructors, so a dock never given a
		// launcher gets no messages through this path.
		LauncherApplication.registerMessageHandler(this);
	}

	public IDockService getDockService() {
		return mDockService;
	}

	public void setDockService(IDockService service) {
		mDockService = service;
	}

    /**
	 * Show this dock
	 */
	public abstract void show(boolean animation);

	/**
	 * Hide this dock
	 */
	public abstract void hide(boolean animation);

    /**
	 * enable drawing cache and build it
	 */
	public abstract void enableAndBulidDrawingCache();

	/**
	 * disable drawing cache and destory it
	 */
	public abstract void disableAndDestorySelfAndChildDrawingCache();

	/**
	 * change the state of the dock
	 */
	public abstract void changeState(int newState, int oldState,
			boolean needAnim);

	public abstract ViewGroup.LayoutParams getDockLayoutParams();

	/**
	 * bind dock items
	 */
	public abstract void bindDockItems(ArrayList<DockItemInfo> dockItems);

	/**
	 * finish binding dock items
	 */
	public abstract void finishBindDockItems();

	/**
	 * remove all the item in the view
	 */
	public abstract void removeAllDockItems();

	/**
	 * 保存显示状态
	 * 
	 * @param outState
	 */
	public abstract void onSaveInstanceState(Bundle outState);

	/**
	 * restore the saved state
	 */
	public abstract void restoreInstanceState(Bundle savedInstanceState,
			boolean animClose);

	/**
	 * reOpenFolder
	 */
	public abstract void reOpenFolder(Bundle savedInstanceState);

	/**
	 * get dock item which is a folder icon and which's info id equals the
	 * specified id
	 * 
	 * @param id
	 */
	public abstract FolderIcon getFolderIconByInfoId(long id);

	/**
	 * 添加系统应用
	 * 
	 * @param shortcutInfo
	 * @param pos
	 */
	public abstract void addSystemShortcut(ShortcutInfo shortcutInfo, int pos);
	
	/**
	 * remove the dockItemInfo
	 * @param shortcutsNeedRemove: specify a list of dock item to remove
	 */
	public abstract void removeDockItems(final ArrayList<ShortcutInfo> shortcutsNeedRemove);
	
	/**
	 * refresh the dock part currently
	 */
	public abstract void refreshDockItems();
	
	/**
	 * Only drops the launcher and service references; any later use of mLauncher or mDockService
	 * must expect null.
	 */
	public void cleanup() {
		mLauncher = null;
		mDockService = null;
	}
}
