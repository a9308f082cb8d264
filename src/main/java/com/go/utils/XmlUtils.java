/*
 * Thin wrapper that moves an XmlPullParser to its root element by passing the call straight to the
 * platform's internal XML helper, with no checks of its own.
 */
package com.go.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * XML pull-parser helpers; hands on to the platform's own.
 */
public class XmlUtils {

    /**
     * Moves the parser to the first start tag and checks that it is firstElementName.
     * 
     * @throws XmlPullParserException
     *             when there is no start tag or it has another name
     */
    public static void beginDocument(XmlPullParser parser, String firstElementName)
            throws XmlPullParserException, IOException {
        com.android.internal.util.XmlUtils.beginDocument(parser, firstElementName);
    }
}
