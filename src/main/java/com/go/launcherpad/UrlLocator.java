/*
 * Builds a lookup from title resource ids to address strings out of one compiled XML resource.
 * Each element below the root holds a refId attribute and an address attribute, and it is read
 * through a styleable.
 */
package com.go.launcherpad;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取R.xml.address: 推荐GoWidget的标题资源id 与下载地址的对应表
 */
public class UrlLocator {

	/**
	 * Returns title resource id → address for every entry of R.xml.address that has both. A parse
	 * error ends reading, keeping the entries read so far.
	 */
	public static HashMap<Integer, String> getUrlList(Context context) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.address);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// A depth above 1 skips the root element and reads only its children.
				if (type == XmlPullParser.START_TAG && parser.getDepth() > 1) {
					TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UrlAddress);
					// 0 is the default for a missing or unresolved reference, so such entries are
					// skipped. A repeated refId keeps the last address read.
					int refId = a.getResourceId(R.styleable.UrlAddress_refId, 0);
					String address = a.getString(R.styleable.UrlAddress_address);
					if (refId != 0 && address != null) {
						map.put(refId, address);
					}
					// Each TypedArray is recycled inside the loop because one is obtained per
					// element.
					a.recycle();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The parser is closed on every path, including after a parse error.
			parser.close();
		}
		return map;
	}
}
