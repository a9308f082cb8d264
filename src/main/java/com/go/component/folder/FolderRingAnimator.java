/*
 * Tracks the ring sizes drawn around a folder icon preview and animates them between a resting
 * size and a 15% larger accept size. The constructor loads the preview dimensions and ring
 * drawables into static fields, and every new instance overwrites them. animateToAcceptState and
 * animateToNaturalState each cancel the other's animator before starting their own. Each frame
 * recomputes mOuterRingSize and mInnerRingSize and invalidates the view group given to
 * setViewGroup. When the shrink finishes, that group is asked to hide this ring, and cleanup drops
 * references and cancels both animators.
 */
package com.go.component.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.go.component.GOViewGroup;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 
 * 跟踪文件夹图标预览圆环的大小，并在接受拖放状态与普通状态之间以缩放动画切换
 * 
 */
public class FolderRingAnimator implements ICleanup {

	/**
	 * At the full accept state a ring is 1.15 times sPreviewSize, so a 100 px preview grows to 115
	 * px.
	 */
	private static final float OUTER_RING_GROWTH_FACTOR = 0.15f;
	private static final float INNER_RING_GROWTH_FACTOR = 0.15f;

	// These properties are shared between all Folder ring animators
	// 这些属性是在所有Folder ring 动画之间共享的
	public static Drawable sSharedOuterRingDrawable = null;
	/**
	 * The shared drawables are reloaded by each animateToAcceptState call as well, so they follow
	 * the theme in force when a drag begins.
	 */
	public static Drawable sSharedInnerRingDrawable = null;
	/**
	 * -1 means no instance has yet loaded the dimension resources.
	 */
	public static int sPreviewSize = -1;
	public static int sPreviewPadding = -1;
	public static int sHeightIncrement = 0;

	// dragging over the page, causing the FolderIcon to grow as drop target
	// 缩放状态
	private ValueAnimator mAcceptAnimator;
	private ValueAnimator mNeutralAnimator;

	/**
	 * Current ring sizes in pixels. They are zero until the first animation frame, then lie
	 * between sPreviewSize and 1.15 × sPreviewSize.
	 */
	public float mOuterRingSize;
	public float mInnerRingSize;
	public FolderIcon mFolderIcon = null;
	/**
	 * Grid cell the ring is drawn over, read back through getCell.
	 */
	public int mCellX;
	public int mCellY;
	public Drawable mOuterRingDrawable = null;
	public Drawable mInnerRingDrawable = null;
	private GOViewGroup mViewGroup = null;

	private Context mContext;

	private static final int CONSUMPTION_ANIMATION_DURATION = 100;

	/**
	 * Every construction rewrites the static fields, so the most recently built instance's context
	 * and theme decide the shared values.
	 */
	public FolderRingAnimator(Context context, FolderIcon folderIcon) {
		mContext = context;
		mFolderIcon = folderIcon;
		Resources res = context.getResources();

		sPreviewSize = res.getDimensionPixelSize(R.dimen.folder_preview_size);
		sPreviewPadding = res.getDimensionPixelSize(R.dimen.folder_preview_padding);

		// 从主题中获取文件夹图标
		sSharedOuterRingDrawable = getFolderDrawableById(R.drawable.portal_ring_outer_holo);
		sSharedInnerRingDrawable = getFolderDrawableById(R.drawable.portal_ring_inner_holo);

		sHeightIncrement = res.getDimensionPixelSize(R.dimen.folder_height_increment);
	}

	/** 转到接受状态 当用户拖一个应用在文件夹图标上时 */

	public void animateToAcceptState() {
		// 从主题中获取文件夹图标
		mOuterRingDrawable = getFolderDrawableById(R.drawable.portal_ring_outer_holo);
		mInnerRingDrawable = getFolderDrawableById(R.drawable.portal_ring_inner_holo);

		sSharedOuterRingDrawable = getFolderDrawableById(R.drawable.portal_ring_outer_holo);
		sSharedInnerRingDrawable = getFolderDrawableById(R.drawable.portal_ring_inner_holo);

		// Cancelling a running shrink stops its frame updates from competing with the grow started
		// below.
		if (mNeutralAnimator != null) {
			mNeutralAnimator.cancel();
		}
		mAcceptAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAcceptAnimator.setDuration(CONSUMPTION_ANIMATION_DURATION);
		mAcceptAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				final float percentComplete = (Float) animation.getAnimatedValue();

				// percentComplete runs from 0 to 1, so the size grows linearly. At 0.5 with a 100
				// px preview it is 107.5 px.
				mOuterRingSize = sPreviewSize * (1 + percentComplete * OUTER_RING_GROWTH_FACTOR);
				mInnerRingSize = sPreviewSize * (1 + percentComplete * INNER_RING_GROWTH_FACTOR);
				if (mViewGroup != null) {
					mViewGroup.invalidate();
				}
			}
		});
		mAcceptAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		mAcceptAnimator.start();
	}

	public void animateToNaturalState() {
		if (mAcceptAnimator != null) {
			mAcceptAnimator.cancel();
		}
		mNeutralAnimator = ValueAnimator.ofFloat(0f, 1f);
		mNeutralAnimator.setDuration(CONSUMPTION_ANIMATION_DURATION);
		mNeutralAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float percentComplete = (Float) animation.getAnimatedValue();

				// The same formula runs backward: at 0 the size is 1.15 × sPreviewSize and at 1 it
				// is sPreviewSize. The shrink starts from the full accept size rather than from
				// wherever a cancelled grow stopped.
				mOuterRingSize = sPreviewSize * (1 + (1 - percentComplete) * OUTER_RING_GROWTH_FACTOR);
				mInnerRingSize = sPreviewSize * (1 + (1 - percentComplete) * INNER_RING_GROWTH_FACTOR);
				if (mViewGroup != null) {
					mViewGroup.invalidate();
				}
			}
		});
		mNeutralAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The ring is removed from the view group only after the shrink ends, so it stays
				// visible while shrinking.
				if (mViewGroup != null) {
					mViewGroup.hideFolderAccept(FolderRingAnimator.this);
				}
			}
		});
		mNeutralAnimator.start();
	}

	/**
	 * The caller supplies an array of at least two elements; x goes to loc[0] and y to loc[1].
	 */
	public void getCell(int[] loc) {
		loc[0] = mCellX;
		loc[1] = mCellY;
	}

	public void setCell(int x, int y) {
		mCellX = x;
		mCellY = y;
	}

	public void setViewGroup(GOViewGroup layout) {
		mViewGroup = layout;
	}

	public float getOuterRingSize() {
		return mOuterRingSize;
	}

	public float getInnerRingSize() {
		return mInnerRingSize;
	}

	@Override
	public void cleanup() {
		// Both animators are cancelled as well as dropped, so no later frame writes sizes for a
		// released ring.
		mViewGroup = null;
		mFolderIcon = null;
		mOuterRingDrawable = null;
		mInnerRingDrawable = null;
		if (mAcceptAnimator != null) {
			mAcceptAnimator.cancel();
			mAcceptAnimator = null;
		}
		if (mNeutralAnimator != null) {
			mNeutralAnimator.cancel();
			mNeutralAnimator = null;
		}
	}

	/**
	 * get image from theme, falling back to the default resource
	 * 
	 * @param resId
	 * @return Drawable
	 */
	private Drawable getFolderDrawableById(int resId) {
		// A theme image is used only when a theme is applied and its folder bean yields a drawable
		// for this id. Otherwise the packaged resource is returned.
		Drawable drawable = null;
		if (ThemeManager.getInstance(mContext).isApplyTheme()) {
			// 通过主题管理者获取图标主题
			FolderThemeBean folderThemeBean = (FolderThemeBean) (ThemeManager.getInstance(mContext)
					.getThemeBean(7));
			ImageExplorer imageExplorer = ImageExplorer.getInstance(mContext);
			if (folderThemeBean != null) {
				// Only the two ring ids are mapped. Any other id leaves drawable null and falls
				// through to the packaged resource.
				switch (resId) {
					case R.drawable.portal_ring_inner_holo :
						drawable = imageExplorer.getDrawable(folderThemeBean
								.getPortalRingInnerHoloString());
						break;
					case R.drawable.portal_ring_outer_holo :
						drawable = imageExplorer.getDrawable(folderThemeBean
								.getPortalRingOuterHoloString());
						break;
				}
			}
		}
		if (drawable == null) {
			drawable = mContext.getResources().getDrawable(resId);
		}
		return drawable;
	}
}
