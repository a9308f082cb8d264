/*
 * Backs up, restores and resets the launcher's data from a settings screen. A click on any of the
 * three preferences opens an activity-managed confirmation dialog built by getBackupDBDialog,
 * getRestoreDBDialog or getResetDefaultDialog. backupClick and restoreDBClick start an AsyncTask
 * and return its progress dialog. Both tasks go through copyFolder, which copies the database
 * directory to or from a fixed SD-card folder: on the way out it puts each file's last ENCRYPTBYTE
 * bytes in front of it, and on the way back it drops that prefix. A finished restore or a reset
 * exits the launcher with restart.
 */
package com.go.launcherpad.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.LauncherUtil;
import com.go.launcherpad.R;
import com.go.utils.FileUtil;
import com.go.utils.LauncherEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

/**
 * GoLauncher设置 : 　备份/恢复
 * 
 */
public class BackupAndRestoreSetting extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private Activity mActivity;
	/**
	 * Number of bytes put in front of each backed-up file and skipped again on restore; backup and
	 * restore must use the same value, or restored files keep extra bytes or lose real ones.
	 */
	private static final int ENCRYPTBYTE = 10;

	/**
	 * Most recent export task; backupClick replaces it with a fresh task each time, since an
	 * AsyncTask can be executed only once.
	 */
	ExportDatabaseTask edt;

	/**
	 * 备份数据库PreferenceScreen
	 */
	private Preference mBackUpRef;
	/**
	 * 恢复数据库PreferenceScreen
	 */
	private Preference mResetBackUpRef;
	/**
	 * 重置默认PreferenceScreen
	 */
	private Preference mResetDefaultRef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.backup_restore_fragment);

		mActivity = getActivity();

		// 备份数据库
		mBackUpRef = findPreference(getString(R.string.key_backup_db));
		mBackUpRef.setOnPreferenceClickListener(this);

		// The restore preference is enabled only while a backed-up launcher.db exists on the SD
		// card, and the backup summary shows that file's time; the export task's onPostExecute
		// repeats this check.
		boolean bRet = isBackUp();
		if (bRet) {
			setBackUpSummary();
		}

		// 恢复数据库
		mResetBackUpRef = findPreference(getString(R.string.key_restore_db));
		mResetBackUpRef.setOnPreferenceClickListener(this);
		mResetBackUpRef.setSelectable(bRet);

		mResetBackUpRef.setEnabled(bRet);
		// 重置默认
		mResetDefaultRef = findPreference(getString(R.string.key_reset_to_default));
		mResetDefaultRef.setOnPreferenceClickListener(this);
        removeDialog();
	}

	/**
	 * Activity.removeDialog discards the activity's saved dialog for each id in
	 * MainSettingHeaders.dialogID, so the next showDialog with that id builds a new dialog instead
	 * of reusing one from an earlier run.
	 */
	public void removeDialog(){
		for(int i=0;i<MainSettingHeaders.dialogID.length;i++){
			getActivity().removeDialog(MainSettingHeaders.dialogID[i]);
		}
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
	
		// Each click only opens a confirmation dialog; the work starts from that dialog's OK
		// button. Returning false leaves the click to the default preference handling.
		if (preference == mBackUpRef) {
			showBackupDBDialog();
			
		} else if (preference == mResetBackUpRef) {
			showRestoreDBDialog();
		} else if (preference == mResetDefaultRef) {
			showResetDefaultDialog();
		}
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		
		return false;
	}

	private void showBackupDBDialog(){
		mActivity.showDialog(IDialogId.DIALOG_SETTING_BACKUP, null);
	}
	
	private void showRestoreDBDialog() {
		mActivity.showDialog(IDialogId.DIALOG_SETTING_RESTORE, null);
	}

	private void showResetDefaultDialog() {
		mActivity.showDialog(IDialogId.DIALOG_SETTING_RESET_DEFAULT, null);
	}
	
	/**
	 * removeDialog comes first so the progress dialog is built again rather than reused from an
	 * earlier backup or restore.
	 */
	private void showBackupDBProDialog(){
		removeDialog();
		mActivity.showDialog(IDialogId.DIALOG_SETTING_BACK_PROGRESS, null);
	}
	
	private void showResetDBProDialog() {
		removeDialog();
		mActivity.showDialog(IDialogId.DIALOG_SETTING_RESTORE_PROGRESS, null);
	}
	
	/**
	 * 备份数据库
	 * 
	 * @return
	 */
	public Dialog backupClick() {
		// Without a usable SD card the user gets a toast, no task starts and null is returned.
		if (!isSDcardEnabled()) {
			return null;
		}

		if (null != edt) {
			edt = null;
		}
		// execute runs onPreExecute at once on the calling thread, so the returned progress dialog
		// already has its message and is showing.
		edt = new ExportDatabaseTask();
		edt.execute();
		return edt.getDialog();
	}

	/**
	 * export任务
	 */
	public class ExportDatabaseTask extends AsyncTask<Void, Void, String> {

		/**
		 * Created with the activity when the task is constructed, so the task must be made while
		 * mActivity is set.
		 */
		private final ProgressDialog dialog = new ProgressDialog(mActivity);

		public Dialog getDialog() {
			return dialog;
		}

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage(mActivity.getResources().getString(
					R.string.dbfile_export_dialog));
			this.dialog.show();
		}

		@Override
		protected String doInBackground(final Void... params) {
			// Always ends with a message (success, copy error or unmounted storage), so
			// onPostExecute always shows a toast. The whole directory holding launcher.db is
			// copied, not only that file.
			String message = "";
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				try {
					// 备份数据源
					String srcFolderPath = mActivity.getDatabasePath("launcher.db").getParent();
					// 存放的目标folder
					String destFolderpath = LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db";
					copyFolder(srcFolderPath, destFolderpath, true,
							ENCRYPTBYTE);
					message = mActivity.getResources().getString(
							R.string.dbfile_export_success);
				} catch (final IOException e) {
					e.printStackTrace();
					message = mActivity.getResources().getString(
							R.string.dbfile_export_error);
				} catch (final Exception e) {
					e.printStackTrace();
					message = mActivity.getResources().getString(
							R.string.dbfile_export_error);
				}
			} else {
				message = mActivity.getResources().getString(
						R.string.import_export_sdcard_unmounted);
			}
			return message;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final String message) {
			// After the toast, the summary and the restore preference are refreshed from the
			// backup file as it now stands, so a first successful backup enables restore.
			if (this.dialog.isShowing()) {
				try {
					this.dialog.dismiss();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			setBackUpSummary();

			boolean bRet = isBackUp();
			mResetBackUpRef.setSelectable(bRet);

			mResetBackUpRef.setEnabled(bRet);

		}
	}

	/**
	 * 恢复数据库
	 */
	public Dialog restoreDBClick() {
		if (!isSDcardEnabled()) {
			return null;
		}
		// A local task; unlike the export, no field keeps a reference to it.
		ImportDatabaseTask edt = new ImportDatabaseTask();
		edt.execute();
		return edt.getDialog();
	}

	/**
	 * import任务
	 */
	private class ImportDatabaseTask extends AsyncTask<Void, Void, String> {

		/**
		 * Set only after a copy that threw no IOException; onPostExecute then exits with restart.
		 */
		private boolean isRestart = false;

		private final ProgressDialog dialog = new ProgressDialog(mActivity);

		public Dialog getDialog() {
			return dialog;
		}

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage(mActivity.getResources().getString(
					R.string.dbfile_import_dialog));
			this.dialog.show();
		}

		@Override
		protected String doInBackground(final Void... params) {
			// Stays null on success, which lets onPostExecute skip the toast; each failure path
			// sets a message instead.
			String message = null;
			final String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				final File dbBackupFile = new File(LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db" + "/"
						+ "launcher.db");
				if (dbBackupFile != null && dbBackupFile.exists()) {
					if (!dbBackupFile.canRead()) {
						message = BackupAndRestoreSetting.this.getResources()
								.getString(R.string.dbfile_not_readable);
					} else {
						// The live database is first renamed to launcher.db.old so that a failed
						// copy can put it back. On IOException the partial copy is deleted and the
						// old file renamed back; on success the old file is deleted.
						final File dbFile = mActivity.getDatabasePath("launcher.db");
						final File dbOldFile = new File(dbFile.getPath() + ".old");
						if (dbFile.exists()) {
							dbFile.renameTo(dbOldFile);
						}
						// 备份数据源
						try {
							String srcFolderPath = LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db";
							// 存放的目标folder
							String destFolderpath = mActivity.getDatabasePath("launcher.db").getParent();
							// Every file in the backup folder is copied into the database folder,
							// with the ENCRYPTBYTE prefix stripped from each.
							copyFolder(srcFolderPath, destFolderpath, false,
									ENCRYPTBYTE);
							dbOldFile.delete();
							isRestart = true;
						} catch (IOException e) {
							dbFile.delete();
							dbOldFile.renameTo(dbFile);
							message = BackupAndRestoreSetting.this
									.getResources().getString(
											R.string.dbfile_import_error);
						}
					}
				} else {
					message = BackupAndRestoreSetting.this.getResources()
							.getString(R.string.dbfile_not_found);
				}
			} else {
				message = BackupAndRestoreSetting.this.getResources()
						.getString(R.string.import_export_sdcard_unmounted);
			}
			return message;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final String message) {
			if (this.dialog.isShowing()) {
				try {
					this.dialog.dismiss();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			if (message != null && message.length() > 0) {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
			// The restart happens even though no toast was shown, since success leaves the message
			// null.
			if (isRestart) {
				sendExit(true);
			}

		}
	}

	/**
	 * 显示备份主菜单
	 * 
	 * @return
	 */
	public synchronized Dialog getBackupDBDialog() {
		// OK reopens the backup progress dialog, then copies the gesture file to a .backup file
		// beside it on the SD card. That copy runs on the UI thread whatever the database export's
		// outcome. Cancel only dismisses.
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final AlertDialog dialog;
		builder.setTitle(mActivity.getString(R.string.backup_db_title));
		builder.setMessage(mActivity.getString(R.string.backup_db_summary));
		builder.setPositiveButton(mActivity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface,
							final int i) {
						// 弹出第二层备份Dialog
						Log.i("", "---------------showBackupDBProDialog--------------");
						
						showBackupDBProDialog();
						
						// 备份手势文件
						FileUtil.copyFile(LauncherEnv.Path.SDCARD +
								"/Android/data/GOLauncherHD/DiyGesture/diyGestures", LauncherEnv.Path.SDCARD +
								"/Android/data/GOLauncherHD/DiyGesture/diyGestures.backup");
					}
				});
		builder.setNegativeButton(mActivity.getString(R.string.cancel), null);

		dialog = builder.create();
		return dialog;
	}

	/**
	 * 显示恢复主菜单
	 * 
	 * @return
	 */
	public synchronized Dialog getRestoreDBDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final AlertDialog dialog;

		builder.setTitle(mActivity.getString(R.string.restore_db_title));
		builder.setMessage(mActivity
				.getString(R.string.restore_db_dialog_summary));
		// OK reopens the restore progress dialog and at once overwrites the gesture file from its
		// .backup copy, whatever the database restore's result.
		builder.setPositiveButton(mActivity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// 弹出第二层恢复Dialog
						showResetDBProDialog();
						
						// 从备份恢复手势文件
						FileUtil.copyFile(LauncherEnv.Path.SDCARD +
								"/Android/data/GOLauncherHD/DiyGesture/diyGestures.backup", LauncherEnv.Path.SDCARD +
								"/Android/data/GOLauncherHD/DiyGesture/diyGestures");
					}
				});
		builder.setNegativeButton(mActivity.getString(R.string.cancel), null);

		dialog = builder.create();
		return dialog;
	}

	/**
	 * 重置默认
	 * 
	 * @return
	 */
	synchronized Dialog getResetDefaultDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final AlertDialog dialog;

		builder
				.setTitle(mActivity.getString(R.string.resetDefault_title));
		builder.setMessage(mActivity.getString(R.string.resetDefault));
		builder.setPositiveButton(mActivity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// The steps run in order inside one try: delete the database, clear
						// launcher.preferences, broadcast the reset intent, clear the app
						// settings, delete the gesture file, then exit with restart. A Throwable
						// from any step is printed and swallowed, so the later steps and the
						// restart are skipped.
						try {
							// 删除数据库
							delDB();
							// 清除引导动画
							clearTutorial();
							// 发送重置默认数据广播
							mActivity
									.sendBroadcast(new Intent(
											"com.jiubang.intent.action.RESET_TO_DEFAULT_DATA"));
							// 清除系统偏好设置
							LauncherApplication.getSettings().clear(mActivity);
							// 删除外置手势数据库
							FileUtil.deleteFile(LauncherEnv.Path.SDCARD +
									"/Android/data/GOLauncherHD/DiyGesture/diyGestures");
							
							sendExit(true);
						} catch (final Throwable e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(mActivity.getString(R.string.cancel), null);

		dialog = builder.create();
		return dialog;
	}

	/**
	 * 退出
	 * 
	 * @param isRestart
	 */
	private void sendExit(final boolean isRestart) {
		// true asks for a restart after exit; both restore and reset pass true.
		LauncherApplication.getSettings().exit(isRestart);
	}

	/**
	 * 删除数据库
	 */
	private void delDB() {
		
		final String name = "launcher.db";
		mActivity.deleteDatabase(name);
	}

	/**
	 * 清除引导动画
	 */
	private void clearTutorial() {
		// Clears every key in launcher.preferences, not only the tutorial state; commit writes it
		// synchronously.
		final String PREFERENCE_INTRODUCTION = "launcher.preferences";
		final SharedPreferences.Editor editor;
		final SharedPreferences preferences;

		preferences = mActivity.getSharedPreferences(
				PREFERENCE_INTRODUCTION, Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 检测sdcard是否可用
	 * 
	 * @return
	 */
	private boolean isSDcardEnabled() {
		// A false result already shows a toast, so callers only need to return.
		boolean bRet = false;
		// SD卡不存在
		if (!LauncherUtil.isCanUseSdCard()) {
			Toast.makeText(mActivity, R.string.sdcard_unmounted,
					Toast.LENGTH_SHORT).show();
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 是否存在备份数据库
	 * 
	 * @return
	 */
	private boolean isBackUp() {
		// True only when launcher.db exists in the backup folder; other files there are not
		// checked.
		boolean bRet = true;
		final File dbBackupFile = new File(LauncherEnv.Path.SDCARD
				+ "/Android/data/GOLauncherHD/db" + "/"
				+ "launcher.db");
		if (dbBackupFile == null || !dbBackupFile.exists()) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 获取date
	 * 
	 * @return
	 */
	private String getBackUpDate() {
		String date = null;
		final File dbBackupFile = new File(LauncherEnv.Path.SDCARD
				+ "/Android/data/GOLauncherHD/db" + "/"
				+ "launcher.db");
		if (dbBackupFile != null && dbBackupFile.exists()) {
			// Uses the backup file's last-modified time in the device locale; with no backup the
			// result is null.
			long time = dbBackupFile.lastModified();
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(time);
			date = ca.getTime().toLocaleString();
		}
		return date;
	}

	/**
	 * 设置备份数据庫summary信息
	 */
	private void setBackUpSummary() {
		String date = getBackUpDate();
		// With no backup date the summary keeps what it had, so it is never cleared here.
		if (date != null) {
			String summary = mActivity.getResources().getString(
					R.string.summary_backupdetail)
					+ date;
			mBackUpRef.setSummary(summary);
		}
	}

	/**
	 * 把SrcFolder中的所有文件拷贝到destFolder中(此方法不会向子目录递归) 目标文件已存在则替换
	 * 
	 * @param srcFolderPath
	 *            源文件夹路径
	 * @param destFolderpath
	 *            赋值到目标文件夹路径
	 * @param encrypt
	 *            拷贝备份路径时做加密处理，反之做解密处理
	 * @param encryptByte
	 */
	public void copyFolder(String srcFolderPath, String destFolderpath,
			boolean encrypt, int encryptByte) throws IOException {
		// Null paths, a missing source or a source that is not a directory return without
		// throwing, so callers treat the call as a finished copy.
		if (srcFolderPath == null || destFolderpath == null) {
			return;
		}
		File srcFolder = new File(srcFolderPath);
		if (!srcFolder.exists() || !srcFolder.isDirectory()) { // 不存在此文件夹或则不是文件夹就返回
			return;
		}
		// A negative byte count becomes 0, which means a plain copy in both directions.
		if (encryptByte < 0) {
			encryptByte = 0;
		}
		File destFolder = new File(destFolderpath);
		// 如果目标文件夹不存在，就新建一个
		destFolder.mkdirs();

		File[] srcFolderFiles = srcFolder.listFiles();
		if (srcFolderFiles == null) {
			return;
		}
		// Only plain files at the top level are copied and subdirectories are skipped; an existing
		// target is deleted and recreated before it is written.
		for (File srcFile : srcFolderFiles) { // 遍历源文件夹中文件
			if (srcFile.isFile()) { // 是文件就拷贝
				String fileName = srcFile.getName();
				File destFile = new File(destFolderpath + '/' + fileName);
				if (destFile.exists()) { // 存在此文件就先删除
					destFile.delete();
				}
				destFile.createNewFile();
				// encrypt picks the direction: true for backup, which adds the prefix, and false
				// for restore, which strips it.
				if (encrypt) {
					copyOutPutFile(srcFile, destFile, encryptByte);
				} else {
					copyInputFile(srcFile, destFile, encryptByte);
				}
			}
		}
	}

	/**
	 * 解密
	 * 
	 * @param src
	 * @param dst
	 * @param encryptbyte
	 * @throws IOException
	 */
	public static void copyInputFile(final File src, final File dst,
			final int encryptbyte) throws IOException {
		final FileInputStream fileInputStream = new FileInputStream(src);
		final FileChannel inChannel = fileInputStream.getChannel();
		final FileChannel outChannel = new FileOutputStream(dst).getChannel();

		// Skips the first encryptbyte bytes and copies the rest; transferTo stops at end of file,
		// so passing size as the count only sets an upper bound. Example with 10 and a 110-byte
		// backup: bytes 10 to 109 are written, giving back the 100-byte original. An empty source
		// leaves dst as the empty file copyFolder created.
		if (inChannel.size() > 0) {
			try {
				long encryptLong = 0;
				if (encryptbyte < 0) {
					encryptLong = 0;
				} else {
					encryptLong = encryptbyte;
				}
				inChannel.transferTo(encryptLong, inChannel.size(), outChannel);
			} catch (final Exception e) {
				e.printStackTrace();
				throw new IOException(e.toString());
			} finally {
				if (inChannel != null) {
					inChannel.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			}
		}
	}

	/**
	 * 加密
	 * 
	 * @param src
	 * @param dst
	 * @param encryptbyte
	 * @throws IOException
	 */
	public static void copyOutPutFile(final File src, final File dst,
			final int encryptbyte) throws IOException {
		final FileInputStream fileInputStream = new FileInputStream(src);
		final FileChannel inChannel = fileInputStream.getChannel();
		final FileChannel outChannel = new FileOutputStream(dst).getChannel();

		// Writes the source's last encryptByte bytes, then the whole source after them. transferTo
		// does not move the input channel's position, so transferFrom reads from byte 0 and
		// appends at the output's current size. Example with 10 and a 100-byte file: bytes 90 to
		// 99 come first, then bytes 0 to 99, giving 110 bytes. A file shorter than encryptByte
		// gives a negative start, which transferTo rejects; dst is then deleted and an IOException
		// is thrown.
		if (inChannel.size() > 0) {
			try {
				int encryptByte = 0;
				if (encryptbyte < 0) {
					encryptByte = 0;
				} else {
					encryptByte = encryptbyte;
				}
				// 先写入源文件末尾的encryptByte个字节
				inChannel.transferTo(inChannel.size() - encryptByte, inChannel
						.size(), outChannel);
				// 再追加整个源文件
				outChannel.transferFrom(inChannel, outChannel.size(), inChannel
						.size());

			} catch (final Exception e) {
				e.printStackTrace();
				dst.delete();
				throw new IOException(e.toString());
			} finally {
				if (inChannel != null) {
					inChannel.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			}
		}
	}

	/**
	 * Drops the references to the activity and the preferences; only onCreate sets them again.
	 */
	public void clear() {
		mActivity = null;
		mBackUpRef = null;
		mResetBackUpRef = null;
		mResetDefaultRef = null;
	}

}
