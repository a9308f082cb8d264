/*
 * Fills a ThemeInfoBean from a theme package's configuration XML, driven by
 * IParser.autoParseAppThemeXml, which gets the bean from createThemeBean already carrying the
 * package name. parseXml walks the start tags once: the theme tag gives the type and the encrypt
 * flag, and each preview tag adds one preview image name in document order. A parse or I/O error
 * ends the walk, and the bean keeps what was read before it.
 */
package com.go.launcherpad.data.theme.parser;

import com.go.launcherpad.data.theme.ThemeConfig;
import com.go.launcherpad.data.theme.bean.ThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 主题信息解析：
 * &lt;theme type="pad|Getjar" encrypt="true|false"&gt; 下的 &lt;preview image="图片名"/&gt; 为预览图。
 * 主题名和简介取自主题包的字符串 theme_title、theme_info。
 */
public class ThemeInfoParser extends IParser {
	private static final String THEME = "theme";
	private static final String TYPE = "type";
	private static final String ENCRYPT = "encrypt";
	private static final String PREVIEW = "preview";
	private static final String IMAGE = "image";

	public ThemeInfoParser() {
		mAutoParserFileName = ThemeConfig.THEMECFGFILENAME;
	}

	@Override
	public void parseXml(XmlPullParser parser, ThemeBean themeBean) {
		if (parser == null || !(themeBean instanceof ThemeInfoBean)) {
			return;
		}
		ThemeInfoBean bean = (ThemeInfoBean) themeBean;
		try {
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (THEME.equals(tag)) {
					bean.setThemeType(parser.getAttributeValue(null, TYPE));
					// Boolean.parseBoolean gives false for a missing attribute or for anything
					// other than "true" in any case, so the theme counts as unencrypted unless it
					// says otherwise.
					bean.setEncrypt(Boolean.parseBoolean(parser.getAttributeValue(null, ENCRYPT)));
				} else if (PREVIEW.equals(tag)) {
					String image = parser.getAttributeValue(null, IMAGE);
					if (image != null) {
						bean.addPreViewDrawableName(image);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ThemeBean createThemeBean(String packageName) {
		ThemeInfoBean bean = new ThemeInfoBean();
		bean.setPackageName(packageName);
		return bean;
	}
}
