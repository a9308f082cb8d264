/*
 * For each frame, applyTransformation interpolates the angle, turns it into a camera rotation
 * about the X axis plus a push along Z, and pivots the result about the view's centre. The Camera
 * is created in initialize, so that must run before any frame is applied.
 */
package com.go.launcherpad.deletezone;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One face of a box that rolls about its horizontal axis: the view turns about its horizontal
 * centre line from one angle to another, and sinks back by the depth that a face of a box of the
 * view's height has at that angle. The roll's up or down movement comes from a translation that
 * runs beside it (see DeleteZone).
 */
public class CuboidRollAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private Camera mCamera;

    /**
     * @param in whether the face rolls into view or out of it; the angles alone give the turn, so
     *           both faces of one roll share this class
     */
    public CuboidRollAnimation(float fromDegrees, float toDegrees, int width, int height, boolean in) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = width / 2.0f;
        mCenterY = height / 2.0f;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        double radians = Math.toRadians(degrees);
        // Depth is half the height times (1 − cos angle): 0 at 0° and the full half-height at 90°.
        // For a 100 px tall view at 60° it is 50 × 0.5 = 25 px.
        float depth = (float) (mCenterY * (1.0 - Math.cos(radians)));
        final Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.translate(0.0f, 0.0f, depth);
        mCamera.rotateX(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // The pre- and post-translation move the pivot from the top-left corner to the centre, so
        // the face turns about its horizontal centre line.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
