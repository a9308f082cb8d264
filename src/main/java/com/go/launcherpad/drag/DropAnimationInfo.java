/*
 * Carries the settings for the animation played when a dragged item is dropped: the target centre
 * point, duration, delay, final scale and an optional callback with end, cancel and update hooks.
 * The centre point starts at (-1, -1) and the scale at 1.0. setCellLayoutLocation fills in the
 * centre from a cell layout position. DragViewHolder wraps a drag layer's layout params so that an
 * animation can read and write x and y directly, and it keeps a separate scale value.
 */
package com.go.launcherpad.drag;

import android.content.Context;
import android.view.View;

import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.DragLayer;
import com.go.utils.Utilities;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class DropAnimationInfo {
    
    private int mDuration;
    private int mDelay;
    private float mFinalScale;
    /**
     * Two-element array holding [x, y]. getLocationCenterPoint returns this same array, so a
     * caller that writes into it changes the stored point.
     */
    private int[] mLocationCenterPoint;

    private AnimationCallback mCallback;

    public DropAnimationInfo() {
        mLocationCenterPoint = new int[2];
        mLocationCenterPoint[0] = -1;
        mLocationCenterPoint[1] = -1;

        mFinalScale = 1.0f;
    }
    public void setLocationCenterPoint(int x, int y) {
        mLocationCenterPoint[0] = x;
        mLocationCenterPoint[1] = y;
    }

    public void setCellLayoutLocation(CellLayout cellLayout, View dragView, int cellX, int cellY) {
        // Writes the cell's centre into the array in place, overwriting any earlier point.
        cellLayout.cellToRealCenterPoint(cellX, cellY, mLocationCenterPoint);

        // For icon text views, moves y from the cell centre to the icon centre. The icon centre
        // lies at paddingTop + bitmapHeight/2 from the top of the cell, and the cell centre lies
        // at cellHeight/2. With padding 8, icon 72 and cell 120 the shift is 8 + 36 - 60 = -16,
        // which moves the point up 16 px.
        if (dragView instanceof BubbleTextView) {
            BubbleTextView view = (BubbleTextView) dragView;
            int paddingTop = view.getPaddingTop();
            Context context = null;
            // Reads the icon height through the launcher's context when a launcher exists, and
            // otherwise through the cell layout's own context.
            if (LauncherApplication.getInstance().getLauncher() != null){
                context = LauncherApplication.getInstance().getLauncher().getContext();
            } else {
                context = cellLayout.getContext();
            }
            int bitmapHeight = Utilities.getScreenIconHeight(context);
            int cellHeight = cellLayout.getCellHeight();
            mLocationCenterPoint[1] += (paddingTop + bitmapHeight / 2 - cellHeight / 2);
        }
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void setFinalScale(float finalScale) {
        mFinalScale = finalScale;
    }

    public float getFinalScale() {
        return mFinalScale;
    }

    public int[] getLocationCenterPoint() {
        return mLocationCenterPoint;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getDelay() {
        return mDelay;
    }

    public void setAnimationCallback(AnimationCallback callback) {
        mCallback = callback;
    }

    public AnimationCallback getAnimationCallback() {
        return mCallback;
    }
    public interface AnimationCallback {
        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationUpdate(ValueAnimator animation);
    }

    public static class DragViewHolder {
        private DragLayer.LayoutParams mLayoutParams;
        private float mScale;
        /**
         * Keeps the layout params object itself, so setX and setY write straight into the params
         * the drag layer uses.
         */
        public DragViewHolder(DragLayer.LayoutParams layoutParams, float scale) {
            mLayoutParams = layoutParams;
            mScale = scale;
        }

        public void setX(int x) {
            mLayoutParams.x = x;
        }

        public void setY(int y) {
            mLayoutParams.y = y;
        }

        public void setScale(float scale) {
            mScale = scale;
        }

        public int getX() {
            return mLayoutParams.x;
        }

        public int getY() {
            return mLayoutParams.y;
        }

        public float getScale() {
            return mScale;
        }
    }
}
