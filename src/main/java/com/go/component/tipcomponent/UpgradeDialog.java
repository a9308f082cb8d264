/*
 * Builds a dialog that lists the upgrade notes text one line per row, with a single button that
 * dismisses it. The text resource is split at newline characters and handed to UpgradeListView.
 * The window is not dimmed, and touches outside do not close it. CustomDialog wraps the layout in
 * a transparent container that becomes the content view.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.go.launcherpad.R;

import java.util.ArrayList;

public class UpgradeDialog {
	private Button mEnterBtn;
	private UpgradeListView mContextList;
	/**
	 * Kept as a field so the button's click handler can dismiss it.
	 */
	private CustomDialog dialog;
	
	public Dialog createUpgradeDialog(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.upgrade_dialog_layout, null);
		dialog = new CustomDialog(activity, R.style.CustomDialog);
		
		mEnterBtn = (Button)layout.findViewById(R.id.upgradeButton);
		mEnterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		String content = activity.getResources().getString(R.string.upgrade_content);
		int searchIndex = -1;
		ArrayList<String> contentList = new ArrayList<String>();
		
		// split the content into lines
		for (int index = 0; index < content.length(); index = searchIndex + 1) {
			// Each pass takes the text up to the next newline and resumes just after it. "a\n\nb"
			// yields "a", "", "b", while "a\n" yields only "a", since the loop ends once index
			// reaches the length. Empty text yields no rows.
			searchIndex = content.indexOf("\n", index);
			if (searchIndex == -1) {
				contentList.add(content.substring(index));
				break;
			}
			contentList.add(content.substring(index, searchIndex));
		}
		
		mContextList = (UpgradeListView)layout.findViewById(R.id.upgradeListView);
		mContextList.initData(contentList);
		
		// The window attributes are changed before the dialog is shown. A dim amount of 0 leaves
		// the screen behind undarkened.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0f;
		dialog.getWindow().setAttributes(lp);
		// Only the button closes the dialog by touch.
		dialog.setCanceledOnTouchOutside(false);
		dialog.insertView(layout);

		return dialog;
	}
	
	/**
     * 自定义Dialog 的View
     */
    private class CustomDialog extends AlertDialog {
        private Context mContext;
        private LinearLayout layout;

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
