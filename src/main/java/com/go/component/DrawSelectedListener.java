package com.go.component;

import android.graphics.Canvas;

/**
 * 
 * 此类描述的是： 被选中的快捷方式绘制监听器
 * 
 */
public interface DrawSelectedListener {
    /**
     * 设置图标背景
     * @param imageIcon
     */
    void setPressedOrFocusedIcon(BubbleTextView imageIcon);

    /**
     * 绘制边框
     */
    void drawSelectedBorder(Canvas canvas);

    /**
     * 刷新用户按下或获取焦点的BubbleTextView
     * @param textView
     */
    void invalidateBubbleTextView(BubbleTextView textView);
}
