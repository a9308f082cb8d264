/*
 * Maps values between the forms stored in the database and the forms used in memory: booleans as 0
 * or 1, intents as URI strings, and icons as image files. Every failure comes back as null instead
 * of an exception.
 */
package com.go.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Conversions between the forms values take in the database and in memory.
 */
public class ConvertUtils {

    /**
     * Booleans are stored as ints: true is 1, false is 0.
     */
    public static int boolean2int(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Any value other than 0 is true.
     */
    public static boolean int2boolean(int value) {
        return value != 0;
    }

    /**
     * Parses a string written by Intent.toUri(0).
     * 
     * @return the intent, or null when the string is null or cannot be parsed
     */
    public static Intent stringToIntent(String str) {
        if (str == null) {
            return null;
        }
        try {
            // The flags argument 0 matches strings written with toUri(0); any parse exception is
            // caught below.
            return Intent.parseUri(str, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the image file at path (a custom icon chosen by the user).
     * 
     * @return the bitmap, or null when the path is null or the file cannot be decoded
     */
    public static Bitmap createBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            // decodeFile returns null itself when the file is missing or cannot be decoded; only a
            // failed allocation reaches the catch.
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            // After a failed allocation the handler asks for a garbage collection, and the caller
            // gets null as if the file were unreadable.
            OutOfMemoryHandler.handle();
            return null;
        }
    }
}
