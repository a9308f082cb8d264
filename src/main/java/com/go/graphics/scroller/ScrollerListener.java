/*
 * Callbacks a scroller uses to read and change its host's scroll position and request redraws.
 */
package com.go.graphics.scroller;

/**
 * Scroller用到回调接口类
 */
public interface ScrollerListener {

 public int getScrollX();
 
 public int getScrollY();
 
 public void postInvalidate(); 

 /**
  * 召唤view进行scrollBy 
  */
 public void scrollBy(int x, int y);
 
 
 public void onScrollChanged(int x, int y);
 
}
