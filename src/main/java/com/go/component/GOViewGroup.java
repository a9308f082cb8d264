/*
 * An abstract cell layout built on WidgetCellLayout that also serves as a FolderCreateContainer.
 * Its hideFolderAccept does nothing, so subclasses inherit a no-op unless they override it. The
 * three constructors only forward to the superclass.
 */
package com.go.component;

import android.content.Context;
import android.util.AttributeSet;

import com.go.component.folder.FolderCreateContainer;
import com.go.component.folder.FolderRingAnimator;

import mobi.intuitit.android.widget.WidgetCellLayout;

/**
 * 
 * 此类描述的是： 空方法实例，实现FolderCreateContainer的空实现
 * 
 */
public abstract class GOViewGroup extends WidgetCellLayout implements FolderCreateContainer {
    public GOViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GOViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GOViewGroup(Context context) {
        super(context);
    }

    @Override
    public void hideFolderAccept(FolderRingAnimator folderRingAnimator) {
    }
}
