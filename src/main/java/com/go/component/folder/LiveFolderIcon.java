/*
 * Builds the launcher icon of a live folder from its LiveFolderInfo and keeps that info as the
 * item the icon stands for. fromXml inflates the view and sets its title, tag and picture, and one
 * drawable serves both as the top compound drawable and for setCloseIcon. update refreshes only
 * the title, so a changed picture needs a new icon.
 */
package com.go.component.folder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.go.data.ItemInfo;
import com.go.data.LiveFolderInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragSource;

/**
 * Icon of a live folder on the screen: its title over the folder's own icon (bitmap or resource
 * of the providing app), else the plain folder icon. Nothing can be dropped into it.
 */
public class LiveFolderIcon extends FolderIcon {

	private LiveFolderInfo mLiveFolderInfo;

	public LiveFolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LiveFolderIcon fromXml(int resId, Context context, ViewGroup group, LiveFolderInfo folderInfo) {
		// The layout's root must be a LiveFolderIcon or the cast throws ClassCastException;
		// inflating with false leaves attaching to the caller.
		LiveFolderIcon icon = (LiveFolderIcon) LayoutInflater.from(context).inflate(resId, group, false);
		icon.mLiveFolderInfo = folderInfo;
		icon.setText(folderInfo.title);
		icon.setTag(folderInfo);
		Drawable drawable = getIcon(context, folderInfo);
		icon.setCloseIcon(drawable);
		icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		return icon;
	}

	private static Drawable getIcon(Context context, LiveFolderInfo info) {
		// The picture is chosen in order: the embedded bitmap, then a named drawable in the
		// providing package's resources, then the folder icon. Any failure in the lookup, such as
		// the package being gone, lands on the fallback.
		if (info.iconBitmap != null) {
			return new BitmapDrawable(context.getResources(), info.iconBitmap);
		}
		Intent.ShortcutIconResource res = info.iconResource;
		if (res != null) {
			try {
				Resources resources = context.getPackageManager().getResourcesForApplication(res.packageName);
				// With null type and package, getIdentifier needs a fully qualified name of the
				// form package:drawable/name and returns 0 when nothing matches.
				int id = resources.getIdentifier(res.resourceName, null, null);
				if (id != 0) {
					return resources.getDrawable(id);
				}
			} catch (Exception e) {
				// falls back to the folder icon
			}
		}
		return context.getResources().getDrawable(R.drawable.ic_launcher_folder);
	}

	@Override
	public boolean acceptDrop(DragSource source, Object dragInfo, boolean[] dragFromItself) {
		// Every drop is refused, so dragged items never enter a live folder.
		return false;
	}

	@Override
	public void update() {
		setText(mLiveFolderInfo.title);
	}

	@Override
	public ItemInfo getInfo() {
		return mLiveFolderInfo;
	}
}
