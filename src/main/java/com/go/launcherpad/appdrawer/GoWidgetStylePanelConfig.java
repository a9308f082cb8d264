/*
 * Loads the style panel's dimensions from dimen resources, as pixel floats, for
 * GoWidgetStylePanel's layout math. loadConfigData fills every size field except row and column,
 * and leaves them all zero when the context or its resources are null. row and column are not
 * loaded here: the panel writes them for each widget before handing this object to its pages, so
 * one instance is shared and overwritten each time a widget is shown.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.content.res.Resources;

import com.go.launcherpad.R;

/*
 * 加载面板各部分尺寸的配置数据
 */
public class GoWidgetStylePanelConfig {
    /**
     * Set by GoWidgetStylePanel.initViewByData to the rows actually used, which can be fewer than
     * the rows that fit.
     */
    public int row = 0; //能够显示的行数
    
    public int column = 0; //能够显示的列数
    
    public float titleHeight = 0; //标题的高度
    
    public float titleMarginTop = 0; //标题的上边距
    
    public float arrowWidth = 0; //arrow的宽度
    
    public float arrowHeight = 0; //arrow的高度
    
    public float itemWidth = 0; //一个单项内容的宽度
    
    public float itemHeight = 0; //一个单项内容的高度
    
    public float hdistance = 0; //一个单推内容之间的水平方向的间距
    
    public float vdistance = 0; //一个单推内容之间的竖直方向的间距
    
    public float contentPaddingTop = 0; //内容区域的向上的padding的大小
    
    public float contentPaddingBottom = 0; //内容区域的向下的padding的大小
    
    public float contentMarginRight = 0; //内容区域右边的margin的大小
    
    public float contentMarginLeft = 0; //内容区域左边的magrin的大小
    
    public GoWidgetStylePanelConfig(){
       
    }

    /**
     * 加载配置信息
     * @param context      上下文 
     */
    public void loadConfigData(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                // getDimension returns unrounded pixels; the panel adds these floats and casts
                // only the final sums to int.
                titleHeight = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_title_height);
                titleMarginTop = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_title_margin_top);
                arrowWidth = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_arrow_width);
                arrowHeight = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_arrow_height);
                itemWidth = resources.getDimension(R.dimen.gowidget_detail_icon_width);
                itemHeight = resources.getDimension(R.dimen.gowidget_detail_icon_height);
                hdistance = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_hdistance);
                vdistance = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_vdistance);
                contentPaddingTop = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_content_padding_top);
                contentPaddingBottom = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_content_padding_bottom);
                contentMarginRight = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_content_margin_right);
                contentMarginLeft = resources.getDimension(R.dimen.appdrawer_gowidgetstyle_content_margin_left);
            }
        }
    }

}
