package com.go.component;

import android.view.MotionEvent;

/**
 * 
 * 此类描述的是：指示器View的触发事件接口监听器类
 * 
 */
public interface IndicatorListner {
    /**
     * 点击指示器 
     * @param index Screen Index
     */
    void clickIndicatorItem(int index);

    /**
     * Unlike clickIndicatorItem, this passes a float rather than a screen index.
     */
    void sliding(float f);

    /**
     * 滑动手势
     * @param event
     */
    void touchIndicator(MotionEvent event);
}
