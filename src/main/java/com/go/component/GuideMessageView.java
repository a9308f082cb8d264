/*
 * A bottom help bar whose text view comes from the inflated layout. showGuidMessage slides it in,
 * and the end of that animation posts a delayed auto-hide. hideGuidMessage then slides it out, and
 * the end of that second animation notifies the OnGuideOverListener. isShow tells the shared
 * animation callback which of the two phases just finished.
 */
package com.go.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.R;

/**
 * 这是一个帮助信息的View。类的布局文件在guide_message.xml中。 这是在导航界面一个下部出现的帮助信息
 * @see  GuideMessageView.setListener(OnGuideOverListener)
 * @see  GuideMessageView.showGuidMessage(boolean)
 */
public class GuideMessageView extends RelativeLayout implements
		Animation.AnimationListener {

	/**
	 * Looked up in onFinishInflate, so setMessage must not run before inflation completes.
	 */
	private TextView text;
	/**
	 * Read by onAnimationEnd: true means the show animation ended, false means the hide animation
	 * ended.
	 */
	private boolean isShow = false;
	private OnGuideOverListener mOnGuideOverListener;
	private Animation mAnimation;

	/**
	 * Delay in milliseconds between the end of the show animation and the start of the hide
	 * animation.
	 */
	public static final int VISIABLE_DURATION = 1000;

	private Runnable mAutoHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideGuidMessage();
		}
	};

	public GuideMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		text = (TextView) findViewById(R.id.guideText);
	}

	/**
	 * 设置动画事件监听。 所有关心导航信息消失后事件的。均需要使用此函数
	 * 
	 * @param listener
	 */
	public void setListener(OnGuideOverListener listener) {
		// This listener is called without a null check when the hide animation ends, so it must be
		// set before hideGuidMessage runs.
		mOnGuideOverListener = listener;
	}

	/**
	 * 设置帮助信息显示内容
	 * 
	 * @param message
	 *            帮助信息
	 */
	public void setMessage(String message) {
		this.text.setText(message);
	}
	

	/**
	 * 显示帮助信息条
	 * 
	 * @param animation
	 *            是否使用push up in 的动空。
	 */
	public void showGuidMessage(boolean animation) {
		isShow = true;
		// With animation false, only the flag is set and onAnimationEnd never fires, so the
		// auto-hide is never scheduled.
		if (animation) {
			mAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.push_up_in);
			mAnimation.setAnimationListener(this);
			startAnimation(mAnimation);
		}
	}

	/**
	 * 内部隐藏帮助信息。 公外提供直接调用
	 */
	private void hideGuidMessage() {
		mAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_up_out);
		mAnimation.setAnimationListener(this);
		// The flag is cleared before the animation starts, so its end is treated as the hide
		// phase.
		isShow = false;
		startAnimation(mAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// After push_up_in, wait VISIABLE_DURATION (1000 ms), then hide. After push_up_out, report
		// that the guide is over.
		if (isShow) {
			postDelayed(mAutoHideRunnable, VISIABLE_DURATION);
		} else {
			mOnGuideOverListener.onGuideOverListener();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
