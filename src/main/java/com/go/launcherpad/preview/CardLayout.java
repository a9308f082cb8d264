/*
 * A single card in a screen-preview grid: either an add card that shows a centered cross image, or
 * a preview card that draws a screen thumbnail with home and delete buttons over it. The
 * constructor takes cross images from the applied desk theme and falls back to bundled drawables.
 * It expects the static border, home and delete drawables to be set before any card is built.
 * Touches, clicks and long clicks on the card and its buttons become ICardEvent codes sent to the
 * registered listener, whose press flag stops a delete press from being handled twice. enlarge and
 * resume switch a drag state with scale animations, and recycle undoes that state and cancels any
 * pending redraw.
 */
package com.go.launcherpad.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.go.framework.LauncherApplication;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.DeskThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.SettingScreenInfo;

/**
 * ViewGroup Preview
 */
public class CardLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	private static final String TAG = "CardLayout";
	private static final float ZOOMRATE = 0.5f;
	/**
	 * mState is STATE_ENLARGE from enlarge until the next resume, so a repeated enlarge does not
	 * restart the zoom-in.
	 */
	private static final int STATE_NORMAL = 1;
	private static final int STATE_ENLARGE = 2;

	/**
	 * Card kind is fixed at construction: TYPE_ADD cards have only mCrossImage, while TYPE_PREVIEW
	 * cards use mPreview, mHome and mDel.
	 */
	static final int TYPE_ADD = 1;
	static final int TYPE_PREVIEW = 2;
	private Bitmap mPreview;
	/**
	 * Bounds returned by enlarge, grown by ENLARGE_FACTOR and offset by the given point; resume
	 * sets it back to null.
	 */
	private Rect mEnlargeRect;
	/**
	 * Origin for drawing mPreview; it must be set through setBgRect before a preview card that
	 * holds a bitmap is drawn.
	 */
	private Rect mBgRect;
	private int mType;
	/**
	 * hasContent returns the negation of this flag, and checkCanDelete sets it true exactly when
	 * there is no preview bitmap.
	 */
	private boolean mCanDelete;
	private int mIndex;
	private boolean mDrawingCacheEnabled;
	private boolean mIsCurrent;
	private boolean mIsHome;
	private ICardEventListener mListener;
	/**
	 * Shared by every card and read by the constructor, onLayout and the state setters, so they
	 * must be set before the first card is created.
	 */
	static Drawable sBorderImg;
	static Drawable sBorderLightImg;
	static Drawable sBorderDelImg;
	static Drawable sBorderDragImg;
	static Drawable sAddImg;
	static Drawable sHomeImg;
	static Drawable sLightHomeImg;
	static Drawable sDelImg;
	static Drawable sLightDelImg;
	private Drawable mCrossImgPress;
	private Drawable mCrossImgNormal;
	private int mState = STATE_NORMAL;
	private ImageButton mHome;
	private ImageButton mDel;
	private ImageView mCrossImage;
	/**
	 * Fractions of card size that anchor the buttons. For a 200-wide card, home's left edge is at
	 * (int)(200*0.027)=5 and delete's right edge is at (int)(200*0.973)=194; both bottoms sit at
	 * 97.3% of the height.
	 */
	private static final float LOCX = 0.027f;
	private static final float LOCY = 0.973f;
	/**
	 * Delay in milliseconds before mRunnable redraws the card after a configuration change.
	 */
	private static final int POSTTIME = 2000;
	static int sHomeImageWidth;
	static int sHomeImageHeight;
	static int sDelImageWidth;
	static int sDelImageHeight;
	private Runnable mRunnable;
	private Animation mZoomOutAnimation;
	private Animation mZoomInAnimation;
	private SettingScreenInfo mSettingScreenInfo = null;
	
	/**
	 * Scale used both by the drag zoom animations and for the size of mEnlargeRect.
	 */
	private static final float ENLARGE_FACTOR = 1.07f;
	private static final int POST_TIME_ANI = 250;

	/**
	 * Callback the card reports to; its press flag is shared across cards so that only one delete
	 * press counts at a time.
	 */
	public interface ICardEventListener {
		public void onCardEvent(CardLayout card, int type);
		/**
		 * @Title: setPressFlag
		 * @Description: 当多次点击的时候用到，一旦有一次起作用则不用判断.
		 * @param pressFlag
		 * @return: void
		 */
		public void setPressFlag(Boolean pressFlag);
		/**
		 * @Title: getPressFlag
		 * @Description: 拖动时判断是否该动作已经执行可以返回
		 * @return: boolean
		 */
		public Boolean getPressFlag();

		public Bundle getGoWidgetData();
		
	}

	/**
	 * bd and canDel are kept only for preview cards; add cards ignore them.
	 */
	public CardLayout(Context context, int type, Bitmap bd, boolean canDel) {
		super(context);
		mType = type;
		Resources resources = getResources();
		
		boolean isUsedTheme = ThemeManager.getInstance(getContext()).isApplyTheme();
		
		
		
		if (isUsedTheme) {
			ThemeBean bean = ThemeManager.getInstance(getContext()).getThemeBean(3);
			
			DeskThemeBean dtb = null;
			// Only a DeskThemeBean result supplies cross images; any other result, or none, falls
			// back to the bundled add images.
			if (null != bean && bean instanceof DeskThemeBean) {
			dtb = (DeskThemeBean) bean;
			}
			if (dtb != null) {
				
				String dynamicUrl = dtb.mPreviewBean.mPreviewIconStyle.mPreviewCrossNormal.mImage;
				Drawable drawableCrossNormal = ImageExplorer.getInstance(getContext()).getDrawable(dynamicUrl);
				
				// Each state falls back on its own, so a theme may replace just the normal image
				// or just the pressed one.
				if (drawableCrossNormal == null) {
					mCrossImgNormal = resources.getDrawable(R.drawable.preview_add);
				}
				else {
					mCrossImgNormal = drawableCrossNormal;
				}
				
				dynamicUrl = dtb.mPreviewBean.mPreviewIconStyle.mPreviewCrossPress.mImage;
				Drawable drawableCrossPress = ImageExplorer.getInstance(getContext()).getDrawable(dynamicUrl);
				
				if (drawableCrossPress == null) {
					mCrossImgPress = resources.getDrawable(R.drawable.preview_add_light);
				}
				else {
					mCrossImgPress = drawableCrossPress;
				}
			}
			else {
				mCrossImgNormal = resources.getDrawable(R.drawable.preview_add);
				mCrossImgPress = resources.getDrawable(R.drawable.preview_add_light);
			}
		}
		else {
			mCrossImgNormal = resources.getDrawable(R.drawable.preview_add);
			mCrossImgPress = resources.getDrawable(R.drawable.preview_add_light);
		}
		
		if (mType == TYPE_ADD) {
			mCrossImage = new ImageView(context);
			mCrossImage.setBackgroundDrawable(mCrossImgNormal);
			this.setBackgroundDrawable(sAddImg);
		} else {
			mPreview = bd;
			mCanDelete = canDel;
			this.setBackgroundDrawable(sBorderImg);
			mHome = new ImageButton(context);
			mHome.setBackgroundColor(Color.TRANSPARENT);
			mHome.setImageDrawable(sHomeImg);
			mHome.setOnClickListener(this);
			mHome.setFocusable(false);

			mDel = new ImageButton(context);
			mDel.setBackgroundColor(Color.TRANSPARENT);
			mDel.setImageDrawable(sDelImg);
			// The touch listener on mDel lets onTouch highlight the button and set the listener's
			// press flag on touch down.
			mDel.setOnTouchListener(this);
			mDel.setOnClickListener(this);
			mDel.setFocusable(false);
			// Only the two buttons become children; mCrossImage is never added, so onLayout and
			// dispatchDraw position and draw it by hand.
			addView(mDel);
			addView(mHome);
			
		}
		setOnTouchListener(this);
		setClickable(true);
		setOnClickListener(this);
		setLongClickable(true);
		setOnLongClickListener(this);
		mRunnable = new RefrashCardThread();
		LauncherPref pref = LauncherApplication.getSettings();
		mSettingScreenInfo = SettingScreenInfo.getInstance(pref);

	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public void setBgRect(Rect rect) {
		mBgRect = rect;
	}
	
	public void setPreViewInfo(Bitmap bitmap, boolean canDelete) {
		mPreview = bitmap;
		mCanDelete = canDelete;
	}

	/**
	 * Recycles the previous bitmap before replacing it, so a caller must not keep using a bitmap
	 * it passed in earlier. A null bitmap leaves the card with no preview and leaves mCanDelete
	 * unchanged.
	 */
	public void reSetPreview(Bitmap bitmap, boolean canDelete) {
		if (mPreview != null) {
			mPreview.recycle();
			mPreview = null;
			destroyDrawingCache();
		}
		if (bitmap != null) {
			mPreview = bitmap;
			mCanDelete = canDelete;
			invalidate();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Does nothing for add cards or when the value is unchanged; otherwise it swaps the home icon
	 * between its lit and plain images.
	 */
	public void setHome(boolean isHome) {
		if (mType == TYPE_ADD) {
			return;
		}
		if (mIsHome == isHome) {
			return;
		}
		mIsHome = isHome;
		
		mHome.setImageDrawable(mIsHome ?
				sLightHomeImg : sHomeImg);
		
		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn here at their layout offsets instead of through super.dispatchDraw,
		// which puts the thumbnail beneath the buttons.
		if (canvas == null)
			return;
		if (mType == TYPE_PREVIEW) {
			if (mPreview != null) {
				canvas.drawBitmap(mPreview, mBgRect.left, mBgRect.top, null);
			}

			// 按按钮的实际布局位置绘制
			if (mHome != null) {
				int x = mHome.getLeft();
				int y = mHome.getTop();
				canvas.save();
				canvas.translate(x, y);
				mHome.draw(canvas);
				canvas.restore();
			}

			if (mDel != null) {
				int x = mDel.getLeft();
				int y = mDel.getTop();
				canvas.save();
				canvas.translate(x, y);
				mDel.draw(canvas);
				canvas.restore();
			}
		} else if (mType == TYPE_ADD) {
			if (mCrossImage != null) {
				int x = mCrossImage.getLeft();
				int y = mCrossImage.getTop();
				canvas.save();
				canvas.translate(x, y);
				mCrossImage.draw(canvas);
				canvas.restore();
			}
		}

	}

	public void setEventListener(ICardEventListener listener) {
		this.mListener = listener;
	}

	public boolean isHome() {
		return mIsHome;
	}

	public boolean hasContent() {
		return !mCanDelete;
	}
	public void checkCanDelete() {
		mCanDelete = mPreview == null;
	}

	/**
	 * While the card is already enlarged, this returns the same rect. inset with a negative amount
	 * grows the rect: for a 200x100 card, (1-1.07)/2*200 gives -7 and *100 gives -3, so the rect
	 * becomes (-7,-3,207,103) before it is offset by (x,y).
	 */
	public Rect enlarge(int x, int y) { // 放大
		if (mState == STATE_ENLARGE) {
			return mEnlargeRect;
		}
		mState = STATE_ENLARGE;
		int width = this.getWidth();
		int heigth = this.getHeight();

		mEnlargeRect = new Rect(0, 0, width, heigth);
		mEnlargeRect.inset((int) ((1 - ENLARGE_FACTOR) / 2 * width), (int) ((1 - ENLARGE_FACTOR) / 2 * heigth));
		mEnlargeRect.offset(x, y);
		this.setBackgroundDrawable(sBorderDragImg);
		startAnimation(getZoomInAnimation());
		postInvalidate();
		return mEnlargeRect;
	}

	public void resume() {
		// The zoom-out lasts 1 ms and does not fill after, so the card snaps back to normal size;
		// clearClickState restores the border.
		if (mState == STATE_ENLARGE) {
			mEnlargeRect = null;
			clearClickState();
			startAnimation(getZoomOutAnimation());
		}
		mState = STATE_NORMAL;
		this.postInvalidate();
	}

	/**
	 * Clears the enlarged state and the animation, and removes the redraw posted by
	 * onConfigurationChanged.
	 */
	public void recycle() {
		resume();
		this.clearAnimation();
		removeCallbacks(mRunnable);
	}

	/**
	 * Add cards have no current border; for preview cards the lit border marks the current screen.
	 */
	public void setCurrent(boolean isCurrent) {

		if (mType == TYPE_ADD) {
			return;
		}
		if (mIsCurrent == isCurrent) {
			return;
		}
		mIsCurrent = isCurrent;
		this.setBackgroundDrawable(mIsCurrent ?
				sBorderLightImg : sBorderImg);
		postInvalidate();

	}

	public boolean isCurrent() {

		return mIsCurrent;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch handling runs only for a SenseWorkspace listener. With any other listener, or
		// none, the touch is consumed by returning true, which stops click handling on this card
		// and on mDel.
		if (mListener instanceof SenseWorkspace) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v == this && mType == TYPE_ADD) {
					if (mCrossImage != null) {
						mCrossImage.setBackgroundDrawable(mCrossImgPress);
						this.invalidate();
					}
				} else if (v == mDel) {
					// A press flag that is already set means another delete press is under way, so
					// this press is consumed and ignored.
					if ((mListener instanceof SenseWorkspace) && mListener.getPressFlag())
						return true;
					mListener.setPressFlag(true);
					setBackgroundDrawable(sBorderDelImg);
					mDel.setImageDrawable(sLightDelImg);
				}
				// Returning false lets the usual click and long-click handling still run after the
				// down event is reported.
				mListener.onCardEvent(this, ICardEvent.TOUCH_DOWN);
				return false;
			case MotionEvent.ACTION_CANCEL:
			// Both actions restore the normal images and release the shared press flag.
			case MotionEvent.ACTION_POINTER_UP:
				clearClickState();
				mListener.setPressFlag(false);
				break;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		// A locked screen only shows a toast through the main view; the card neither starts a drag
		// nor highlights.
		if (mSettingScreenInfo.isLockScreen()) {
			LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
		} else {
		  if (mType != TYPE_ADD) {
			setBackgroundDrawable(sBorderDragImg);
			mListener.onCardEvent(this, ICardEvent.PREVIEW_LONG_CLICK);
			// Returning true consumes the long click so that no click follows it.
			return true;
		  } else {
			if (mCrossImage != null) {
				mCrossImage.setBackgroundDrawable(mCrossImgPress);
				this.invalidate();
			}
		  }
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			Log.i(TAG, "no register listener");
			return;
		}
		// Home, delete and add are blocked on a locked screen; a plain preview click still goes
		// through.
		if (v == mHome || v == mDel
				|| (v == this && mType == TYPE_ADD)) {
			if (mSettingScreenInfo.isLockScreen()) {
				LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
				return;
			}
		}
		if (v == mHome) {
			mListener.onCardEvent(this, ICardEvent.HOME_CLICK);
		} else if (v == mDel) {
			// Delete is reported only to a SenseWorkspace listener whose press flag is clear.
			if (!(mListener instanceof SenseWorkspace)
					|| mListener.getPressFlag())
				return;
			mListener.onCardEvent(this, ICardEvent.DEL_CLICK);
		} else if (v == this) {
			clearClickState();
			if (mType != TYPE_ADD) {
				boolean isEnoughSpace = true;
				if (isEnoughSpace){
					mListener.onCardEvent(this, ICardEvent.PREVIEW_CLICK);
				}else {
					setBackgroundDrawable(sBorderDelImg);
					Handler handler = new Handler(); 
					Runnable r = new Runnable() { 
						public void run() {  
							setBackgroundDrawable(sBorderImg);
						} 
					};
					handler.postDelayed(r, 500);
				}
			} else {
				mListener.onCardEvent(this, ICardEvent.ADD_CLICK);
			}
		}
	}

	private class RefrashCardThread implements Runnable {

		@Override
		public void run() {
			CardLayout.this.invalidate();
		}

	}

	/**
	 * The flag is set only after buildDrawingCache succeeds, so a build that fails is tried again
	 * on the next call.
	 */
	void enableDrawingCache() {
		if (!mDrawingCacheEnabled) {
			this.setDrawingCacheEnabled(true);
			this.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
			try {
				buildDrawingCache(true);
				mDrawingCacheEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child positions are computed again only when this view's bounds change.
		if (changed) {
			if (mType == TYPE_PREVIEW) {
				// 删除按钮沿用主页按钮的高度
				int height = 0;
				// height stays 0 when mHome is null, and the delete button then gets zero height.
				if (mHome != null) {
					int width = sHomeImg.getIntrinsicWidth();
					height = sHomeImg.getIntrinsicHeight();
					int x = (int) ((r - l) * LOCX);
					int y = (int) ((b - t) * LOCY);
					mHome.layout(x, y - height, x + width, y);
				}

				if (mDel != null) {
					int width = sDelImg.getIntrinsicWidth();
					int x = (int) ((r - l) * LOCY);
					int y = (int) ((b - t) * LOCY);
					mDel.layout(x - width, y - height, x, y);
				}
			} else if (mType == TYPE_ADD) {
				if (mCrossImage != null) {
					int width = mCrossImage.getBackground().getIntrinsicWidth();
					int height = mCrossImage.getBackground().getIntrinsicHeight();
					// Centers the cross: for a card 200 wide and an image 40 wide, x = (200-40)>>1
					// = 80.
					int x = (r - l - width) >> 1;
					int y = (b - t - height) >> 1;
					mCrossImage.layout(x, y, x + width, y + height);
				}
			}
		}
	}

	final int getType() {
		return mType;
	}

	/**
	 * Returns pressed or dragged visuals to rest: the border matches mIsCurrent, the delete icon
	 * goes back to plain, and the cross goes back to its normal image.
	 */
	void clearClickState() {
		if (mType != TYPE_ADD) {
			this.setBackgroundDrawable(mIsCurrent ? sBorderLightImg : sBorderImg);
			if(mDel != null) mDel.setImageDrawable(sDelImg);
		} else {
			if (mCrossImage != null) {
				mCrossImage.setBackgroundDrawable(mCrossImgNormal);
				this.invalidate();
			}
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Redraws two seconds later through mRunnable; recycle removes this callback if it is
		// still pending.
		this.postDelayed(mRunnable, POSTTIME);
	}
	
	private Animation getZoomInAnimation() {
		if (mZoomInAnimation == null) {
			// Scales around the center and holds 1.07 after it ends through fill-after; an
			// OvershootInterpolator with tension 0 decelerates without overshooting.
			mZoomInAnimation = new ScaleAnimation(1.0f, ENLARGE_FACTOR, 1.0f, ENLARGE_FACTOR,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mZoomInAnimation.setInterpolator(new OvershootInterpolator(0.0f));
			mZoomInAnimation.setDuration(POST_TIME_ANI);
			mZoomInAnimation.setFillAfter(true);
			mZoomInAnimation.setFillEnabled(true);
		}
		
		return mZoomInAnimation;
	}
	
	private Animation getZoomOutAnimation() {
		if (mZoomOutAnimation == null) {
			// Reverses the zoom-in over 1 ms and does not hold its end state.
			mZoomOutAnimation = new ScaleAnimation(ENLARGE_FACTOR, 1.0f, ENLARGE_FACTOR, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			mZoomOutAnimation.setInterpolator(new OvershootInterpolator(0.0f));
			mZoomOutAnimation.setDuration(1);
		}
		
		return mZoomOutAnimation;
	}
	
}
