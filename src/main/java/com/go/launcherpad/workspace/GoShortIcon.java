/*
 * Displays a ShortcutInfo as a text view with its icon above the label. The icon is found by name
 * among the application's drawables. Both the factory and update() resolve that drawable, set the
 * title, and then call refreshIcon. refreshIcon rescales the bitmap into a square and attaches it
 * as the top compound drawable.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.data.ShortcutInfo;
import com.go.launcherpad.R;

public class GoShortIcon extends BubbleTextView {

	public Drawable mIcon;


	public GoShortIcon(Context context) {
		super(context);
	}

	public GoShortIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoShortIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static GoShortIcon fromXml(int resId, Context context,
			ViewGroup root, ShortcutInfo irItemInfo) {
		GoShortIcon icon = (GoShortIcon) LayoutInflater.from(context).inflate(
				resId, root, false);
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
		// Resources.NotFoundException.
		int rid = context.getResources().getIdentifier(irItemInfo.icon_path,
				"drawable", "com.go.launcherpad");
		Drawable d = context.getResources().getDrawable(rid);
		icon.setText(irItemInfo.title);
		icon.mIcon = d;

		icon.setTag(irItemInfo);
		icon.refreshIcon();

		return icon;
	}

	@Override
	public void update() {
		super.update();

		// Only a ShortcutInfo tag causes the icon and title to be rebuilt. Any other tag leaves
		// them as BubbleTextView's update set them.
		Object object = getTag();
		if (object instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) object;
			Context context = getContext();
			int rid = context.getResources().getIdentifier(info.icon_path,
					"drawable", "com.go.launcherpad");
			Drawable d = context.getResources().getDrawable(rid);

			mIcon = d;

			setText(info.title);
			refreshIcon();
		}
	}

	
	/**
	 * The bitmap is rescaled to the app_icon_size edge. It is then drawn within bounds of the
	 * application_icon_size edge, and the view's own layout is sized to an app_icon_size square.
	 * mIcon must be a BitmapDrawable, or the cast throws ClassCastException.
	 */
	private void refreshIcon() {
		if (mIcon != null) {
			int size = (int) getResources().getDimension(R.dimen.application_icon_size);
			int size1 =(int) getResources().getDimension(R.dimen.app_icon_size);
			mIcon = resetImage((BitmapDrawable) mIcon, size1);
			mIcon.setBounds(0, 0, size , size );
			setCompoundDrawables(null, mIcon, null, null);
			setLayoutParams(new ViewGroup.LayoutParams(size1, size1));
		}
	}

	/**
	 * dpi is used as the target edge in pixels, and width and height are scaled separately, so the
	 * aspect ratio is not kept. Example: a 96x72 bitmap with dpi 72 gives scale_w 0.75 and scale_h
	 * 1.0, which produces a filtered 72x72 bitmap. The target density is then set to the
	 * display's, so the drawable's intrinsic size follows the screen's density.
	 */
	private Drawable resetImage(BitmapDrawable img, int dpi) {
		Bitmap srcImg = img.getBitmap();
		int w = srcImg.getWidth();
		int h = srcImg.getHeight();

		float scale_w = (float) dpi / w;
		float scale_h = (float) dpi / h;

		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(scale_w, scale_h);

		Bitmap desImg = Bitmap.createBitmap(srcImg, 0, 0, srcImg.getWidth(),
				srcImg.getHeight(), matrix, true);
		BitmapDrawable bd = new BitmapDrawable(desImg);
		bd.setTargetDensity(getContext().getResources().getDisplayMetrics());
		return bd;
	}
}
