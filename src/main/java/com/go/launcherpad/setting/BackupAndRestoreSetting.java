/*
 * Settings screen that backs up, restores or wipes the launcher's data. Clicking a preference
 * opens a confirmation dialog through showDialog; confirming a backup or restore re-creates a
 * progress dialog id, and onCreateDialog builds that dialog by starting ExportDatabaseTask or
 * ImportDatabaseTask and returning the task's progress dialog. Export copies every file in the
 * app's database folder to a folder on external storage, rearranged by copyOutPutFile; import
 * undoes this with copyInputFile and then restarts through sendExit. Whether the backed-up
 * launcher.db exists, and its timestamp, decide the backup summary and whether restore can be
 * clicked.
 */
package com.go.launcherpad.setting;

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

public class BackupAndRestoreSetting extends BaseSettingPreference implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	/**
	 * Holds the latest export task; it is replaced on every backup start and read only right after
	 * it is created.
	 */
	ExportDatabaseTask edt;
	private Activity mActivity;

	private Preference mBackUpRef;
	private Preference mResetBackUpRef;
	private Preference mResetDefaultRef;

	/**
	 * Number of tail bytes that copyOutPutFile puts in front of each backed-up file and that
	 * copyInputFile skips on restore, so both directions must use the same value.
	 */
	private static final int ENCRYPTBYTE = 10;

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.backup_restore_fragment);
        mActivity = BackupAndRestoreSetting.this;
        mBackUpRef = findPreference(getString(R.string.key_backup_db));
        mBackUpRef.setOnPreferenceClickListener(this);
        // Restore is enabled only when a backed-up launcher.db exists, and the summary shows that
        // file's modification time.
        boolean bool = isBackUp();
        if (bool) {
        	setBackUpSummary();
        }
        mResetBackUpRef = findPreference(getString(R.string.key_restore_db));
        mResetBackUpRef.setOnPreferenceClickListener(this);
        mResetBackUpRef.setSelectable(bool);
        mResetBackUpRef.setEnabled(bool);
        mResetDefaultRef = findPreference(getString(R.string.key_reset_to_default));
        mResetDefaultRef.setOnPreferenceClickListener(this);
    }
    
    /**
     * The Activity calls this only the first time an id is shown and caches the result; building
     * the two progress ids also starts their copy task as a side effect.
     */
    protected Dialog onCreateDialog(int id, Bundle arg) {
    	Dialog dlg;
        switch (id) {
        case IDialogId.DIALOG_SETTING_BACKUP:
            dlg = getBackupDBDialog();
            break;
        case IDialogId.DIALOG_SETTING_RESTORE:
            dlg = getRestoreDBDialog();
            break;
        case IDialogId.DIALOG_SETTING_RESET_DEFAULT:
            dlg = getResetDefaultDialog();
            break;
        case IDialogId.DIALOG_SETTING_BACK_PROGRESS:
        	// backupClick returns null when external storage is unusable, after showing a toast.
        	dlg = backupClick();
            break;
        case IDialogId.DIALOG_SETTING_RESTORE_PROGRESS:
        	dlg = restoreDBClick();
            break;
        default:
            dlg = super.onCreateDialog(id, arg);
            break;
        }
        return dlg;
    }

    public boolean onPreferenceClick(Preference preference) {
		if (preference == mBackUpRef) {
			showBackupDBDialog();
		} else if (preference == mResetBackUpRef) {
			showRestoreDBDialog();
		} else if (preference == mResetDefaultRef) {
			showResetDefaultDialog();
		}
		// Returning false leaves the click unconsumed, so default preference handling still runs.
		return false;
	}
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	return false;
    }
    
    private void showBackupDBDialog() {
    	mActivity.showDialog(IDialogId.DIALOG_SETTING_BACKUP, null);		
	}
    
    private void showRestoreDBDialog() {
    	mActivity.showDialog(IDialogId.DIALOG_SETTING_RESTORE, null);
    }
    
    private void showResetDefaultDialog() {
    	mActivity.showDialog(IDialogId.DIALOG_SETTING_RESET_DEFAULT, null);
    }
    
    private void showBackupDBProDialog() {
    	// Removing the cached progress dialog makes the next showDialog call onCreateDialog again;
    	// without it a second backup would reshow the old dialog and start no task.
    	mActivity.removeDialog(IDialogId.DIALOG_SETTING_BACK_PROGRESS);
    	mActivity.showDialog(IDialogId.DIALOG_SETTING_BACK_PROGRESS, null);
    }
    
    private void showResetDBProDialog() {
    	// Same removal as for backup, so every confirmed restore builds a new ImportDatabaseTask.
    	mActivity.removeDialog(IDialogId.DIALOG_SETTING_RESTORE_PROGRESS);
    	mActivity.showDialog(IDialogId.DIALOG_SETTING_RESTORE_PROGRESS, null);
    }
    
	public Dialog backupClick() {
        Dialog dlg = null;
        if (isSDcardEnabled()) {
            if (edt != null) {
                edt = null;
            }
            // execute runs onPreExecute on this thread before it returns, so the returned
            // ProgressDialog already has its message and is showing.
            edt = new ExportDatabaseTask();
            edt.execute();
            dlg = edt.getDialog();
        }
        return dlg;
    }
    
    public Dialog restoreDBClick() {
    	if (!isSDcardEnabled()) {
    		return null;
    	}
    	
    	ImportDatabaseTask edt = new ImportDatabaseTask();
        edt.execute();
        return edt.getDialog();
    }
    
    private boolean isSDcardEnabled() {
        // Returns true only when LauncherUtil reports the card usable; otherwise it shows a toast
        // and returns false.
        if (LauncherUtil.isCanUseSdCard()) {
        } else {
            Toast.makeText(mActivity, R.string.sdcard_unmounted, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    
    /**
     * backup the database
     */
    public synchronized Dialog getBackupDBDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.backup_db_title));
		builder.setMessage(mActivity.getString(R.string.backup_db_summary));
		builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The gesture file is copied synchronously on this thread to a ".backup" sibling
				// in its own folder, apart from the database backup, while the export runs in the
				// background.
				showBackupDBProDialog();
				//手势备份
				FileUtil.copyFile(LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/DiyGesture/diyGestures",
						LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/DiyGesture/diyGestures.backup");
				
			}
		});
		builder.setNegativeButton(mActivity.getString(R.string.cancel), null);
		AlertDialog dialog = builder.create();
		return dialog;
	}
    
    /**
     * restore the database
     */
    public synchronized Dialog getRestoreDBDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.restore_db_title));
		builder.setMessage(mActivity.getString(R.string.restore_db_dialog_summary));
		builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Copies the ".backup" gesture file back over the live one while the database
				// import runs.
				showResetDBProDialog();
				//手势还原
				FileUtil.copyFile(LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/DiyGesture/diyGestures.backup",
						LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/DiyGesture/diyGestures");
			}
		});
		builder.setNegativeButton(mActivity.getString(R.string.cancel), null);
		AlertDialog dialog = builder.create();
		return dialog;
	}
    
    /**
     * reset default
     */
    synchronized Dialog getResetDefaultDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.resetDefault_title));
		builder.setMessage(mActivity.getString(R.string.resetDefault));
		builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The steps run in order: the database and preferences go first, then the
				// broadcast, the settings clear and the gesture file; any throw stops the
				// remaining steps and is only logged, so no restart happens in that case.
				try {
					delDB();
					clearTutorial();
					mActivity.sendBroadcast(new Intent("com.jiubang.intent.action.RESET_TO_DEFAULT_DATA"));
					LauncherApplication.getSettings().clear(mActivity);
					// delete user gesture
					FileUtil.deleteFile(LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/DiyGesture/diyGestures");
					sendExit(true);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(mActivity.getString(R.string.cancel), null);
		AlertDialog dialog = builder.create();
		return dialog;
	}

    /**
     * 发送退出指令
     * 
     */
    private void sendExit(boolean restart) {
    	Intent intent = new Intent();
		// Opens SettingActivity with an "Exit" extra, then calls exit on the application settings
		// with the restart flag; both reset and a successful import end here.
		intent.setClass(this, SettingActivity.class);
		intent.putExtra("Exit", "Exit");
		startActivity(intent);
		LauncherApplication.getSettings().exit(restart);
    }
    
    /**
     * 删除数据库
     */
    private void delDB() {
        final String dbName = "launcher.db";
        // Context.deleteDatabase removes this database and its journal files from the app's
        // private database folder.
        mActivity.deleteDatabase(dbName);
    }
	
    private void clearTutorial() {
    	// Clears every key in "launcher.preferences", not only tutorial flags.
    	SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
				"launcher.preferences", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.clear();
    	editor.commit();
    	
    }
    
    public class ExportDatabaseTask extends AsyncTask<Void, Void, String> {
        /**
         * Built in the field initializer from the outer activity, so the task must be constructed
         * on the UI thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(mActivity);

        public Dialog getDialog() {
        	return dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(mActivity.getResources().getString(R.string.dbfile_export_dialog));
            dialog.show();
        }

        @Override
        protected String doInBackground(final Void... args) {
            String msg;
            // Mount state is checked again here because it can change between the click and this
            // background run.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                msg = mActivity.getResources().getString(R.string.import_export_sdcard_unmounted);
            } else {
				try {
					// copy database file
					String srcFolderPath = mActivity.getDatabasePath("launcher.db").getParent();
					String destFolderpath = LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db";
					// With encrypt true, each file is written as its last ENCRYPTBYTE bytes
					// followed by its full content.
					copyFolder(srcFolderPath, destFolderpath, true, ENCRYPTBYTE);
					msg = mActivity.getResources().getString(R.string.dbfile_export_success);
				} catch (IOException e) {
					e.printStackTrace();
					msg = mActivity.getResources().getString(R.string.dbfile_export_error);
				}catch (Exception e) {
					e.printStackTrace();
					msg = mActivity.getResources().getString(R.string.dbfile_export_error);
				}
            }
        	return msg;
        }

        @Override
        protected void onPostExecute(final String msg) {
        	if ( dialog.isShowing() ) {
				try {
					dialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }
        	Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        	// The summary and the restore state are refreshed even after a failed export, because
        	// they depend only on whether the backup file exists.
        	setBackUpSummary();
        	boolean bool = isBackUp();
            mResetBackUpRef.setSelectable(bool);
            mResetBackUpRef.setEnabled(bool);
        }
    }

    private class ImportDatabaseTask extends AsyncTask<Void, Void, String> {
        /**
         * Set only after the copy succeeds, so onPostExecute restarts only then.
         */
        private boolean isRestart = false;
        private final ProgressDialog dialog = new ProgressDialog(mActivity);

        public ImportDatabaseTask() {
        }

        public Dialog getDialog() {
        	return dialog;
        }

        @Override
        protected void onPreExecute() {
            // Prepare a progress dialog
            dialog.setMessage(mActivity.getResources().getString(R.string.dbfile_import_dialog));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... args) {
        	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return getResources().getString(R.string.import_export_sdcard_unmounted);
            }

        	String dir = LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db"
        			+ "/" + "launcher.db";
			File sd = new File(dir);
			// A missing or unreadable backup returns a message before the live database is
			// touched.
			if (sd == null || !sd.exists()) {
				return getResources().getString(R.string.dbfile_not_found);
			}

			// check read permission
			if ( !sd.canRead() ) {
				return getResources().getString(R.string.dbfile_not_readable);
			}

			// Move existing database aside until the copy succeeds
			File db = mActivity.getDatabasePath("launcher.db");
			// The current database is renamed aside so a failed copy can put it back.
			File dbOld = new File(db.getPath() + ".old");
			if ( db.exists() ) {
				db.renameTo(dbOld);
			}

			// copy backup file to native database file.
			try {
				String inPath = LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db";
				String outPath = mActivity.getDatabasePath("launcher.db").getParent();
				// Copies every file from the backup folder into the database folder, skipping the
				// first ENCRYPTBYTE bytes of each.
				copyFolder(inPath, outPath, false, ENCRYPTBYTE);
	            isRestart = true;
	            // A null result means success: onPostExecute shows no toast and restarts.
	            dbOld.delete();
	            return null;
			} catch (IOException e) {
				// On an IOException the partly written database is deleted and the renamed
				// original is moved back.
				db.delete();
				dbOld.renameTo(db);
				return getResources().getString(R.string.dbfile_import_error);
			}
        }

        @Override
        protected void onPostExecute(final String msg) {
            if ( dialog.isShowing() ) {
				try {
					dialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }
            // A null or empty message shows no toast.
            if ( msg != null && msg.length() > 0 ) {
            	Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
            if ( isRestart ) {
            	sendExit(true);
            }
        }
    }
    
    /**
	 * 复制整个文件夹内容
	 * 
	 * @param srcFolderPath
	 *            准备拷贝的目录
	 * @param destFolderpath
	 *            指定绝对路径的新目录
	 * @param encrypt
	 *            是否加密
	 * @param encryptByte
	 *            number of bytes moved when encrypting or skipped when decrypting
	 * @throws IOException
	 */
	public void copyFolder(String srcFolderPath, String destFolderpath, boolean encrypt,
			int encryptByte) throws IOException {

		// A null path, or a source that is missing or not a folder, returns quietly without
		// throwing, so callers treat it as success.
		if (srcFolderPath == null || destFolderpath == null) {
			return;
		}
		
		File srcFolder = new File(srcFolderPath);
		if (srcFolder == null
				|| !srcFolder.exists()
				|| !srcFolder.isDirectory()) {
			return;
		}
		
		// A negative count is clamped to 0, which turns both copy helpers into plain copies.
		if(encryptByte < 0) {
			encryptByte = 0;
		}

		File destFolder = new File(destFolderpath);
		// mkdirs creates missing parent folders and has no effect when the folder already exists.
		destFolder.mkdirs();
		File[] list = srcFolder.listFiles();
		if (list == null) {
			return;
		}
		final int count = list.length;
		File srcFile = null;
		for (int i = 0; i < count; i++) {
			srcFile = list[i];
			// Subfolders are skipped; the copy is not recursive.
			if (srcFile.isFile()) {
				String filename = srcFile.getName();
				File destFile = new File(destFolderpath + "/" + filename);
				if (destFile.exists()) {
					destFile.delete(); // delete existing file
				}
				destFile.createNewFile();
				if (encrypt) {
					copyOutPutFile(srcFile, destFile, encryptByte);
				} else {
					copyInputFile(srcFile, destFile, encryptByte);
				}
			}
		}
	}

	/**
	 * Undoes copyOutPutFile by copying from offset encryptbyte to the end: a 110-byte backup with
	 * 10 yields bytes 10–109, the original 100 bytes. An empty source writes nothing, so dst stays
	 * empty.
	 */
	public static void copyInputFile(File src, File dst, int encryptbyte)
			throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();
		if (inChannel.size() > 0) {
			try {
				if (encryptbyte < 0) {
					encryptbyte = 0;
				}
				try {
					inChannel.transferTo(encryptbyte, inChannel.size(),
							outChannel);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure is rethrown as IOException so ImportDatabaseTask's catch puts
					// the old database back.
					throw new IOException(e.getMessage());
				}
			} finally {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			}
		}
	}

	/**
	 * For a 100-byte file and 10, transferTo writes bytes 90–99, which makes the output 10 bytes
	 * long. transferFrom then reads the input from its own position, still 0 because transferTo
	 * does not move it, and writes all 100 bytes at offset 10, giving 110 bytes. If encryptbyte
	 * exceeds the file size the start offset is negative and transferTo throws.
	 */
	public static void copyOutPutFile(File src, File dst, int encryptbyte)
			throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();
		if (inChannel.size() > 0) {
			try {
				if (encryptbyte < 0) {
					encryptbyte = 0;
				}
				try {
					inChannel.transferTo(inChannel.size() - encryptbyte,
							inChannel.size(), outChannel);
					outChannel.transferFrom(inChannel, outChannel.size(),
							inChannel.size());
				} catch (Exception e) {
					e.printStackTrace();
					// The partly written destination is deleted before the error is rethrown.
					dst.delete();
					throw new IOException(e.getMessage());
				}
			} finally {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			}
		}
	}
	
    /**
     * Only launcher.db is checked, not the other files copied with it.
     */
    private boolean isBackUp() {
        boolean bRet = true;
        File dbBackupFile = new File(LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db"
                + "/" + "launcher.db");
        if (dbBackupFile == null || !dbBackupFile.exists()) {
            bRet = false;
        }
        return bRet;
    }

    private String getBackUpDate() {
        final String dbBackupName = LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/db" + "/"
                + "launcher.db";
        File dbBackupFile = new File(dbBackupName);
        String time = null;
        if (dbBackupFile != null && dbBackupFile.exists()) {
            long lastModified = dbBackupFile.lastModified();
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastModified);
            // Formatted in the device locale; with no backup it stays null and setBackUpSummary
            // leaves the summary as it was.
            time = cal.getTime().toLocaleString();
        }
        return time;
    }

    private void setBackUpSummary() {
        String time = getBackUpDate();
        if (time != null) {
        	String summary = mActivity.getResources().getString(R.string.summary_backupdetail) + time;
        	mBackUpRef.setSummary(summary);
        }
    }
	
	/**
	 * After this the fields set in onCreate are null, so no dialog or task callback may run later.
	 */
	public void clear() {
		mActivity = null;
		mBackUpRef = null;
		mResetBackUpRef = null;
		mResetDefaultRef = null;
	}
}
