/*
 * Builds an alert dialog around an inflated rename layout that holds a label and an edit box.
 * Setters fill the label, prefill the text and attach watchers, acting directly on those views.
 * create then adds a cancel button and an OK button, and the OK button passes the box's current
 * text to the completion listener. Finally it installs the layout as the dialog's view.
 */
package com.go.component.inputdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.go.launcherpad.R;

/**
 * 
 * A dialog with input box intended for renaming.
 * 
 * 带输入框的对话框用来重命名
 * 
 */
public class InputDialogBuilder extends AlertDialog.Builder implements IInputDialogBuilder {
	/**
	 * 输入完成监听器接口
	 */
	public interface OnCompletedListener {
		/**
		 * 输入完成回调
		 * 
		 * @param input
		 */
		void onCompleted(String input);
	}

	final EditText mInput;
	final TextView mLabel;
	final View layout;
	/**
	 * May stay null. OK then just closes the dialog without a callback.
	 */
	OnCompletedListener mCompletedListener;

	/**
	 * 创建输入对话框Builder
	 * 
	 * @param context
	 */
	public InputDialogBuilder(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.rename_folder, null);
		mInput = (EditText) layout.findViewById(R.id.folder_name);
		// Focus is requested at inflation, so the edit box is the focused view once the dialog
		// shows.
		mInput.requestFocus();
		mLabel = (TextView) layout.findViewById(R.id.label);
	}

	@Override
	public AlertDialog create() {
		// Icon id 0 leaves the dialog without an icon.
		this.setIcon(0);
		this.setCancelable(true);
		this.setNegativeButton(R.string.cancel, null);
		// The listener field is read when OK is clicked, not when create runs, so a listener set
		// after create still receives the text.
		this.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mCompletedListener != null) {
					mCompletedListener.onCompleted(mInput.getText().toString());
				}
			}
		});

		this.setView(layout);
		return super.create();
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		mInput.addTextChangedListener(watcher);
	}

    @Override
	public void setOnCompletedListener(OnCompletedListener listener) {
		mCompletedListener = listener;
	}

	@Override
	public void setInputTitle(int resid) {
		mLabel.setText(resid);
	}

	@Override
	public void setInputText(int resid) {
		mInput.setText(resid);
	}

	@Override
	public void setInputText(String text) {
		mInput.setText(text);
	}
}
