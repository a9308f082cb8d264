/*
 * LinearLayout that, once inflated from XML, looks up its response icon, type and name views and
 * exposes them as public fields for callers to fill in. The fields stay null until onFinishInflate
 * has run.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.launcherpad.R;

public class DiyGestureSimilarDiyGestureInfoLayout extends LinearLayout  {

	public ImageView mResponseIcon;
	public TextView mResponseName;
	public TextView mResponseType;
	
	
	
	
	
	public DiyGestureSimilarDiyGestureInfoLayout(Context context) {
		super(context);
	}
	
	public DiyGestureSimilarDiyGestureInfoLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	protected void onFinishInflate() {
        super.onFinishInflate();
        
        mResponseIcon = (ImageView) findViewById(R.id.responseIcon);
        mResponseType = (TextView) findViewById(R.id.responseType);
        mResponseName = (TextView) findViewById(R.id.responseName);
        
	}
}
