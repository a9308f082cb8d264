/*
 * Reads a drawable resource list and a version number from theme XML into a DrawResourceThemeBean.
 * parseXml acts only on start tags: the text of the VERSION element becomes the version id, and
 * each item element adds its drawable attribute to the bean.
 */
package com.go.launcherpad.data.theme.parser;

import com.go.launcherpad.data.theme.ThemeConfig;
import com.go.launcherpad.data.theme.bean.DrawResourceThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * drawable资源列表解析类
 * 
 *  
 */
public class DrawResourceThemeParser extends IParser {
	/**
	 * Element and attribute names; VERSION is inherited, not declared here.
	 */
	private static final String ITEM = "item";
	private static final String DRAWABLE = "drawable";
	
	public DrawResourceThemeParser() {

		mAutoParserFileName = ThemeConfig.DRAWRESOURCEFILENAME;
	}

	
	@Override
	public void parseXml(XmlPullParser parser, ThemeBean themeBean) {
		// Null arguments make this a no-op. Otherwise the bean must be a DrawResourceThemeBean.
		if (parser != null && themeBean != null) {
			DrawResourceThemeBean drawResourceThemeBean = (DrawResourceThemeBean) themeBean;
			try {
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					if (tag != null && parser.getEventType() == XmlPullParser.START_TAG) {
						if (tag.equals(VERSION)) {
							// nextText returns the element's text and leaves the parser on its end
							// tag. For example, "3" gives setVerId(3), while non-numeric text is
							// printed and leaves the version unset.
							String value = parser.nextText();
							try {
								int versionId = Integer.valueOf(value);
								drawResourceThemeBean.setVerId(versionId);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						} else if (tag.equals(ITEM)) {
							String drawable = parser.getAttributeValue(null,
									DRAWABLE);
							// A missing drawable attribute passes null to the bean.
							drawResourceThemeBean.addDrawResouce(drawable);
						}
						// End tags, including the one left by nextText, are skipped by the
						// start tag check above.
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected ThemeBean createThemeBean(String packageName) {
		// packageName is not used; the bean is built without it.
		return new DrawResourceThemeBean();
	}

}
