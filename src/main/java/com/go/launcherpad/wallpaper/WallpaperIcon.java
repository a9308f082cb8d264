/*
 * Shows one wallpaper entry as a tile that holds an image view and a text label, in one of two
 * modes. In the go mode, the image comes from the item's own Resources object and the label is
 * hidden. In the base mode, the item's icon is centered over a fixed background and its text is
 * shown. Static factories inflate the layout and store the item both as the view tag and in a
 * field before filling the children. The setters do the same for a view being reused. Child views
 * are looked up on the first refresh and cached after that.
 */
package com.go.launcherpad.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.R;
import com.go.utils.OutOfMemoryHandler;

public class WallpaperIcon extends RelativeLayout {

	// wallpaper icon type, become GoWallpaperInfo or BaseWallpaperInfo
	public static final int GO_WALLPAPER = 1;
	public static final int OTHER_WALLPAPER = 2;

	/**
	 * wallapper icon info
	 */
	private WallpaperHelper.GoWallpaperItem mGoItemInfo;
	private WallpaperHelper.BaseWallpaperItem mBaseItemInfo;

	private ImageView mImageView;
	private TextView mTextView;

	public WallpaperIcon(Context context) {
		super(context);
	}

	public WallpaperIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WallpaperIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflates with attachToRoot false, so the caller adds the tile itself. The layout's root
	 * element must be a WallpaperIcon, or the cast throws ClassCastException.
	 */
	public static WallpaperIcon fromXmlGoWallpaper(int resId, Context context,
			ViewGroup root, WallpaperHelper.GoWallpaperItem goItemInfo) {
		WallpaperIcon icon = (WallpaperIcon) LayoutInflater.from(context)
				.inflate(resId, root, false);
		icon.setTag(goItemInfo);
		icon.mGoItemInfo = goItemInfo;

		icon.refresh();

		return icon;
	}

	public static WallpaperIcon fromXmlBaseWallpaper(int resId,
			Context context, ViewGroup root, WallpaperHelper.BaseWallpaperItem baseItemInfo) {
		WallpaperIcon icon = (WallpaperIcon) LayoutInflater.from(context)
				.inflate(resId, root, false);
		icon.setTag(baseItemInfo);
		icon.mBaseItemInfo = baseItemInfo;

		icon.refreshBase(icon);

		return icon;
	}

	/**
	 * Loads the image from the item's Resources. If that Resources is null, or decoding runs out
	 * of memory, d stays null and the image view keeps whatever background it had.
	 */
	private void refresh() {
		WallpaperHelper.GoWallpaperItem goItemInfo = mGoItemInfo;

		if (mImageView == null) {
			mImageView = (ImageView) findViewById(R.id.icon_view);
		}

		if (mTextView == null) {
			mTextView = (TextView) findViewById(R.id.icon_text);
		}
		// The label is hidden for every go item, including on a reused tile that last showed a
		// base item.
		mTextView.setVisibility(View.GONE);
		Resources res = goItemInfo.mResource;// 图片的资源
		Drawable d = null;
		try {
			if (res != null) {
				d = res.getDrawable(goItemInfo.mImageResId);
			}
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
		}
		if (d != null) {
			mImageView.setBackgroundDrawable(d);
		}
	}

	/**
	 * Both callers pass the instance itself, so findViewById on this looks up that same tile's
	 * children.
	 */
	private void refreshBase(WallpaperIcon icon) {
		if (icon != null) {
			if (icon.mImageView == null) {
				icon.mImageView = (ImageView) findViewById(R.id.icon_view);
			}

			if (icon.mTextView == null) {
				icon.mTextView = (TextView) findViewById(R.id.icon_text);
				// The label is made visible only when it is first looked up. If setSelected later
				// hides it, a later refresh of a base item does not show it again.
				icon.mTextView.setVisibility(View.VISIBLE);
			}

			WallpaperHelper.BaseWallpaperItem baseItemInfo = icon.mBaseItemInfo;
			// 更换默认的自带壁纸
			icon.mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			icon.mImageView
					.setBackgroundResource(R.drawable.wallpaper_icon_other_bg);
			icon.mImageView.setImageDrawable(baseItemInfo.icon);
			// A null text leaves the previous label text in place on a reused tile.
			if (baseItemInfo.text != null) {
				icon.mTextView.setText(baseItemInfo.text);
			}
		}
	}

	public void setWallpaperItem(WallpaperHelper.GoWallpaperItem wallpaperItem) {
		mGoItemInfo = wallpaperItem;
		setTag(wallpaperItem);
		refresh();
	}

	public void setBaseWallpaperItem(WallpaperHelper.BaseWallpaperItem wallpaperItem) {
		mBaseItemInfo = wallpaperItem;
		setTag(wallpaperItem);
		refreshBase(this);
	}

	public WallpaperHelper.GoWallpaperItem getWallpaperItem() {
		return mGoItemInfo;
	}

	public WallpaperHelper.BaseWallpaperItem getBaseWallpaperItem() {
		return mBaseItemInfo;
	}

	/**
	 * Only hides the label and does not call super, so the view's selected state is left
	 * unchanged. It needs mTextView to be cached already, which means a refresh must have run
	 * first.
	 */
	@Override
	public void setSelected(boolean selected) {
		mTextView.setVisibility(View.GONE);
	}

}
