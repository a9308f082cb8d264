/*
 * Shows and hides a floating style-selection panel for a widget icon on top of the app drawer, and
 * swallows touches while that panel is up. A show call switches the layout into mode 1, places the
 * single reused panel next to the icon's on-screen rectangle, asks the drawer to close its screen
 * preview and then plays or skips a show animation. A hide call switches back to mode 0 and closes
 * the panel, either right away or when the hide animation ends in onAnimationEnd. Panel visibility
 * is tracked separately in the state field, which reaches 1 only once the panel is fully shown.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.gowidget.GoWidgetIcon;

public class AppDrawFrameLayout extends FrameLayout implements IAppDrawControl,
		GoWidgetStylePanel.StylePanelListener,
		Animation.AnimationListener {

	/**
	 * 0:普通模式， 1:自由摆放gowidget模式
	 */
	private int mShowType = 0;
	
	/**
	 * 记录当前 gowidget 自由摆放布局模式下的 pannel 状态
	 * 1:显示, 2:隐藏, 3: close 不可见
	 */
	private int mGoWidgetStylePanelState = 3;
	
	/**
	 * 用于显示 gowidget 大小样式选择的pannel板
	 */
	private GoWidgetStylePanel mGoWidgetStylePanel = null;
	
	/**
	 * 缓存 this 在父窗体中的位置矩形对象,避免频繁创建矩形
	 */
	private Rect mThisGlobalVisibleRect = null;
	
	/**
	 * Both animations are loaded on their first animated use, share this layout as listener, and
	 * are told apart by identity in onAnimationEnd; cleanup drops them so they are reloaded later.
	 */
	private Animation mShowStylePanelAnimation = null;
	private Animation mHideStylePanelAnimation = null;
	
	
	public AppDrawFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppDrawFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppDrawFrameLayout(Context context) {
		super(context);
	}
	
	
	@Override
	public void showGoWidgetStylePannel(GoWidgetIcon goWidgetIcon, Rect goIconVisibleRect, boolean animation) {
		if (goWidgetIcon != null && goIconVisibleRect != null)
		{
			mShowType = 1;
			
			// The panel is inflated only once; later calls detach and re-add the same instance,
			// because ViewGroup.addView throws if the child still has a parent.
			if (mGoWidgetStylePanel == null)
			{
				mGoWidgetStylePanel = (GoWidgetStylePanel)LayoutInflater.from(getContext()).inflate(R.layout.appdrawer_go_widget_style, null);
			}
			else
			{
				this.removeView(mGoWidgetStylePanel);
			}
			
			if (mThisGlobalVisibleRect == null)
			{
				mThisGlobalVisibleRect = new Rect();
			}
			
			/*
			 * 先计算样式面板的显示位置，再读取它的宽度与高度
			 */
			getGlobalVisibleRect(mThisGlobalVisibleRect);
			mGoWidgetStylePanel.setPositionRect(goIconVisibleRect, mThisGlobalVisibleRect);
			
			/*
			 * 设置panel面板的GoWidgetIcon
			 */
			mGoWidgetStylePanel.setGoWidgetIcon(goWidgetIcon);
			
			/*
			 * 给画板指定按照要求的位置
			 */
			addView(mGoWidgetStylePanel, 
					mGoWidgetStylePanel.getLayoutParams(goIconVisibleRect));
			// The listener is set again on every show, after the panel has been re-added.
			mGoWidgetStylePanel.setPanelListener(this);
			/*
			 * 申请关闭相关屏幕预览View ,再显示style panel
			 */
			LauncherApplication.sendMessage(R.id.appdrawer, 
					AppDrawFrameLayout.this, 
    				IMessageId.APPDRAWER_SHOW_SCREEN_PREVIEW_ID, 
    				-1);
			
			mGoWidgetStylePanel.show();
			
			/*
			 * 执行动画播放,不用则马上设为显示状态
			 */
			if (animation)
			{
				if (mShowStylePanelAnimation == null)
				{
					mShowStylePanelAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.appdrawer_gowidget_style_panel_show);
					mShowStylePanelAnimation.setAnimationListener(this);
				}
				
				mGoWidgetStylePanel.startAnimation(mShowStylePanelAnimation);
			}
			else
			{
				// Without animation the panel counts as shown immediately; with animation,
				// onAnimationEnd sets state 1 later.
				setGoWidgetStylePannelState(1);
			}
		}
	}

	
	@Override
	public void hideGoWidgetStylePannel(boolean animation, boolean nofityOpenAppDrawerPannel) {
		// State 2 is set before any hide animation runs, so onTouchEvent cannot start a second
		// hide while this one plays.
		setGoWidgetStylePannelState(2);
		mShowType = 0;
		
		if (mShowStylePanelAnimation != null)
		{
			mShowStylePanelAnimation.cancel();
		}
		
		if (mGoWidgetStylePanel != null)
		{
			/*
			 * 执行动画播放,不用则马上关闭
			 */
			if (animation)
			{
				if (mHideStylePanelAnimation == null)
				{
					mHideStylePanelAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.appdrawer_gowidget_style_panel_hide);
					mHideStylePanelAnimation.setAnimationListener(this);
				}
				
				// Hiding the panel and sending the close messages are left to onAnimationEnd; that
				// path sends the preview message without checking nofityOpenAppDrawerPannel.
				mGoWidgetStylePanel.startAnimation(mHideStylePanelAnimation);
			}
			else
			{
				// On the immediate path the preview message is sent only when the caller asks, but
				// the icon-visibility message is sent in every case.
				mGoWidgetStylePanel.hide();
				
				/*
				 * close pannel, show screen preview
				 */
				if (nofityOpenAppDrawerPannel)
				{
					LauncherApplication.sendMessage(R.id.appdrawer, 
							AppDrawFrameLayout.this, 
		    				IMessageId.APPDRAWER_HIDE_SCREEN_PREVIEW_ID, 
		    				-1);
				}
				
				/*
				 * 申请把相关的图标变为可见状态
				 */
				LauncherApplication.sendMessage(R.id.appdrawer, 
						AppDrawFrameLayout.this, 
	    				IMessageId.APPDRAWER_GO_WIDGET_STYLE_PANEL_CLOSE_ID, 
	    				-1);
			}
		}
		
		// The background is reset even when no panel was ever created.
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	
	@Override
	public int getShowType() {
		return mShowType;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In mode 1 every touch is consumed. It only closes the panel once state is 1, so taps
		// during the show animation do nothing.
		boolean ret = true;
		/*
		 * 如果是gowidget style 模式,就直接关闭Style Pannel
		 */
		if (mShowType == 1)
		{
			int pannelState = getGoWidgetStylePannelState();
			
			if (pannelState == 1)
			{
				hideGoWidgetStylePannel(true, true);
			}
		}
		else
		{
			// In mode 0 touches reach the normal FrameLayout handling.
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	@Override
	public void fireMessage(int handlerId, Object sender, int messageId,
			int flag, Object... messageParam) {
		// Forwards unchanged to the application-wide message dispatch.
		LauncherApplication.sendMessage(handlerId, sender, messageId, flag, messageParam);
	}

	
	public void addGoWidget(int[] xy, int screen) {
		// Does nothing until the first show has inflated the panel.
		if (mGoWidgetStylePanel != null)
		{
			mGoWidgetStylePanel.addGoWidget(xy, screen);
		}
	}
	
	public void setDragController(DragController dragger)
	{
		// Like addGoWidget, this is a no-op before the panel exists, so a controller set earlier
		// is not kept.
		if (mGoWidgetStylePanel != null)
		{
			mGoWidgetStylePanel.setDragController(dragger);
		}
	}
	
	/**
	 * 清除相关监听器及变量
	 */
	@Override
	public void cleanup()
	{
		if (mShowStylePanelAnimation != null)
		{
			mShowStylePanelAnimation.cancel();
			mShowStylePanelAnimation = null;
		}
		if (mHideStylePanelAnimation != null)
		{
			mHideStylePanelAnimation.cancel();
			mHideStylePanelAnimation = null;
		}
		// The next show after cleanup inflates a fresh panel and reloads both animations.
		mGoWidgetStylePanel = null;
	}


	@Override
	public GoWidgetIcon getGoWidgetIcon() {
		// Returns null in mode 0 even if the panel still holds an icon from an earlier show.
		if (mShowType == 1 && mGoWidgetStylePanel != null)
		{
			return mGoWidgetStylePanel.getGoWidgetIcon();
		}
		return null;
	}
	
	
	/**
     * 是否有动画正在播放 
     */
	@Override
    public boolean hasAnimationDoing()
    {
    	// True only between start and end of either animation; an animation never loaded counts as
    	// not running.
    	return 	(
    			 (mHideStylePanelAnimation != null && mHideStylePanelAnimation.hasStarted() && !mHideStylePanelAnimation.hasEnded()) ||
	        	 (mShowStylePanelAnimation != null && mShowStylePanelAnimation.hasStarted() && !mShowStylePanelAnimation.hasEnded())
				);
    }
	
	
	/* （非 Javadoc）
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hide animation finished: the panel is hidden and the drawer is told to show its preview
		// and make the icon visible again.
		if (animation == mHideStylePanelAnimation)
		{
			if (mGoWidgetStylePanel != null)
			{
				mGoWidgetStylePanel.hide();
				/*
				 * close pannel, show screen preview
				 */
				LauncherApplication.sendMessage(R.id.appdrawer, 
						AppDrawFrameLayout.this, 
	    				IMessageId.APPDRAWER_HIDE_SCREEN_PREVIEW_ID, 
	    				-1);
				/*
				 * 申请把相关的图标变为可见状态
				 */
				LauncherApplication.sendMessage(R.id.appdrawer, 
						AppDrawFrameLayout.this, 
	    				IMessageId.APPDRAWER_GO_WIDGET_STYLE_PANEL_CLOSE_ID, 
	    				-1);
			}
		}
		else if (animation == mShowStylePanelAnimation)
		{
			// Show animation finished: the panel now counts as fully shown, which enables closing
			// by touch.
			setGoWidgetStylePannelState(1);
		}
	}


	/* （非 Javadoc）
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}


	/* （非 Javadoc）
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	
	/* （非 Javadoc）
	 * @see com.go.launcherpad.appdrawer.IAppDrawControl#getGoWidgetStylePannelState()
	 */
	@Override
	public int getGoWidgetStylePannelState() {
		return mGoWidgetStylePanelState;
	}

	
	/* （非 Javadoc）
	 * @see com.go.launcherpad.appdrawer.IAppDrawControl#setGoWidgetStylePannelState(int)
	 */
	@Override
	public void setGoWidgetStylePannelState(int goWidgetStylePannelState) {
		// Stores the value without checking it; the field's comment defines 1, 2 and 3.
		mGoWidgetStylePanelState = goWidgetStylePannelState;
	}
}
