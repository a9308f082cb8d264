/*
 * Builds and immediately shows an AlertDialog with a text field prefilled with the given name. It
 * has OK and cancel buttons. OK with non-empty text hands the text to the MDialogListener and
 * dismisses the dialog. OK with empty text does nothing. Cancel notifies the listener. Every edit
 * of the text also posts the current text to the main view.
 */
package com.go.launcherpad.folderhandler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;

/**
 * The Class NameEditDialog.
 */
public class NameEditDialog {

	private EditText mFolderName;

	private MDialogListener mListener;

	private Context mContext;

	/**
	 * Created in the constructor. show attaches its content view.
	 */
	private AlertDialog mDialog;

	/**
	 * 获得编辑文件名称的设置界面
	 * 
	 * @return
	 */
	public AlertDialog getDialog() {
		return mDialog;
	}

	public NameEditDialog(Context context, MDialogListener listener,
			String defaultName) {
		// 初始化
		mContext = context;
		mListener = listener;
		// 实例AlertDialog.Builder
		mDialog = new AlertDialog.Builder(mContext).setPositiveButton(context
				.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String newname = mFolderName.getText().toString();
						// Empty text returns early, so the listener never receives an empty name.
						if(newname==null || newname.length() == 0)
							return;
						
						if (mListener != null) {
							mListener.onOkClick(newname);
						}
						mDialog.dismiss();
					}
				}).setNegativeButton(
				context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onCancelClick();
						}
					}
				}).create();
		// show runs last, after the dialog exists, so constructing the object displays the dialog.
		show(defaultName);
	}

	/**
	 * 显示设置对话框，设置一个名称编辑文本框，接收用户修改名称
	 * @param String defaultFileName
	 */
	public void show(String defaultFileName) {
		LayoutInflater factory = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on each call, and mFolderName is rebound to that view's field.
		View view = (View) factory.inflate(R.layout.name_edit_dialog, null);
		mFolderName = (EditText) view.findViewById(R.id.nickname);
		mFolderName.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Posts the current text to the main view on every change, using the rename-folder
				// message id.
				LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_RESTORE_INPUTDIALOG_FOR_RENAME_FOLDER, 0, s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}});
		mFolderName.setText(defaultFileName);
		mFolderName.setSelectAllOnFocus(true);
		mDialog.setView(view);
		mDialog.show();
	}

}
