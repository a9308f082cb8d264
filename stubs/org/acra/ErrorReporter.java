/*
 * Stand-in for org.acra.ErrorReporter of the crash reporter that the program was built with (a
 * fork of ACRA that no registry serves; ACRA on Maven Central keeps these two methods private).
 * Only the two static memory figures that the feedback mail reports are here.
 */
package org.acra;

import android.os.Environment;
import android.os.StatFs;

public class ErrorReporter {

	/**
	 * Size of the internal storage (the data partition), in bytes.
	 */
	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * Free space of the internal storage (the data partition), in bytes.
	 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
