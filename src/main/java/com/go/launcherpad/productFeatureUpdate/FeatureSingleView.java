/*
 * Shows one feature card, an image, a title and two lines of state text, through setters that fill
 * the child views found after inflation.
 */
package com.go.launcherpad.productFeatureUpdate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.R;

public class FeatureSingleView extends RelativeLayout {
	private ImageView mImageView;
	private TextView mTextViewTitle;
	private TextView mTextViewState1;
	private TextView mTextViewState2;

	public FeatureSingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeatureSingleView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The setters below use these references, so they work only after onFinishInflate, and the
		// inflated layout must contain these four ids.
		mImageView = (ImageView) findViewById(R.id.feature_imageview);
		mTextViewTitle = (TextView) findViewById(R.id.feature_textview_title);
		mTextViewState1 = (TextView) findViewById(R.id.feature_textview_state1);
		mTextViewState2 = (TextView) findViewById(R.id.feature_textview_state2);
	}

	public void setImageView(Drawable imageDrawable) {
		mImageView.setImageDrawable(imageDrawable);
	}

	public void setTextViewTitle(String title) {
		mTextViewTitle.setText(title);
	}

	public void setTextViewState1(String state1) {
		mTextViewState1.setText(state1);
	}

	public void setTextViewState2(String state2) {
		mTextViewState2.setText(state2);
	}
}
