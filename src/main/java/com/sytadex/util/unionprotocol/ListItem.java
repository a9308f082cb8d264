/*
 * A horizontal list row with a text label on the left that fills the width left over by a trailing
 * button, whose text is the localized "update" string. MyAdapter fills the label and wires click
 * handling through the two getters.
 */
package com.sytadex.util.unionprotocol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItem extends LinearLayout {

	private TextView mTextView;
	private Button mButton;

	public ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
	}

	public ListItem(Context context) {
		super(context);
		initComponent(context);
	}

	/**
	 * 初始化组件
	 */
	private void initComponent(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// With a null context no children are created, so both getters return null.
		if (context != null) {
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 with FILL_PARENT makes the label take whatever width the wrap-content
			// button leaves.
			textViewParams.weight = 1f;
			textViewParams.leftMargin = Util.scalePxToMachine(context, 15);
			mTextView = new TextView(context);
			mTextView.setTextSize(18);
			this.addView(mTextView, textViewParams);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnParams.topMargin = Util.scalePxToMachine(context, 3);
			btnParams.rightMargin = Util.scalePxToMachine(context, 10);
			mButton = new Button(context);
			mButton.setText(InternationalUtil.getInstance().getValue("update"));
			// A focusable button inside a list row would take focus from the row; turning it off
			// keeps the row itself touchable.
			mButton.setFocusable(false); // 设置为不获取焦点
			this.addView(mButton, btnParams);
		}
	}

	public TextView getTextView() {
		return mTextView;
	}

	public Button getButton() {
		return mButton;
	}
}
