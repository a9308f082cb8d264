/*
 * Saves and restores the last seen locale, mobile country code and mobile network code in a
 * private app file, and detects when a new device configuration changes them. The file holds a UTF
 * locale string followed by two ints, so the read and write methods must keep that order.
 */
package com.go.launcherpad.pref;

import android.content.Context;
import android.content.res.Configuration;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocaleConfiguration {

	public static final String PREFERENCES = "launcher.local";
	
	public String locale;
	
	/**
	 * -1 marks a code that was never read from the file or taken from a configuration.
	 */
	public int mcc = -1;
	public int mnc = -1;
	
	public static void readConfiguration(Context context, LocaleConfiguration configuration) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(context.openFileInput(PREFERENCES));
			configuration.locale = in.readUTF();
			configuration.mcc = in.readInt();
			configuration.mnc = in.readInt();
		} catch (FileNotFoundException e) {
			// Ignore
		} catch (IOException e) {
			// Ignore
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					//Ignore
				}
			}
		}
	}
	
	/**
	 * Compares against the shared LauncherPref.sLocaleConfiguration, not this object, but copies
	 * new values into this object; e.g. stored mcc 310 and new mcc 311 return true, and a null
	 * stored locale also counts as changed.
	 */
	public boolean isChange(Configuration newConfiguration) {
		final String oldLocal = LauncherPref.sLocaleConfiguration.locale;
		final String newLocal = newConfiguration.locale.toString();
		final int oldMcc = LauncherPref.sLocaleConfiguration.mcc;
		final int newMcc = newConfiguration.mcc;
		final int oldMnc = LauncherPref.sLocaleConfiguration.mnc;
		final int newMnc = newConfiguration.mnc;
		boolean localChanged = !newLocal.equals(oldLocal)
        || newMcc != oldMcc || newMnc != oldMnc;
		if(localChanged){
			locale = newLocal;
			mcc = newMcc;
			mnc = newMnc;
		}
		return localChanged;
	}
	
	public static void writeConfiguration(Context context, LocaleConfiguration configuration) {
		DataOutputStream out = null;
		try{
			// MODE_PRIVATE replaces any earlier file instead of appending to it.
			out = new DataOutputStream(context.openFileOutput(PREFERENCES, Context.MODE_PRIVATE));
			out.writeUTF(configuration.locale);
			out.writeInt(configuration.mcc);
			out.writeInt(configuration.mnc);
			out.flush();
		}catch (FileNotFoundException e) {
			// Ignore
		} catch (IOException e) {
			// 写入失败时删除不完整的文件
			context.getFileStreamPath(PREFERENCES).delete();
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}
	
}
