package com.go.component.folder;

import android.graphics.Rect;

/**
 * One grid cell. drawRect is where the item is laid out, and controlRect is the larger hit area
 * used while dragging.
 */
public class CustomUserFolderPosition {

	/**
	 * To draw view that is laid in its control rect
	 */
	public Rect drawRect = null;
	
	/**
	 * To detect if dragged view or clicked view is in
	 * or out of its control rect and calculate its new 
	 * position
	 */
	public Rect controlRect = null;
	
	public CustomUserFolderPosition() {
	}
}
