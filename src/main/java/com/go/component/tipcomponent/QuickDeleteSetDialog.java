/*
 * Builds a dialog with two buttons that report the user's choice to a listener and then dismiss
 * it. Enter calls OnOpen(true) and cancel calls OnClose. The checkbox is hidden, so true is the
 * only value ever passed. The inflated layout is wrapped in a transparent container that
 * CustomDialog installs as its content.
 */
package com.go.component.tipcomponent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.go.launcherpad.R;

public class QuickDeleteSetDialog {
	public interface OnQuickDeleteOpenListener {
		void OnOpen(boolean check);
		void OnClose();
	}
	
	/**
	 * Static, so each call overwrites one value that is shared by every instance.
	 */
	public static boolean mIsOpen;
	private Button mCancelBtn;
	private Button mEnterBtn;
	private CheckBox mCheckBox;
	private OnQuickDeleteOpenListener mListener;
	private CustomDialog dialog;
	
	/**
	 * The listener must not be null, because both click handlers call it without a check.
	 */
	public Dialog createUpgradeDialog(Activity activity, OnQuickDeleteOpenListener listen, boolean isOpen) {
		mListener = listen;
		mIsOpen = isOpen;
		LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.quick_delete_set_dialog_layout, null);
		mCheckBox = (CheckBox)layout.findViewById(R.id.QuickDeleteOpen);
		// With the checkbox gone, OnOpen always receives true.
		mCheckBox.setVisibility(View.GONE);
		dialog = new CustomDialog(activity, R.style.CustomDialog);
		
		mEnterBtn = (Button)layout.findViewById(R.id.enter);
		mEnterBtn.setText(R.string.quick_delete_open);
		mEnterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mListener.OnOpen(true);
				dialog.dismiss();
			}
		});
		
		mCancelBtn = (Button)layout.findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mListener.OnClose();
				dialog.dismiss();
			}
		});
		
		// A touch outside dismisses the dialog without calling either listener method.
		dialog.setCanceledOnTouchOutside(true);

		dialog.insertView(layout);

		return dialog;
	}
	
	/**
     * 自定义Dialog 的View
     */
    private class CustomDialog extends AlertDialog {
        private Context mContext;
        private LinearLayout layout;

        /**
         * The container exists from construction, so insertView can add views before the dialog is
         * shown. onCreate then sets it as the content view.
         */
        protected CustomDialog(Context context, int theme) {
            super(context, theme);
            mContext = context;
            layout = new LinearLayout(mContext, null);
            layout.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layout);
        }

        public void insertView(View v) {
            layout.addView(v);
        }
    }
}
