/*
 * Opens files from another installed package's assets and makes pull parsers over them. The usual
 * chain is createInputStream followed by createXmlParser, and each step returns null instead of
 * throwing, so a missing theme or file reaches the caller as a null parser. The caller owns the
 * returned stream and must close it.
 */
package com.go.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the XML files in a theme package's assets and makes parsers over them.
 */
public class XmlParserFactory {
    private static final String TAG = "XmlParserFactory";

    /**
     * Opens a file in the assets of the given package.
     * 
     * @return the stream, or null when the package or the file is missing
     */
    public static InputStream createInputStream(Context context, String packageName, String fileName) {
        if (context == null || packageName == null || fileName == null) {
            return null;
        }
        try {
            // The assets are those of the named package, not this application's, which lets an
            // installed theme supply its files.
            return context.getPackageManager().getResourcesForApplication(packageName)
                    .getAssets().open(fileName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "NameNotFoundException for " + packageName);
        } catch (IOException e) {
            Log.i(TAG, "IOException for " + packageName + "/" + fileName);
        }
        return null;
    }

    /**
     * Opens an encrypted theme file. No decoder for the themes' encrypted XML is part of this
     * program, so such a file cannot be read: the result is always null, and the theme parsers
     * then treat the file as missing.
     */
    public static InputStream createEncryptXmlInputStream(Context context, String packageName,
            String fileName) {
        Log.i(TAG, "encrypted theme file not readable: " + packageName + "/" + fileName);
        return null;
    }

    /**
     * @return a parser positioned at the start of the stream, or null when the stream is null or
     *         cannot be read
     */
    public static XmlPullParser createXmlParser(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the XML declaration.
            parser.setInput(inputStream, null);
            return parser;
        } catch (Exception e) {
            Log.i(TAG, "cannot read xml: " + e);
            return null;
        }
    }
}
