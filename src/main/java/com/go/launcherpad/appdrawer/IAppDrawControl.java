package com.go.launcherpad.appdrawer;

import android.graphics.Rect;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.gowidget.GoWidgetIcon;

/**
 * Description:</br> 调用GoWidget显示方法控制接口定义
 */

public interface IAppDrawControl extends ICleanup {
	
	/**
	 * 无显示类型
	 */
	public final int SHOW_TYPE_NONE = 0;
	
	/**
	 * GoWidget样式面板显示类型
	 */
	public final int SHOW_TYPE_GO_WIDGET_STYLE = 1;
		
	/**
	 * State values passed to and returned by setGoWidgetStylePannelState and
	 * getGoWidgetStylePannelState. They run 0 to 3 in show and hide order: start showing, shown,
	 * start hiding, hidden.
	 */
	public final int STATE_SHOW_START = 0; // 开始显示状态
	
	public final int STATE_SHOW_COMPLETED = 1; // 显示完成状态
	
	public final int STATE_HIDE_START = 2; // 开始隐藏状态
	
	public final int STATE_HIDE_COMPLETED = 3; // 隐藏完成状态

	/**
	 * show GoWidgetStylePannel
	 * @param goWidgetIcon 对应的GoWidget图标
	 * @param widgetIconRect 图标所在位置的Rect
	 * @param addToBottom
	 */
	public void showGoWidgetStylePannel(GoWidgetIcon goWidgetIcon,
            Rect widgetIconRect, boolean addToBottom);
	
	/**
	 * hide GoWidgetStylePannel
	 * @param setVisible visible or not
	 * @param forceClose
	 */
	public void hideGoWidgetStylePannel(boolean setVisible, boolean forceClose);
	
	/**
	 * 动画效果是否正在进行
	 * 
	 * @return 正在做动画-true, 动画结束-false
	 */
	public boolean hasAnimationDoing();
	
	/**
	 * get GowidgetFolder launch view(icon or inline)
	 * @return GowidgetFolder launch view (icon or inline)
	 */
	public GoWidgetIcon getGoWidgetIcon();
	
	/**
	 * setGoWidgetStylePannelState
	 * @param state
	 */
	public void setGoWidgetStylePannelState(int state);
	
	/**
	 * getGoWidgetStylePannelState
	 * @return
	 */
	public int getGoWidgetStylePannelState();
	
	/**
	 * 获得当前显示的Folder所属类型
	 * @see #SHOW_TYPE_NONE
	 * @see #SHOW_TYPE_GO_WIDGET_STYLE
	 * @return 当前显示类型
	 */
	public int getShowType();
}
