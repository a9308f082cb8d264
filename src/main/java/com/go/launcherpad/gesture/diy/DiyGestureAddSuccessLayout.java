/*
 * Panel shown after a gesture is added. Its two buttons report the user's next step through
 * OnGestureViewShowListener: the try-use button passes 0 and the continue-adding button passes 2.
 * The listener must be set before either button is clicked, because the click handlers call it
 * without a null check.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.go.launcherpad.R;

public class DiyGestureAddSuccessLayout extends LinearLayout {

    private Button mTryUseGesture = null;
    private Button mContinueAddGesture = null;

    private OnGestureViewShowListener mGestureViewShowListener = null;

    public DiyGestureAddSuccessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The buttons are looked up here because the child views exist only once inflation has
        // finished.
        mTryUseGesture = (Button) findViewById(R.id.tryUseButton);
        mContinueAddGesture = (Button) findViewById(R.id.continueButton);

        mTryUseGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGestureViewShowListener
                        .show(0);
            }
        });

        mContinueAddGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGestureViewShowListener.show(2);
            }
        });
    }

    public void setOnGestureViewShowListener(OnGestureViewShowListener gestureViewShowListener) {
        mGestureViewShowListener = gestureViewShowListener;
    }
}
