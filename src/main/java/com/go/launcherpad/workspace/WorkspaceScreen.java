/*
 * Workspace cell grid that passes drops on empty space to the live wallpaper. The point it sends
 * is the centre of the drop area in screen coordinates. The call goes to
 * WallpaperManager.sendWallpaperCommand through reflection.
 */
package com.go.launcherpad.workspace;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;

import com.go.component.CellLayout;

import java.lang.reflect.Method;

/**
 * 桌面屏幕容器
 * 
 */
public class WorkspaceScreen extends CellLayout {
	public WorkspaceScreen(Context context) {
		this(context, null);
	}

	public WorkspaceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkspaceScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	/**
	 * Desktop表格处理拖出点击功能
	 */
	protected void onDropOnWallpaper(int left, int top, int width, int height) {
		// Reuses the inherited mTempLocation array, which this call overwrites.
		final int[] position = mTempLocation;
		getLocationOnScreen(position);
		final View decorView = getRootView();
		// Example: screen origin (0,50) with a drop at left 100, top 200, size 80x40 sends
		// (140,270).
		sendWallpaperCommand(decorView, "android.home.drop", position[0] + left + width / 2, position[1] + top + height / 2,
				0, null);
	}

	/**
	 * 根据widget的位置和计算出来的位置, 调用wallpaper下的onCommand调用相应壁纸对鼠标位置的处理
	 * @param view
	 * @param action
	 * @param x
	 * @param y
	 * @param z
	 * @param extras
	 */
	public void sendWallpaperCommand(View view, String action, int x, int y, int z, Bundle extras) {
		if (view != null) {
			try {
				WallpaperManager wpm = WallpaperManager.getInstance(getContext());
				Method method = null;

				method = wpm.getClass().getMethod("sendWallpaperCommand",
						new Class[]{IBinder.class, String.class, int.class, int.class, int.class, Bundle.class});
				// The root view's window token identifies the window. Any reflection or invocation
				// failure is only printed.
				method.invoke(wpm, view.getWindowToken(), action, x, y, z, extras);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
