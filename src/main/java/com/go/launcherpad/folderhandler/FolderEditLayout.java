/*
 * Builds the panel's header and buttons: a name label, an edit button, OK and cancel. OK, cancel
 * and rename are all sent to an OnFolderEditHandler. Tapping the name or the edit button asks the
 * launcher to show the rename dialog. createDialog builds a NameEditDialog with this layout as its
 * listener, so its OK and cancel come back to onOkClick and onCancelClick. mFolderName holds the
 * current title for the editor's save.
 */
package com.go.launcherpad.folderhandler;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.launcherpad.IDialogId;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

/**
 * 文件夹编辑界面
 */
public class FolderEditLayout extends LinearLayout implements MDialogListener {

	/**
	 * Honeycomb的第二个版本
	 */
	public static final int HONEYCOMB_MR2 = 13; 

	/**
	 * 取消Button
	 */
	private Button mCancelButton;

	/**
	 * 确定Button
	 */
	private Button mEnterButton;

	/**
	 * 文件夹名称view
	 */
	private TextView mFolderNameView;

	/**
	 * 文件夹编辑button
	 */
	private TextView mEditButton;

	/**
	 * 文件夹名称
	 */
	public String mFolderName;

	/**
	 * Must be set before OK or cancel is tapped, or before the rename dialog answers, because
	 * those paths call it without a null check.
	 */
	public OnFolderEditHandler mOnFolderEditHandler;

	public FolderEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 恢复界面其中包含三个view：
	 * 第一个图标主要是对文件夹名称的编辑
	 * 第二个显示文件夹名字
	 * 第三个取消或者OK操作显示
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The edit button and the name label both open the same rename dialog.
		mEditButton = (TextView) findViewById(R.id.editFolderName);
		mEditButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNameEditDialog();
			}
		});

		mFolderNameView = (TextView) findViewById(R.id.folderName);
		mFolderNameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNameEditDialog();
			}
		});
		// 高版本系统上交换确定与取消按钮的位置
		if (Build.VERSION.SDK_INT > HONEYCOMB_MR2) {
			mEnterButton = (Button) findViewById(R.id.cancel);
			mEnterButton.setText(getResources().getString(R.string.ok));
			mCancelButton = (Button) findViewById(R.id.enter);
			mCancelButton.setText(getResources().getString(R.string.cancel));
		} else {
			mEnterButton = (Button) findViewById(R.id.enter);
			mEnterButton.setText(getResources().getString(R.string.ok));
			mCancelButton = (Button) findViewById(R.id.cancel);
			mCancelButton.setText(getResources().getString(R.string.cancel));
		}

		mEnterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnFolderEditHandler.save();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnFolderEditHandler.cancel();
			}
		});
	}

	/**
	 * Does nothing when there is no handler yet or the handler has no launcher.
	 */
	private void showNameEditDialog() {
		if(mOnFolderEditHandler != null){
			ILauncher l = mOnFolderEditHandler.getLauncher();
			if(l != null){
				l.showDialog(IDialogId.DIALOG_EDIT_FOLDER_NAME,  null);
			}
		}
	}

	public TextView getEditButton() {
		return this.mEditButton;
	}

	public TextView getFolderNameView() {
		return this.mFolderNameView;
	}

	public Dialog createDialog() {
		NameEditDialog nameEditDialog = new NameEditDialog(
				this.getContext(), this, this.mFolderName);
		return nameEditDialog.getDialog();
	}

	/**
	 * Disabling also turns the OK text to the resource color, so its look follows its
	 * clickability.
	 */
	public void setEnterClickable(boolean clickable) {
		if (clickable) {
			mEnterButton.setClickable(true);
			mEnterButton.setTextColor(0xd9000000);
		} else {
			mEnterButton.setClickable(false);
			int color = getResources().getColor(R.color.folder_edit_enter_unclick_color);
			mEnterButton.setTextColor(color);
		}
		
	}

	public void setFolderName(String folderName) {
		// Keeps the field and the label in step. The editor's save reads the field.
		mFolderName = folderName;
		mFolderNameView.setText(folderName);
	}

	public String getFolderName() {
		return mFolderName;
	}

	public void setOnFolderEditHandler(OnFolderEditHandler onFolderEditHandler) {
		this.mOnFolderEditHandler = onFolderEditHandler;
	}

	@Override
	public void onOkClick(Object obj) {
		// Only a String result updates the name and calls saveName. The shown NameEditDialog
		// always passes a non-empty String. The rename dialog is closed either way.
		if (obj.getClass().getName().equals("java.lang.String")){
			mFolderName = (String)obj;
			mFolderNameView.setText((String)obj);
			mOnFolderEditHandler.saveName(mFolderName);
		}
		ILauncher l = mOnFolderEditHandler.getLauncher();
		if(l != null){
			l.closeDialog(IDialogId.DIALOG_EDIT_FOLDER_NAME);
		}
	}

	@Override
	public void onCancelClick() {
		ILauncher l = mOnFolderEditHandler.getLauncher();
		if(l != null){
			l.closeDialog(IDialogId.DIALOG_EDIT_FOLDER_NAME);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch on the panel, so it does not pass through to views beneath.
		return true;
	}
}
