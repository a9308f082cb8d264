/*
 * Base of the theme-file parsers: a subclass sets mAutoParserFileName in its constructor and
 * supplies createThemeBean and parseXml, and autoParseAppThemeXml runs them for one package. That
 * method opens the asset stream, builds a pull parser over it, makes the bean, lets parseXml fill
 * it and then closes the stream.
 */
package com.go.launcherpad.data.theme.parser;

import android.content.Context;

import com.go.launcherpad.data.theme.bean.ThemeBean;
import com.go.utils.XmlParserFactory;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the theme parsers: each names its asset file in mAutoParserFileName, makes its bean and
 * fills it from the XML.
 */
public abstract class IParser {
	/** 版本号的节点名 */
	public static String VERSION = "version";

	/** 主题包 assets 中要解析的文件名 */
	protected String mAutoParserFileName;

	public abstract void parseXml(XmlPullParser parser, ThemeBean bean);

	protected abstract ThemeBean createThemeBean(String pkgName);

	/**
	 * Reads mAutoParserFileName from the assets of the theme package, through the decrypting
	 * stream when the theme's files are encrypted.
	 * @return the filled bean, or null when the package lacks the file
	 */
	public ThemeBean autoParseAppThemeXml(Context context, String pkgName, boolean isEncrypt) {
		InputStream inputStream = isEncrypt
				? XmlParserFactory.createEncryptXmlInputStream(context, pkgName, mAutoParserFileName)
				: XmlParserFactory.createInputStream(context, pkgName, mAutoParserFileName);
		// A null stream returns before any bean is made.
		if (inputStream == null) {
			return null;
		}
		ThemeBean bean = null;
		XmlPullParser parser = XmlParserFactory.createXmlParser(inputStream);
		// When no parser can be made, the result is null even though the stream existed, and the
		// stream is still closed below.
		if (parser != null) {
			bean = createThemeBean(pkgName);
			parseXml(parser, bean);
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
