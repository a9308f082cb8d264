package com.go.component.folder;

import android.content.Context;
import android.content.res.Resources;

import com.go.launcherpad.R;

/**
 * Folder layout metrics. Dimensions are float pixels from Resources.getDimension, scaled for
 * screen density. loadConfigData never sets folderRealRow or folderRealColumn, yet the content
 * view reads them as the grid size.
 */
public class CustomUserFolderConfig {

	/**
	 * Column of single open folder
	 */
	public int folderSettingColumn = 0;
	/**
	 * Rows of single open folder
	 */
	public int folderRealRow = 0;
	/**
	 * Each row's column number
	 */
	public int folderRealColumn = 0;
	/**
	 * Horizontal distance between two folder item
	 */
	public float folderItemHdistance = 0;
	/**
	 * Vertical distance between two folder item
	 */
	public float folderItemVdistance = 0;
	/**
	 * Width of folder item
	 */
	public float folderItemWidth = 0;
	/**
	 * Height of folder item
	 */
	public float folderItemHeight = 0;
	/**
	 * Padding top of first row item
	 */
	public float folderContentPaddingTop = 0;
	/**
	 * Padding bottom of last row item
	 */
	public float folderContentPaddingBottom = 0;
	/**
	 * Padding right of last column item
	 */
	public float folderContentPaddingRight = 0;
	/**
	 * Padding left of first column item
	 */
	public float folderContentPaddingLeft = 0;
	
	/**
	 * Edit text step edit height
	 */
	public float folderEidtHeight = 0;	
	/**
	 * Indicator step edit height
	 */
	public float folderIndicatorHeight = 0;
	/**
	 * Top padding of edit text
	 */
	public float folderEidtMarginTop = 0;

	/**
	 * Height of scroll view exclude height of content view,
	 * just for compute the middle content view height
	 */
	public float folderExceptContentHeight = 0;
	
	/**
	 * Width of scroll indicator arrow
	 */
	public float folderArrowWidth = 0;	
	/**
	 * Height of top scroll indicator arrow
	 */
	public float folderTopArrowHeight = 0;	
	/**
	 * Height of bottom scroll indicator arrow
	 */
	public float folderBottomArrowHeight = 0;	
	/**
	 * 	(Top indicator top padding + bottom indicator bottom) or
	 * any two parallel side
	 */
	public float folderArrowMargin = 0;		
	
	/**
	 * Horizontal scroll bar height and vertical scroll bar width
	 */
	public float folderScrollWidth = 0;	
	
	/**
	 * Loads the configure data from the context's resources
	 * 
	 * @param context context whose resources are read
	 */
	public void loadConfigData(Context context) {
		// With a null context or resources, every field keeps its current value, which is 0 on a
		// fresh instance.
		if(context != null) {
			Resources resources = context.getResources();
			if(resources != null) {
				folderSettingColumn = resources.getInteger(R.integer.folder_column);
				folderItemHdistance = resources.getDimension(R.dimen.folder_item_hdistance);
				folderItemVdistance = resources.getDimension(R.dimen.folder_item_vdistance);
				folderItemWidth = resources.getDimension(R.dimen.folder_item_width);
				folderItemHeight = resources.getDimension(R.dimen.folder_item_height);
				folderContentPaddingTop = resources.getDimension(R.dimen.folder_content_padding_top);
				folderContentPaddingBottom = resources.getDimension(R.dimen.folder_content_padding_bottom);
				folderContentPaddingRight = resources.getDimension(R.dimen.folder_content_padding_right);
				folderContentPaddingLeft = resources.getDimension(R.dimen.folder_content_padding_left);
				folderEidtHeight = resources.getDimension(R.dimen.folder_edit_height);
				folderIndicatorHeight = resources.getDimension(R.dimen.folder_indicator_height);
				folderEidtMarginTop = resources.getDimension(R.dimen.folder_edit_margin_top);
				folderArrowWidth = resources.getDimension(R.dimen.folder_arrow_width);
				folderTopArrowHeight = resources.getDimension(R.dimen.folder_top_arrow_height);
				folderBottomArrowHeight = resources.getDimension(R.dimen.folder_bottom_arrow_height);
				folderArrowMargin = resources.getDimension(R.dimen.folder_arrow_margin);
				folderScrollWidth = resources.getDimension(R.dimen.folder_scroll_width);
				// Derived rather than read, so it follows the three inputs. For example, a margin
				// of 4, an edit height of 40 and an indicator height of 10 give 54 px.
				folderExceptContentHeight = folderEidtMarginTop + folderEidtHeight + folderIndicatorHeight;
			}
		}
	}
}
