/*
 * Turns a launcher action code into a message id once, in the constructor. writeObject saves that
 * code next to the base command fields. execute posts the message to the main view through
 * LauncherApplication. Codes with no matching case leave the message id at -1, so execute sends
 * nothing for them.
 */
package com.go.launcherpad.gesture.diy;

import android.content.ContentValues;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;

/**
 * 启动器命令，系统内部命令
 * 执行时向启动器发送对应的消息
 *
 */
public class GoShortcutCommand extends AbstractCommand {

	//------------------------------------------------------------------------------
	// 启动器内置命令
	/**
	 * 启动启动器主桌面
	 */
	public static final int SHOW_MAIN_SCREEN = 0;
	/**
	 * 启动启动器设置界面
	 */
	public static final int SHOW_GOLAUNCHER_SETTING = 1;
	/**
	 * 启动启动器显示AppDrawer
	 */
	public static final int SHOW_APPDRAWER = 2;
	/**
	 * 显示正在运行外部APP界面
	 */
	public static final int SHOW_EXTERNAL_RUNNING_APP_VIEW = 3;
	/**
	 * 显示预览屏幕
	 */
	public static final int SHOW_PREVIEW_SCREEN = 4;
	/**
	 * 启动器重启
	 */
	public static final int LAUNCHER_RESTART = 5;
	/**
	 * 启动器Theme
	 */
	public static final int SHOW_THEME = 6;
	/**
	 * 显示或隐藏Dock条
	 */
	public static final int SHOW_OR_HIDE_DOCK = 7;
	/**
	 * 锁屏或解屏
	 */
	public static final int LOCK_OR_UNLOCK_SCREEN = 8;
	/**
	 * 显示或隐藏顶部 ActionBar
	 */
	public static final int SHOW_OR_HIDE_ACTION_BAR = 9;
	
	/**
	 * 默认动作
	 */
	public static final int NONE_ACTION = -1;
	//------------------------------------------------------------------------------

	/**
	 * 启动器命令动作
	 */
	private  int mGoShortcutActionType = NONE_ACTION;

	/**
	 * 消息Id
	 */
	private int mMessageId = -1;
	
	
	/**
	 * Command type 1 marks a launcher command. The switch sets the message id from the action
	 * code. NONE_ACTION, or any code outside 0 to 9, hits no case and keeps mMessageId at -1.
	 */
	public GoShortcutCommand(String cmdName, int shortcutCmdActionType) {
		super();
		mCommandType = 1;
		mCommandName = cmdName;
		mGoShortcutActionType = shortcutCmdActionType;
		
		switch(mGoShortcutActionType) {
			case SHOW_MAIN_SCREEN:
				mMessageId = IMessageId.SHOW_MAIN_SCREEN;
				break;
			case SHOW_GOLAUNCHER_SETTING:
				mMessageId = IMessageId.SHOW_GOLAUNCHER_SETTING;
				break;
			case SHOW_APPDRAWER:
				mMessageId = IMessageId.SHOW_APPDRAWER;
				break;
			case SHOW_EXTERNAL_RUNNING_APP_VIEW:
				mMessageId = IMessageId.SHOW_EXTERNAL_RUNNING_APP_VIEW;
				break;
			case SHOW_PREVIEW_SCREEN:
				// The preview screen has no message of its own; it sends the pinch-in gesture
				// message instead.
				mMessageId = IMessageId.LAUNCHER_GESTURE_PINCH_IN;
				break;
			case LAUNCHER_RESTART:
				mMessageId = IMessageId.LAUNCHER_RESTART;
				break;
			case SHOW_THEME:
				mMessageId = IMessageId.SHOW_THEME;
				break;
			case SHOW_OR_HIDE_DOCK:
				mMessageId = IMessageId.SHOW_OR_HIDE_DOCK;
				break;
			case LOCK_OR_UNLOCK_SCREEN:
				mMessageId = IMessageId.LOCK_OR_UNLOCK_SCREEN;
				break;
			case SHOW_OR_HIDE_ACTION_BAR:
				mMessageId = IMessageId.SHOW_OR_HIDE_ACTION_BAR;
				break;
		}
	}
	
	
	@Override
	public void writeObject(ContentValues cv) {
		// The base fields are written first. Whatever reads these values back must use the same
		// "GoShortcutActionType" key.
		super.writeObject(cv);
		cv.put("GoShortcutActionType", mGoShortcutActionType);
	}

	
	/**
	 * 执行创建Gesture Shortcut命令
	 */
	@Override
	public void execute() {

		// Either check alone stops execution. For example, action code 12 leaves mMessageId at -1,
		// so nothing is sent.
		if (mGoShortcutActionType == NONE_ACTION || mMessageId == -1) {
			return;
		}
		
		// Sends to the main view, passing this command as the source and 0 as the last argument.
		LauncherApplication.sendMessage(IViewId.MAIN, this, mMessageId, 0);
		
	}
	
	/**
	 * 
	 * 返回Go Shortcut类型
	 */
	public int getGoShortcutType() {
		return mGoShortcutActionType;
	}

}
