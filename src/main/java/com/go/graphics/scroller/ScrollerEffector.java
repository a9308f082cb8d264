package com.go.graphics.scroller;

import android.graphics.Canvas;

/**
 * 带效果的ScrollerEffector类
 */
public interface ScrollerEffector {
    
 /**
  * Receives the scroller and the listener it works with; onDetach ends that pairing.
  */
 public void onAttach(Scroller scroller, ScrollerListener scrollerListener);
 public void onDetach();
 /**
  * @param canvas
  * @return
  */
 public boolean onDraw(Canvas canvas);
 
 /**
  * @param w
  * @param h
  * @param orientation
  */
 public void onSizeChanged(int w, int h, int orientation);

 /**
  * 设置背景绘制模式
  */
 public void setDrawQuality(int type);
}
