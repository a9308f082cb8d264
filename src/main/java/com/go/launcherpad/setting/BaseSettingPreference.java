/*
 * Base preference activity that closes its option panels and every known setting dialog whenever
 * the system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives as long as the activity instance.
 */
package com.go.launcherpad.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.go.launcherpad.IDialogId;

public class BaseSettingPreference extends PreferenceActivity {

	private BroadcastReceiver mCloseSystemDialogsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registCustomReceiver();
	}

	@Override
	public void onDestroy() {
		unregistCustomReceiver();
		super.onDestroy();
	}

	/**
     * 注册关闭系统对话框的监听器
     */
    private void registCustomReceiver(){
    	mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mCloseSystemDialogsReceiver, filter);
    }
    
    /**
     * 取消注册监听器
     */
    private void unregistCustomReceiver(){
        // The null check covers an onDestroy that runs without onCreate having registered the
        // receiver.
        if ( mCloseSystemDialogsReceiver != null ){
        	unregisterReceiver(mCloseSystemDialogsReceiver);
        }
    }

	protected Dialog onCreateDialog(int id, Bundle arg) {
		return super.onCreateDialog(id, arg);
	}

	/**
	 * dismissDialog throws for an id that was never shown, so each id gets its own try, and one
	 * missing dialog does not stop the others from closing.
	 */
	void closeAllSystemDialogs() {
		// Open option menu panels are closed first.
		getWindow().closeAllPanels();
		try {
			dismissDialog(IDialogId.DIALOG_SETTING_BACKUP);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_SETTING_RESTORE);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_SETTING_RESET_DEFAULT);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_SETTING_BACK_PROGRESS);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_SETTING_RESTORE_PROGRESS);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_VERSION_CHECK_START);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_VERSION_CHECK_FINISH);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_VERSION_CHECK_EXCEPTION);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_SETTING_DIY_SCREEN);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_SETTING_DIY_APPDRAWER);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(IDialogId.DIALOG_SETTING_SCREEN_RANKS_EFFECTS);
		} catch (Exception ex) {
		}

		try {
			dismissDialog(21);
		} catch (Exception ex) {
		}

	}

	/**
     * 监听关闭系统对话框的广播
     *
     */
    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
        	// A receiver registered without a handler runs on the main thread, so the dialog calls
        	// here run there too.
        	closeAllSystemDialogs();
        }
    }
}
