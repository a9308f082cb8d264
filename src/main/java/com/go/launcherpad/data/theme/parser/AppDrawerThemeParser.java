/*
 * Reads the app drawer theme XML with a pull parser and copies image names and two text colors
 * into an AppDrawerThemeBean. createThemeBean makes a fresh bean for a package, and parseXml fills
 * that bean by stepping through the document until its end. Each Wallpaper element is matched by
 * its Identity attribute to one image setter. Each Color element is matched the same way to one of
 * two color setters. An XML or IO error is printed and ends the scan, and any values set before
 * the error stay on the bean.
 */
package com.go.launcherpad.data.theme.parser;

import android.graphics.Color;

import com.go.launcherpad.data.theme.ThemeConfig;
import com.go.launcherpad.data.theme.bean.AppDrawerThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * <br>描述:  程序抽屉主题解析
 */
public class AppDrawerThemeParser extends IParser {
	/**
	 * Strings matched against the XML. WALLPAPER and COLOR are element names, and IDENTITY and
	 * IMAGE are attribute names; COLOR also serves as the attribute holding the color value.
	 */
	private static String WALLPAPER = "Wallpaper";
	private static String IDENTITY = "Identity";
	private static String IMAGE = "Image";
	private static String COLOR = "Color";
	/**
	 * Identity values that choose which image field a Wallpaper element fills. Each ...Light name
	 * selects its own field, so a theme can give the normal and light images separately.
	 */
	private static String APPFUNCAPPUNINSTALL = "AppfuncAppUninstall";
	private static String APPFUNCAPPUNINSTALLLIGHT = "AppfuncAppUninstallLight";
	private static String APPFUNCAPPCLOSE = "AppfuncAppClose";
	private static String SCREENPREVIEWLBTN = "ScreenPreviewLBtn";
	private static String SCREENPREVIEWLBTNLIGHT = "ScreenPreviewLBtnLight";
	private static String SCREENPREVIEWRBTN = "ScreenPreviewRBtn";
	private static String SCREENPREVIEWRBTNLIGHT = "ScreenPreviewRBtnLight";
	private static String ADDTOSCREENBG = "AddToScreenBg";
	private static String ADDTOSCREENSELECTED = "AddToScreenSelected";
	private static String ADDTOSCREENBGFULL = "AddToScreenBgFull";
	private static String INFO = "Info";
	private static String INFOLIGHT = "InfoLight";
	private static String APPLOCK = "AppLock";
	private static String APPLOCKLIGHT = "AppLockLight";
	private static String APPUNLOCK = "AppUnlock";
	private static String APPUNLOCKLIGHT = "AppUnlockLight";
	/**
	 * Identity values accepted on Color elements, each mapped to one color setter.
	 */
	private static String SELECTEDTEXTCOLOR = "SelectedTextColor";
	private static String DEFAULTTEXTCOLOR = "DefaultTextColor";
	
	
	/**
	 * 设置解析文件名
	 */
	public AppDrawerThemeParser() {
	
		// The file name is fixed at construction and is not changed anywhere else in this class.
		mAutoParserFileName = ThemeConfig.APPDRAWERTHEMEFILENAME;
	}
			
			
	@Override
	public void parseXml(XmlPullParser parser, ThemeBean themeBean) {
		// Does nothing if either argument is null. The bean is cast without a type check, so
		// callers must pass an AppDrawerThemeBean, such as the one createThemeBean returns.
		if (parser != null && themeBean != null) {
			AppDrawerThemeBean appDrawerThemeBean = (AppDrawerThemeBean) themeBean;
			try {
				// getName is null for text and other non-tag events, so only tag events reach the
				// name checks below.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String tagName = parser.getName();
					if (tagName != null) {
						if (tagName.equals(WALLPAPER)) {
							// The Image attribute is passed to the setter as is, so a missing
							// Image hands null to the setter. Example: <Wallpaper
							// Identity="InfoLight" Image="info_l"/> calls
							// setInfoLightString("info_l").
							String identity = parser.getAttributeValue(null, IDENTITY);
							if (identity != null && identity.equals(APPFUNCAPPUNINSTALL)) {		
								appDrawerThemeBean.setAppfuncAppUninstallString(parser.getAttributeValue(null, IMAGE));
								// continue skips the remaining comparisons for this event; the
								// identities are all distinct, so at most one of them can match.
								continue;
							}
							if (identity != null && identity.equals(APPFUNCAPPUNINSTALLLIGHT)) {		
								appDrawerThemeBean.setAppfuncAppUninstallLightString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(APPFUNCAPPCLOSE)) {		
								appDrawerThemeBean.setAppfuncAppCloseString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(SCREENPREVIEWLBTN)) {		
								appDrawerThemeBean.setScreenPreviewLBtnString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(SCREENPREVIEWLBTNLIGHT)) {		
								appDrawerThemeBean.setScreenPreviewLBtnLightString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(SCREENPREVIEWRBTN)) {		
								appDrawerThemeBean.setScreenPreviewRBtnString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(SCREENPREVIEWRBTNLIGHT)) {		
								appDrawerThemeBean.setScreenPreviewRBtnLightString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(ADDTOSCREENBG)) {		
								appDrawerThemeBean.setAddToScreenBgString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(ADDTOSCREENSELECTED)) {		
								appDrawerThemeBean.setAddToScreenSelectedString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(ADDTOSCREENBGFULL)) {		
								appDrawerThemeBean.setAddToScreenBgFullString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(INFO)) {		
								appDrawerThemeBean.setInfoString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(INFOLIGHT)) {		
								appDrawerThemeBean.setInfoLightString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(APPLOCK)) {		
								appDrawerThemeBean.setAppLockString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(APPLOCKLIGHT)) {		
								appDrawerThemeBean.setAppLockLightString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(APPUNLOCK)) {		
								appDrawerThemeBean.setAppUnlockString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							if (identity != null && identity.equals(APPUNLOCKLIGHT)) {		
								appDrawerThemeBean.setAppUnlockLightString(parser.getAttributeValue(null, IMAGE));
								continue;
							}
							
						}
						// A Wallpaper element whose Identity matched none of the values above
						// falls through to here, but it fails this name test and is ignored.
						if (tagName.equals(COLOR)) {
							String identity = parser.getAttributeValue(null, IDENTITY);
							if (identity != null && identity.equals(DEFAULTTEXTCOLOR)) {		
								// Color.parseColor turns a hex string into an ARGB int; for
								// example "#FF0000" becomes 0xFFFF0000, which is opaque red.
								appDrawerThemeBean.setDefaultTextColor(Color.parseColor(parser.getAttributeValue(null, COLOR)));
								continue;
							}
							if (identity != null && identity.equals(SELECTEDTEXTCOLOR)) {		
								appDrawerThemeBean.setSelectedTextColor(Color.parseColor(parser.getAttributeValue(null, COLOR)));
								continue;
							}
						}
					}
				}
			} catch (XmlPullParserException e) {
				// Parsing stops at the first malformed or unreadable point. Setters already called
				// keep their values.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}

	@Override
	protected ThemeBean createThemeBean(String packageName) {

		// Each call returns a new bean tied to the given package name, ready for parseXml to fill.
		return new AppDrawerThemeBean(packageName);
	}

}
