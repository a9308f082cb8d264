/*
 * Draws an animated ring: a background drawable and a top bitmap that grows from its centre, both
 * cut to the shape of a mask bitmap. An infinitely repeating scale animation is stepped by hand in
 * onDraw, and each frame calls invalidate to request the next one. clearAnimation and
 * startAnimation only toggle a flag that switches this drawing off and on.
 */
package com.go.launcherpad.productFeatureUpdate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.go.launcherpad.R;

public class UpdateRingView extends View {
	private Bitmap mMask;
	private Drawable mBg;
	private Context mContext;
	private int mWidth;
	private int mHight;
	private Paint mPaint;
	private PorterDuffXfermode mPDF = null;
	private Bitmap mTopBmp;
	private Animation mAiAnimation;
	private Transformation mTransformation = new Transformation();
	private boolean mIsClearAnimation = false;

	public UpdateRingView(Context context) {
		this(context, null);
	}

	public UpdateRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mMask = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.update_ring_mask)).getBitmap();
		mBg = mContext.getResources().getDrawable(R.drawable.update_ring_bg);
		// Copied into a mutable ARGB_8888 bitmap; its size sets the drawing layer and the
		// animation bounds.
		mTopBmp = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.update_ring_top)).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true);
		mWidth = mTopBmp.getWidth();
		mHight = mTopBmp.getHeight();
		mBg.setBounds(0, 0, mBg.getIntrinsicWidth(), mBg.getIntrinsicHeight());

		// Scales from 0.4 to 4.3 about the centre; initialize with the bitmap's size resolves the
		// 0.5 pivots, e.g. a 200x200 bitmap pivots at (100,100) and grows from 80px to 860px wide,
		// beyond the layer, which clips it.
		mAiAnimation = new ScaleAnimation(0.4f, 4.3f, 0.4f, 4.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAiAnimation.setRepeatMode(Animation.INFINITE);
		mAiAnimation.initialize(mWidth, mHight, mWidth, mHight);
		mAiAnimation.setDuration(1500);
		mAiAnimation.setInterpolator(new AccelerateInterpolator());
		mAiAnimation.setRepeatCount(Animation.INFINITE);
		mAiAnimation.startNow();

		// the mask keeps only the pixels inside the ring
		mPDF = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		mPaint = new Paint();
		mPaint.setXfermode(mPDF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mIsClearAnimation) {
			// An offscreen layer is needed so the DST_IN mask cuts only what was drawn in this
			// frame, not what lies beneath the view.
			int saveCount = canvas.saveLayer(0, 0, mWidth, mHight, null,
					Canvas.ALL_SAVE_FLAG);
			if (mBg != null) {
				mBg.draw(canvas);
				int matrixSaveCount = canvas.save();
				if (mAiAnimation != null) {
					long currentTime = AnimationUtils.currentAnimationTimeMillis();
					// The time is taken fresh on each frame, and startNow in init makes the first
					// frame begin at the animation's start.
					mAiAnimation.getTransformation(currentTime, mTransformation);
					canvas.concat(mTransformation.getMatrix());
				}
				canvas.drawBitmap(mTopBmp, 0, 0, null);
				// Restores only the scale matrix, so the mask is drawn unscaled at the origin.
				canvas.restoreToCount(matrixSaveCount);
			}
			// DST_IN keeps the already drawn pixels only where the mask is opaque, scaled by the
			// mask's alpha.
			canvas.drawBitmap(mMask, 0, 0, mPaint);
			canvas.restoreToCount(saveCount);
			// Requests another frame, which keeps the animation running for as long as the flag
			// stays false.
			invalidate();
		}
	}

	@Override
	public void clearAnimation() {
		// Overrides the View method to set only the flag; onDraw then draws nothing and stops
		// invalidating.
		mIsClearAnimation = true;
	}

	/**
	 * Does not invalidate, so drawing resumes at the next redraw the view receives.
	 */
	public void startAnimation() {
		mIsClearAnimation = false;
	}
}
