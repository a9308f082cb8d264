package com.go.launcherpad.imagepreview;

/**
 * Size and paddings of one cell of the image preview grid, in pixels.
 */
public class ImageGridParam {
    public int mWidth;
    public int mHeight;
    public int mLeftPadding;
    public int mTopPadding;
    public int mRightPadding;
    public int mBottomPadding;
}
