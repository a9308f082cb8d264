/*
 * A relative layout that shows one line of text near the bottom of the screen, fades it in, and
 * fades it out after a delay. The constructor builds both fade animations and reads the screen
 * width and bottom margin. onFinishInflate then finds and positions the text view, so no show
 * method may run before inflation. showToast cancels any pending hide, sets the text, shows it and
 * posts the auto-hide runnable on the handler. The hide animation's end listener then sets the
 * text view to GONE, and isShowing pairs a flag with that visibility.
 */
package com.go.component.toast;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;

public class CustomToast extends RelativeLayout implements ICleanup {

	private final static int ALPHA_TIME = 600;
	private TextView mTextView;
	private int mScreenW;
	private int mTextBottom;
	private int mTextMaxW;
	private Animation mAnimationShow;
	private Animation mAnimationHide;
	private boolean isShowing = false;
	private String mText;
	
	public CustomToast(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		createAnimation();
		initConfig();
	}

	private void initConfig() {
		mScreenW = LauncherApplication.getScreenWidth();
		mTextBottom = (int) getContext().getResources().getDimension(
				R.dimen.def_toast_bottom_margn);
		// Long text wraps at half the screen width; for example, a 480 px wide screen allows 240
		// px.
		mTextMaxW = mScreenW / 2;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mTextView = (TextView) findViewById(R.id.toastText);
		// The colour is black with an alpha of 0xbb, so whatever lies behind stays faintly
		// visible.
		mTextView.setBackgroundColor(0xbb000000);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = mTextBottom;
		lp.addRule(CENTER_HORIZONTAL);
		mTextView.setMaxWidth(mTextMaxW);
		mTextView.setLayoutParams(lp);
		// The text starts hidden, and the flag is reset to match, until show is called.
		mTextView.setVisibility(View.GONE);
		isShowing = false;
	}

	public void showToast(String text, int duration) {
		if (text != null) {
			// Any pending or running hide is cancelled, so the timer restarts for the new text.
			mHandler.removeCallbacks(mAutoHideRunnable);
			clearAnimation();
			changeText(text);
			show();
			// duration is in milliseconds; the fade-out then adds ALPHA_TIME (600 ms) before the
			// text is set to GONE.
			mHandler.postDelayed(mAutoHideRunnable, duration);
		}
	}

	public void show() {
		mTextView.setVisibility(View.VISIBLE);
		isShowing = true;
		mTextView.setAnimation(mAnimationShow);
	}

	public void changeText(String text) {
		mText = text;
		mTextView.setText(mText);
	}

	private Runnable mAutoHideRunnable = new Runnable() {

		public void run() {
			isShowing = false;
			if (mAnimationHide == null) {
				mAnimationHide = new AlphaAnimation(1.0f, 0.0f);
				mAnimationHide.setDuration(ALPHA_TIME);
			}else{
				
				try {
					// A hide fade that is still running is reset, so startAnimation replays it
					// from full opacity.
					if(!mAnimationHide.hasEnded()){
						mAnimationHide.reset();
					}
				} catch (NoSuchMethodError e) {
				}
			}
			// The fade runs on this whole layout, not only on the text view.
			startAnimation(mAnimationHide);
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so auto-hide
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler();

	private void createAnimation() {
		// initialize show anim
		mAnimationShow = new AlphaAnimation(0.0f, 1.0f);
		mAnimationShow.setDuration(ALPHA_TIME);

		// initialize hide anim
		mAnimationHide = new AlphaAnimation(1.0f, 0.0f);
		mAnimationHide.setDuration(ALPHA_TIME);
		mAnimationHide.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// The visibility check keeps a repeated end callback from touching an already
				// hidden view.
				if (mTextView.getVisibility() == View.VISIBLE) {
					isShowing = false;
					mTextView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public boolean isShowing(){
		// This is false as soon as the auto-hide runnable fires, even while the fade-out is still
		// visible.
		return isShowing && mTextView.getVisibility() == View.VISIBLE;
	}

	public void cleanup() {
	}

}
