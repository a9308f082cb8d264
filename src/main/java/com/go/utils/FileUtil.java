/*
 * Copies, deletes, creates and writes files by path and reports success as a boolean or a possibly
 * null File. copyFile and saveBitmapToSDFile both make their target through createNewFile with
 * append false, so an existing target is always replaced and its missing folders are made. Streams
 * are closed through the private close, which swallows errors so that the result of a call depends
 * only on the main operation.
 */
package com.go.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers over plain paths. None of them throws; failure shows in the return value.
 */
public class FileUtil {

    /**
     * Copies src to dst, making dst's folder when missing.
     * 
     * @return false when src does not exist or the copy fails
     */
    public static boolean copyFile(String src, String dst) {
        File srcFile = new File(src);
        // isFile is false for a missing path and for a folder, so neither is copied.
        if (!srcFile.isFile()) {
            return false;
        }
        // append false deletes any existing destination first, so the copy never mixes with old
        // content.
        File dstFile = createNewFile(dst, false);
        if (dstFile == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the file, which stops the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even after a failure; either may still be null when opening
            // failed.
            close(in);
            close(out);
        }
    }

    /**
     * @return true when the file was there and is gone
     */
    public static boolean deleteFile(String path) {
        // File.delete is false for a missing file and for a folder that is not empty.
        return path != null && new File(path).delete();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the file and its folders.
     * 
     * @param append
     *            true keeps an existing file; false replaces it with an empty one
     * @return the file, or null when it cannot be made
     */
    public static File createNewFile(String path, boolean append) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try {
            if (file.exists()) {
                if (append) {
                    return file;
                }
                file.delete();
            }
            // A path with no folder part has a null parent, and nothing is made for it.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folders cannot be made,
                // createNewFile below throws and the method returns null.
                parent.mkdirs();
            }
            // createNewFile returns false when something already took the path in between, which
            // also gives null.
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap to path in the given format at full quality.
     * 
     * @return false when the bitmap is null or the file cannot be written
     */
    public static boolean saveBitmapToSDFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        File file = createNewFile(path, false);
        if (file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // FileNotFoundException from opening the stream is an IOException, so it lands in the
            // catch.
            out = new FileOutputStream(file);
            // Quality 100 is the best the format allows; PNG is lossless and ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
