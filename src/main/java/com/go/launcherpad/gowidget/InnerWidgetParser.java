/*
 * Reads the built-in GO widget list from an XML resource into InnerWidgetInfo objects.
 */
package com.go.launcherpad.gowidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.go.launcherpad.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析R.xml.inner_widget
 */
public class InnerWidgetParser {

	/**
	 * One InnerWidgetInfo per child element of the root, read with R.styleable.InnerWidget. A
	 * parse error ends reading, keeping the entries read so far.
	 */
	public static ArrayList<InnerWidgetInfo> getInnerWidgets(Context context) {
		ArrayList<InnerWidgetInfo> list = new ArrayList<InnerWidgetInfo>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.inner_widget);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// Depth 1 is the root, so any element below it becomes an entry, nested ones
				// included.
				if (type == XmlPullParser.START_TAG && parser.getDepth() > 1) {
					// The AttributeSet wraps the parser, so it reads the attributes of the tag the
					// parser is on now.
					TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InnerWidget);
					InnerWidgetInfo info = new InnerWidgetInfo();
					// Missing int attributes become 0 and missing strings become null.
					info.mPrototype = a.getInt(R.styleable.InnerWidget_prototype, 0);
					info.mBuildin = a.getInt(R.styleable.InnerWidget_buildin, 0);
					info.mWidgetPkg = a.getString(R.styleable.InnerWidget_widgetPackage);
					info.mInflatePkg = a.getString(R.styleable.InnerWidget_inflatePackage);
					info.mStatisticPackage = a.getString(R.styleable.InnerWidget_statisticPackage);
					// Recycled right after reading, so the styled attributes are returned for
					// reuse.
					a.recycle();
					list.add(info);
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The parser is closed whether reading ended normally or by an error.
			parser.close();
		}
		return list;
	}
}
