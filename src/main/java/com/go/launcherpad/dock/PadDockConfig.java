/*
 * Holds dock layout sizes as public floats that are filled by one call to loadConfigData from
 * Android resources. Until that call every field is 0 except dockEditScale, which starts at 1.0.
 * Item width and height are scaled by the ratio of the icon size chosen in settings to the default
 * app icon size, so dock items grow and shrink with the launcher icons.
 */
package com.go.launcherpad.dock;

import android.content.Context;
import android.content.res.Resources;

import com.go.launcherpad.R;
import com.go.launcherpad.pref.SettingScreenInfo;

public class PadDockConfig {

    /**
     * dock总高度
     */
    public float dockLayoutHeight;

    /**
     * 该值是动态调整dock时小图标之间的最小距离。
     */
    public float dockItemMinDistance;

    /**
     * dock左右留白的距离
     */
    public float dockMarginLeft;
    public float dockMarginRight;
    /**
     * 每个桌面图标的宽度。
     */
    public float itemWidth;

    /**
     * 桌面图标的高度
     */
    public float itemHeight;

    /**
     * 以下是dock的padding值的各方向
     */
    public float paddingTop;
    public float paddingBottom;
    public float paddingRight;
    public float paddingLeft;

    /**
     * dock编辑模式状态时，dock缩小的比率
     */
    public float dockEditScale = 1.0f;

    /**
     * dock编辑状态时dock和底边之间的距离
     */
    public float dockEditMarginBottom;

    /**
     * dock中的文件夹展开时相对工作区左右留白的距离
     */
    public float dockEditFromWorkspace;

    /**
     * dock文件夹动画的偏移量
     */
    public float dockFolderAnimationOffset;
    
    public float dockSystemBarHeight;

    /**
     * Returns without touching any field when the context or its resources are null, so earlier
     * values stay in place. Values are computed only when this runs, so a later change to the icon
     * size setting has no effect until it is called again.
     */
    public void loadConfigData(Context context) {
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();

        if (resources == null) {
            return;
        }
        
        dockLayoutHeight = resources.getDimension(R.dimen.dock_layout_height);
        dockItemMinDistance = resources.getDimension(R.dimen.dock_min_distance);

        //根据设置中的图标大小调整Dock区域的item尺寸
        float rate = (float) SettingScreenInfo.getIconSizeInSetting(context) /
                resources.getDimensionPixelSize(R.dimen.app_icon_size);

        // The float cast keeps the ratio from being cut to an integer. For example, a setting of
        // 96 px over a default icon of 72 px gives a rate of about 1.333, so an 80 px item width
        // becomes about 106.7 px.
        itemWidth = resources.getDimension(R.dimen.dock_item_width) * rate;
        itemHeight = resources.getDimension(R.dimen.dock_item_height) * rate;

        paddingTop = resources.getDimension(R.dimen.dock_padding_top);
        paddingBottom = resources.getDimension(R.dimen.dock_padding_bottom);
        paddingRight = resources.getDimension(R.dimen.dock_padding_right);
        paddingLeft = resources.getDimension(R.dimen.dock_padding_left);
        dockMarginRight = resources.getDimension(R.dimen.dock_margin_right);
        dockMarginLeft = resources.getDimension(R.dimen.dock_margin_left);
        
        // The edit scale is stored as a string resource and parsed here, so a value that is not a
        // number throws NumberFormatException.
        dockEditScale = Float.parseFloat(resources.getString(R.string.dock_edit_scale));
        dockEditMarginBottom = resources.getDimension(R.dimen.dock_edit_margin_bottom);
        dockEditFromWorkspace = resources.getDimension(R.dimen.dock_edit_from_workspace);
        dockFolderAnimationOffset = resources.getDimension(R.dimen.dock_folder_animation_offset);
        dockSystemBarHeight = resources.getDimension(R.dimen.dock_systembar_height);
    }

}
