/*
 * Callback contract for multi-touch gestures: scale deltas, double taps, and swipes with
 * velocities and one of the direction codes below. Each callback returns a boolean.
 */
package com.go.launcherpad.gesture;

public interface OnMultiTouchListener {

    public static int DIRECTION_NONE = 0;
    public static int DIRECTION_LEFT = 1;
    public static int DIRECTION_RIGHT = 2;
    public static int DIRECTION_UP = 3;
    public static int DIRECTION_DOWN = 4;

    boolean onScale(PointInfo info, float deltaX, float deltaY);

    boolean onDoubleTap(PointInfo info);

    boolean onSwipe(PointInfo info, float xVelocity, float yVelocity, int direction);

}
