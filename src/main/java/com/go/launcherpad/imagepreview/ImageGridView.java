package com.go.launcherpad.imagepreview;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;

/**
 * Grid of preview images; as many columns as cells of the given size fit.
 */
public class ImageGridView extends GridView {

    public ImageGridView(Context context, ImageGridParam param) {
        super(context);
        setNumColumns(AUTO_FIT);
        setColumnWidth(param.mWidth + param.mLeftPadding + param.mRightPadding);
        setStretchMode(STRETCH_SPACING);
        setGravity(Gravity.CENTER);
    }
}
