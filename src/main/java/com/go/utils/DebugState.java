/*
 * Holds a debug directory under external storage and a memory-debug flag. The flag starts false
 * and is private, so isDebugMemorry reports false unless this class changes it.
 */
package com.go.utils;

import android.os.Environment;

import java.io.File;

public class DebugState {
    private final static boolean DEBUG_ENABLE = false;

    private final static String BASE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/GOLauncherHD/debug/";

    private final static String MEMORRY = "memorry.txt";

    private static boolean sMemoryEnable = false;

    public static boolean isDebugMemorry() {
        return sMemoryEnable;
    }
    
    /**
     * Resolves path against BASE_PATH and checks whether that file exists.
     */
    private static boolean isExistFile(String path){
    	   File file = new File(BASE_PATH + path);
    	   if (file == null || !file.exists()) {
    		   return false;
    	   }
    	   return true;
    }
    
}
