/*
 * Fills an AppDataThemeBean from a theme package's app-icon XML. IParser.autoParseAppThemeXml
 * opens the file named in the constructor, gets an empty bean from createThemeBean and hands both
 * to parseXml. parseXml makes one pass and acts only on start tags. item pairs go into the
 * filter-apps map keyed by component, iconback and iconupon images are appended to their lists in
 * document order, and the last scale tag wins. A parse, I/O or number error ends the pass, and the
 * bean keeps what was read before it.
 */
package com.go.launcherpad.data.theme.parser;

import com.go.launcherpad.data.theme.ThemeConfig;
import com.go.launcherpad.data.theme.bean.AppDataThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 程序图标主题解析：
 * &lt;item component="ComponentInfo{包名/类名}" drawable="图片名"/&gt; 替换该程序的图标，
 * &lt;iconback img="图片名"/&gt;、&lt;iconupon img="图片名"/&gt; 为其余图标的底图和盖图，
 * &lt;scale factor="0.7"/&gt; 为图标在底图上的缩放比例。
 */
public class AppThemeParser extends IParser {
	private static final String ITEM = "item";
	private static final String COMPONENT = "component";
	private static final String DRAWABLE = "drawable";
	private static final String ICONBACK = "iconback";
	private static final String ICONUPON = "iconupon";
	private static final String IMG = "img";
	private static final String SCALE = "scale";
	private static final String FACTOR = "factor";

	public AppThemeParser() {
		mAutoParserFileName = ThemeConfig.APPTHEMEFILENAME;
	}

	@Override
	public void parseXml(XmlPullParser parser, ThemeBean themeBean) {
		// Any other bean type is left untouched, so only the AppDataThemeBean made by
		// createThemeBean gets filled.
		if (parser == null || !(themeBean instanceof AppDataThemeBean)) {
			return;
		}
		AppDataThemeBean bean = (AppDataThemeBean) themeBean;
		try {
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (ITEM.equals(tag)) {
					String component = parser.getAttributeValue(null, COMPONENT);
					String drawable = parser.getAttributeValue(null, DRAWABLE);
					// An item that lacks either attribute is skipped, and a repeated component
					// overwrites the earlier drawable name.
					if (component != null && drawable != null) {
						bean.getFilterAppsMap().put(component, drawable);
					}
				} else if (ICONBACK.equals(tag) || ICONUPON.equals(tag)) {
					String img = parser.getAttributeValue(null, IMG);
					if (img != null) {
						(ICONBACK.equals(tag) ? bean.getIconbackNameList() : bean.getIconuponNameList()).add(img);
					}
				} else if (SCALE.equals(tag)) {
					String factor = parser.getAttributeValue(null, FACTOR);
					// A non-numeric factor throws NumberFormatException, which is caught below and
					// also ends the loop, so tags after it are not read.
					if (factor != null) {
						bean.setScaleFactor(Float.parseFloat(factor));
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ThemeBean createThemeBean(String packageName) {
		return new AppDataThemeBean(packageName);
	}
}
