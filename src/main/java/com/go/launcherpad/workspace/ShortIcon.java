/*
 * Builds a launcher tile for one shortcut source: either an activity that can create shortcuts or,
 * when no ResolveInfo is given, the built-in GO shortcut entry. fromXml inflates the view, stores
 * a SystemShortcut wrapping the ResolveInfo as its tag, and sets the label and icon. update later
 * reads that tag back to rebuild both the same way. Both paths end in refreshIcon, which rescales
 * the bitmap, places it above the text and sizes the view as a square. Icons for real activities
 * come from ShortcutLoader's preview bitmap.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.data.SystemShortcut;
import com.go.launcherpad.R;

/**
 * 快捷入口
 */
public class ShortIcon extends BubbleTextView {
	
	/**
	 * Icon drawn above the label; once refreshIcon runs it holds the rescaled copy rather than the
	 * drawable first assigned.
	 */
	public Drawable mIcon;
	
	public ShortIcon(Context context) {
		super(context);
	}

	public ShortIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShortIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static ShortIcon fromXml(int resId, Context context, ViewGroup group, ResolveInfo itemInfo) {
		
		// With attachToRoot false the view comes back unattached for the caller to add, and the
		// layout's root must be a ShortIcon for the cast to hold.
		ShortIcon icon = (ShortIcon) LayoutInflater.from(context).inflate(resId, group, false);

		// The tag is set even for a null itemInfo, since update rebuilds label and icon from this
		// tag alone.
		icon.setTag(new SystemShortcut(itemInfo));

		if (itemInfo == null) {
			// GO 快捷方式
			String title = context.getResources().getString(R.string.gestureToastShortcut);
			icon.setText(title);
			icon.mIcon = context.getResources().getDrawable(R.drawable.goshortcut_icon);
		} else {
			ShortcutLoader sLoader = ShortcutLoader.getInstance(context);
			PackageManager packageManager = context.getPackageManager();
			icon.setText(itemInfo.loadLabel(packageManager).toString());
			Bitmap bmpBitmap = sLoader.getShortcutPreview(itemInfo);
			icon.mIcon = new BitmapDrawable(bmpBitmap);
		}
		
		icon.refreshIcon();

		return icon;
	}
	
	@Override
	public void update() {
		super.update();
		final Object tag = getTag();
		if (tag instanceof SystemShortcut) {
			final SystemShortcut itemInfo = (SystemShortcut) tag;
			final Context context = getContext();
			ShortcutLoader sLoader = ShortcutLoader.getInstance(context);
			PackageManager packageManager = context.getPackageManager();
			// Same split as in fromXml: without a ResolveInfo the tile shows the GO shortcut title
			// and icon, otherwise the label is reloaded through the package manager.
			if(itemInfo.mInfo != null) {
				setText(itemInfo.mInfo.loadLabel(packageManager).toString());
				Bitmap bmpBitmap = sLoader.getShortcutPreview(itemInfo.mInfo);
				mIcon = new BitmapDrawable(bmpBitmap);
				refreshIcon();
			} else {
				String title = context.getResources().getString(R.string.gestureToastShortcut);
				setText(title);
				mIcon = context.getResources().getDrawable(R.drawable.goshortcut_icon);
				refreshIcon();
			}
		}
	}

	/**
	 * Scales mIcon to app_icon_size pixels, draws it within application_icon_size bounds, and
	 * gives the view app_icon_size in both width and height; does nothing while mIcon is null.
	 */
	private void refreshIcon() {
		if (mIcon != null) {
			int iconSize = (int) getResources().getDimension(R.dimen.application_icon_size);
			int appSize = (int) getResources().getDimension(R.dimen.app_icon_size);
			mIcon = resetImage((BitmapDrawable) mIcon, appSize);
			mIcon.setBounds(0, 0, iconSize, iconSize);
			setCompoundDrawables(null, mIcon, null, null);
			// Replaces whatever layout params the inflater set with a plain square.
			setLayoutParams(new ViewGroup.LayoutParams(appSize, appSize));
		}
	};

	/**
	 * Each axis is scaled on its own so the result is exactly iconSize square; for example a 96x72
	 * bitmap with iconSize 48 gets factors 0.5 and about 0.667, yielding 48x48 with its aspect
	 * stretched, and filtering smooths the resample.
	 */
	private Drawable resetImage(BitmapDrawable drawable, int iconSize) {
		Bitmap srcImg = drawable.getBitmap();
		int width = srcImg.getWidth();
		int height = srcImg.getHeight();
		float scaleW = (float) iconSize / width;
		float scaleH = (float) iconSize / height;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(scaleW, scaleH);
		Bitmap desImg = Bitmap.createBitmap(srcImg, 0, 0, srcImg.getWidth(), srcImg.getHeight(), matrix, true);
		BitmapDrawable bd = new BitmapDrawable(desImg);
		// Ties the drawable to the screen's density so its intrinsic size is worked out against
		// the display the tile is shown on.
		bd.setTargetDensity(getContext().getResources().getDisplayMetrics());
		return bd;
	}
}
