/*
 * A view that floats a bitmap in the drag layer while an item is placed. show adds it at the touch
 * point and starts a scale tween. move then keeps the bitmap under the finger, offset by the
 * registration point and half the bitmap size. startAnimationMoving slides it to a destination.
 * When the slide reaches its end value, remove posts its own removal and sends the workspace a
 * message to add the clicked view at the stored destination cell. show must run first, because
 * move and the slide both write into the layout params that show creates.
 */
package com.go.launcherpad.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.DragLayer;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.R;
import com.go.launcherpad.workspace.InterruptibleInOutAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class MovingView extends View implements TweenCallback {

    /**
     * Length in milliseconds of the slide to the destination.
     */
    private static final int DURATION = 350;
    private Bitmap mBitmap;
    private int mHalfWidth, mHalfHeight;

    private Paint mPaint;

    private int mRegistrationX, mRegistrationY;
    private InterruptibleInOutAnimator mAutoMovingAnimator;
    private float mValue;
    private int mStartX, mStartY;
    /**
     * Per-axis slope of the slide, set to twice the distance because the animator stops at 0.5
     * instead of 1.
     */
    private float mKx, mKy;

    private DragLayer.LayoutParams mLayoutParams;
    private int mDestCellX;
    private int mDestCellY;
    private Point mDragVisualizeOffset = null;

    private View mClickedView;
    private float mAnimationScale = 1.0f;
    SymmetricalLinearTween mTween;
	private float mScale = 1.0f;

    private DragLayer mDragLayer = null;

    public MovingView(View clickedView, DragLayer dragLayer, Context context, Bitmap bitmap, int registrationX, int registrationY,
                      int dragRegionLeft, int dragRegionTop, int dragRegionWidth, int dragRegionHeight) {
        super(context);
        mClickedView = clickedView;
        mDragLayer = dragLayer;
        mBitmap = bitmap;
        mHalfWidth = bitmap.getWidth() / 2;
        mHalfHeight = bitmap.getHeight() / 2;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mTween = new SymmetricalLinearTween(false, 110, this);
        initAotuMovingAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Skips the transform near full size. Otherwise it shifts the drawing by half the width
    	// lost to scaling, so the shrunk bitmap stays centred: a 100 px bitmap at scale 0.8 shifts
    	// by 10 px.
    	final float scale = mAnimationScale;
        if (mBitmap != null && !mBitmap.isRecycled()) {
	    	if (scale < 0.999f) {
	            float baseWidth = mBitmap.getWidth();
	            float scaleDist = (baseWidth - scale * baseWidth) / 2.0f;
	            
	            canvas.translate(scaleDist, scaleDist);
	            canvas.scale(scale, scale);
	        }
	        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Frees the bitmap as soon as the view leaves the window, and onDraw's null and recycled
    	// checks then keep a late draw from using it.
    	mBitmap.recycle();
    	mBitmap = null;
    }

	@Override
    public void onTweenValueChanged(float newValue, float oldValue) {
        // Maps a tween value from 0 to 1 onto a drawing scale that runs from 1/mScale up to 1;
        // with mScale at 1.0 this is always 1.
        mAnimationScale = ((mScale - 1.0f) * newValue + 1.0f) / mScale;
        invalidate();
    }

    @Override
    public void onTweenStarted() {

    }

    @Override
    public void onTweenFinished() {

    }

    public void setDragVisualizeOffset(Point point) {
        mDragVisualizeOffset = point;
    }

    public Point getDragVisualizeOffset() {
        return mDragVisualizeOffset;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        invalidate();
    }

    /**
     * Adds the view to the drag layer before giving it layout params, and places its top-left
     * corner at the touch point with custom positioning.
     */
    public void show(int touchX, int touchY) {
        mDragLayer.addView(this);

        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = mBitmap.getWidth();
        lp.height = mBitmap.getHeight();
        lp.x = touchX;
        lp.y = touchY;
        lp.customPosition = true;
        setLayoutParams(lp);
        mLayoutParams = lp;

        // Starts from the same value the tween callback gives at 0, so the first frame matches the
        // tween's start.
        mAnimationScale = 1.0f / mScale;
        mTween.start(true);
    }

    public void setDestCellXY(int cellX, int cellY) {
        mDestCellX = cellX;
        mDestCellY = cellY;
    }

    public void startAnimationMoving(int destX, int destY) {
        mStartX = mLayoutParams.x;
        mStartY = mLayoutParams.y;
        // Shifting left by 1 doubles the distance, so start + 0.5 * slope lands exactly on the
        // destination. For example, going from x 100 to 300 gives a slope of 400, and at value 0.5
        // x = 100 + 200 = 300.
        mKx = ((destX - mLayoutParams.x) << 1);
        mKy = ((destY - mLayoutParams.y) << 1);
        mAutoMovingAnimator.animateIn();
    }

    void move(int touchX, int touchY) {
        DragLayer.LayoutParams layoutParams = mLayoutParams;
        // Centres the bitmap on the registration point inside it, not on its top-left corner.
        int x = touchX - mRegistrationX - mHalfWidth;
        int y = touchY - mRegistrationY - mHalfHeight;

        layoutParams.x = x;
        layoutParams.y = y;
        mDragLayer.requestLayout();
    }

    void remove() {
        // Posting delays the removal until after the current callback, so the view is not pulled
        // from the drag layer while its own animation update is still running.
        post(new Runnable() {
            @Override
            public void run() {
                mDragLayer.removeView(MovingView.this);
                if (mClickedView != null) {
                    int[] cellXY = new int[]{mDestCellX, mDestCellY};
                    LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_ADD_ITEM_AUTO, -1, mClickedView, cellXY);
                    // Clearing the reference means a later call to remove only takes the view down
                    // and does not send the add message again.
                    mClickedView = null;
                }
            }
        });
    }

    private void initAotuMovingAnimator() {
        // The 0.5 passed here is the end value that the update listener below compares against to
        // decide when to remove the view.
        mAutoMovingAnimator = new InterruptibleInOutAnimator(DURATION, 0, 0.5f);
        mAutoMovingAnimator.getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (Float) animation.getAnimatedValue();
                DragLayer.LayoutParams layoutParams = mLayoutParams;
                layoutParams.x = (int) (mStartX + mValue * mKx);
                layoutParams.y = (int) (mStartY + mValue * mKy);
                mDragLayer.requestLayout();
                // Removal happens only when the animated value equals exactly 0.5, the end value
                // given to the animator.
                if (mValue == 0.5f) {
                    remove();
                }
            }
        });
    }
}
