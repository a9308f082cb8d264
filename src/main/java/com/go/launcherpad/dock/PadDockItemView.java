/*
 * An ImageView that shows the icon of one dock item. The two constructors let it be created from
 * code or inflated from a layout, and loadData copies the item's bitmap into the view.
 */
package com.go.launcherpad.dock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.go.data.DockItemInfo;

/**
 * 在dock上的每一个小图标
 */
public class PadDockItemView extends ImageView {
	
	public PadDockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public PadDockItemView(Context context) {
		super(context);
	}
	
	/**
	 * 给图标加载数据，显示该图标
	 * @param dockItemInfo
	 */
	public void loadData(DockItemInfo dockItemInfo) {
		// A null item leaves the image already shown unchanged.
		if (dockItemInfo != null) {
			this.setImageBitmap(dockItemInfo.itemIcon);
		}
	}
	
}
