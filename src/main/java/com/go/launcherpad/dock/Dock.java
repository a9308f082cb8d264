/*
 * Hosts one DockLayout child and forwards messages, item add and remove, state save and restore,
 * shortcuts, folder lookup, interactivity and hiding to it; each of these does nothing, or returns
 * null, while no layout is set. setLauncher keeps the launcher through a weak reference and
 * registers the dock as a message handler. setDockLayout passes that launcher on only if
 * setLauncher ran first, then adds the layout as a child. recycle drops both references, so later
 * forwarding calls become no-ops.
 */
package com.go.launcherpad.dock;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.go.component.folder.FolderIcon;
import com.go.component.folder.FolderSource;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.framework.MessageHandler;
import com.go.launcherpad.LauncherHost;
import com.go.launcherpad.drag.DragSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * The dock of launcher, be able to use a xml layout.
 */
public class Dock extends FrameLayout implements MessageHandler {

	private DockLayout dockLayout = null;
	/**
	 * Weak, so the dock alone does not keep the launcher reachable; it is kept only to hand to a
	 * layout set later.
	 */
	private WeakReference launcherRef;

	public Dock(Context context) {
		super(context);
	}

	public Dock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Dock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLauncher(LauncherHost launcher) {
		launcherRef = new WeakReference(launcher);
		LauncherApplication.registerMessageHandler(this);
	}

	@Override
	public boolean handleMessage(Object sender, int type, int step, Object... args) {
		if (dockLayout != null) {
			dockLayout.handleMessage(sender, type, step, args);
		}
		// Always false: whatever the layout does with the message, its result is not passed back
		// to the caller.
		return false;
	}

	@Override
	public long getHandlerId() {
		// The handler id is the view id, so it depends on the id given to this view in its layout
		// or code.
		return this.getId();
	}

	/**
	 * set. dock layout
	 * 
	 * @param layout
	 */
	public void setDockLayout(DockLayout layout) {
		// A null layout leaves the current one in place instead of clearing it.
		if (layout != null) {
			dockLayout = layout;
			if (launcherRef != null) {
				dockLayout.setLauncher((LauncherHost) launcherRef.get());
			}
			addView(dockLayout, layout.getDockLayoutParams());
		}
		if (dockLayout != null) {
			dockLayout.getId();
		}
	}

	/**
	 * add items to. dock
	 * 
	 * @param infos
	 */
	public void addItems(final ArrayList infos) {
		if (dockLayout != null) {
			dockLayout.addItems(infos);
		}
	}

	public void removeItems(ArrayList infos) {
		if (dockLayout != null) {
			dockLayout.removeItems(infos);
		}
	}

	public DragSource getDragSource() {
		// The layout must also implement DragSource, or this cast throws ClassCastException;
		// getFolderSource below needs FolderSource in the same way.
		return (dockLayout != null) ? (DragSource) dockLayout : null;
	}

	public FolderSource getFolderSource() {
		return (dockLayout != null) ? (FolderSource) dockLayout : null;
	}

	/**
	 * Restores. the state of this dock
	 * 
	 * @param savedInstanceState
	 */
	public void restoreState(final Bundle savedInstanceState) {
		if (dockLayout != null) {
			dockLayout.restoreState(savedInstanceState);
		}
	}

	/**
	 * Restores the state of this dock, passing the flag on to the layout.
	 * 
	 * @param savedInstanceState
	 * @param isany
	 */
	public void restoreStateAnimated(final Bundle savedInstanceState, boolean isany) {
		if (dockLayout != null) {
			dockLayout.restoreStateAnimated(savedInstanceState, isany);
		}
	}

	/**
	 * 保存状态
	 * 
	 * @param outState
	 */
	public void saveState(final Bundle outState) {
		if (dockLayout != null) {
			dockLayout.saveState(outState);
		}
	}

	public void addShortcut(final ShortcutInfo shortcut) {
		if (dockLayout != null) {
			dockLayout.addShortcut(shortcut);
		}
	}

	public void recycle() {
		// After this, a new setDockLayout call will not give the layout a launcher until
		// setLauncher is called again.
		launcherRef = null;
		if (dockLayout != null) {
			dockLayout.recycle();
			dockLayout = null;
		}
	}

	public FolderIcon findFolderIcon(long id) {
		return (dockLayout != null) ? dockLayout.findFolderIcon(id) : null;
	}

	public void setInteractive(boolean interactive) {
		if (dockLayout != null) {
			dockLayout.setInteractive(interactive);
		}
	}

	public void setDockHidden(boolean hidden) {
		if (dockLayout != null) {
			dockLayout.setDockHidden(hidden);
		}
	}
}
