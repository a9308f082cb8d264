/*
 * Reads and writes the recommendation XML. parseGoThemeXml fills caller-supplied buffers and a
 * list of GOWidgetRecommendInfo beans from a saved file. When that file cannot be opened, it reads
 * the same-named asset of the launcher package instead. writeGoThemeToXml serializes such a list
 * back to a file: a language element, then version and recommend, then one item per bean with the
 * theme name as text. The parser finds exactly these elements by name, so the two methods
 * round-trip, and createInputStream opens the asset fallback.
 */
package com.go.launcherpad.gowidget.recommend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.go.utils.FileUtil;
import com.go.utils.LauncherEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 推荐GO小部件信息xml的解析与写入
 */
public class GOWidgetRecommendInfoParser {
	
	/**
	 * Names shared by the parser and the writer; version, recommend and language each serve both
	 * as an element name and as that element's single attribute name.
	 */
	private static final String PKGNAME = "pkgname";
	private static final String PREVIEW = "preview";
	private static final String ITEM = "item";
	private static final String VERSIONCODE = "versioncode";
	private static final String RECOMMEND = "recommend";
	private static final String VERSION = "version";
	private static final String THEMEINFO = "themeInfo";
	private static final String LANGUAGE = "language";
	
	
	/**
	 * 解析推荐张贴主题xml文件列表，文件不存在时读取程序assets中的同名文件
	 * 
	 * @param context
	 * @param xmlPath
	 *            xml文件全路径
	 * @param curVersionBuf
	 *            当前版本
	 * @param recommendCountBuf
	 *            推荐张贴主题数量
	 * @param beansList
	 *            张贴主题list
	 */
	public void parseGoThemeXml(Context context, String xmlPath,
			StringBuffer curVersionBuf, StringBuffer recommendCountBuf,
			ArrayList<GOWidgetRecommendInfo> beansList) {
		// Results go only into the caller's containers, so without a list there is nothing to
		// fill; the two buffers are appended to and never cleared, so they should start empty.
		if (beansList == null) {
			return;
		}
		// Every failure here is only printed and swallowed, so the caller keeps whatever beans
		// were added before it.
		try {
			// Records whether the asset fallback was used, which decides below whether preview
			// names get the icon directory prefix.
			boolean isDefaultPkg = false;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			InputStream is = null;

			try {
				is = new FileInputStream(xmlPath);
			} catch (Exception e) {
				Log.i("GOWidgetRecommendInfoParser", "parseGoThemeXml "
						+ xmlPath + " not exists");
			}

			// Fallback keeps only the last path segment, e.g. a path ending in /gowidget.xml opens
			// gowidget.xml from the assets of package com.go.launcherpad; createInputStream
			// returns null if that fails too.
			if (is == null) {
				isDefaultPkg = true;
				int position = xmlPath.lastIndexOf("/");
				String tmpxmlPath = xmlPath.substring(position + 1);
				is = createInputStream(context, "com.go.launcherpad", tmpxmlPath);
			}

			parser.setInput(is, null);
			// Icons downloaded for a saved file live in this directory, while the file itself
			// lists bare icon names.
			String path = LauncherEnv.Path.GOTHEMES_PATH + "icon/";
			String name = null;
			// Elements are matched by name anywhere in the stream, and getName is non-null for end
			// tags too, so each branch moves past its element's end tag to avoid matching it a
			// second time.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				if (name != null) {
					if (name.equals(VERSION)) {
						String value = parser.getAttributeValue("", VERSION);
						curVersionBuf.append(value);
						parser.next();
					} else if (name.equals(RECOMMEND)) {
						String value = parser.getAttributeValue("", RECOMMEND);
						recommendCountBuf.append(value);
						parser.next();
					} else if (name.equals(ITEM)) {
						GOWidgetRecommendInfo bean = new GOWidgetRecommendInfo();
						// versioncode and themeInfo are optional and keep the bean's defaults when
						// absent; pkgname and preview are taken as they are, possibly null.
						String value = parser.getAttributeValue("", VERSIONCODE);
						if (value != null) {
							bean.setVersionCode(value);
						}

						value = parser.getAttributeValue("", PKGNAME);
						bean.setPackageName(value);
						value = parser.getAttributeValue("", PREVIEW);

						// Example: preview gowidget0 stays gowidget0 for asset input but becomes
						// GOTHEMES_PATH + icon/gowidget0 for a saved file.
						if (isDefaultPkg) {
							bean.addDrawableName(value);
						} else {
							bean.addDrawableName(path + value);
						}

						value = parser.getAttributeValue("", THEMEINFO);

						if (value != null) {
							bean.setThemeInfo(value);
						}

						// nextText reads the item's text as the theme name and leaves the parser
						// on the item's end tag.
						value = parser.nextText();
						bean.setThemeName(value);
						beansList.add(bean);
					}
				}
			}
			if (is != null) {
				is.close();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写推荐张贴主题到xml文件中
	 * 
	 * @param version
	 *            版本
	 * @param recommendCount
	 *            推荐张贴主题数量
	 * @param beansList
	 *            张贴主题list
	 * @param xmlPath
	 *         xml文件全路径
	 */
	public boolean writeGoThemeToXml(String version, int recommendCount,
			ArrayList<GOWidgetRecommendInfo> beansList, String xmlPath) {
		boolean result = false;
		// Returns true only after the file is written; a null version or an empty list writes
		// nothing and returns false.
		if (version == null || beansList == null || beansList.size() <= 0) {
			return result;
		}

		// The whole document is built in memory first, so the file is created only after
		// serialization has finished.
		StringWriter writer = new StringWriter();
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			XmlSerializer serializer = parserFactory.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", LANGUAGE);
			// Locale language plus country, e.g. en and US give enUS; GoWidgetRecommendMgr
			// compares this value with the current locale and deletes the file on a mismatch.
			serializer.attribute("", LANGUAGE, Locale.getDefault().getLanguage() + Locale.getDefault().getCountry());
			serializer.endTag("", LANGUAGE);
			
			serializer.startTag("", VERSION);
			serializer.attribute("", VERSION, version);
			serializer.endTag("", VERSION);

			serializer.startTag("", RECOMMEND);
			serializer.attribute("", RECOMMEND, String.valueOf(recommendCount));
			serializer.endTag("", RECOMMEND);

			int size = beansList.size();

			for (int i = 0; i < size; i++) {
				GOWidgetRecommendInfo bean = beansList.get(i);
				serializer.startTag("", ITEM);
				if (bean.getVersionCode() != null) {
					serializer.attribute("", VERSIONCODE, bean.getVersionCode());
				}

				serializer.attribute("", PKGNAME, bean.getPackageName());
				// Only the first preview name is written, so each bean needs at least one; the
				// parser reads it back as the item's only drawable name.
				serializer.attribute("", PREVIEW, bean.getPreViewDrawableNames().get(0));

				if (bean.getThemeInfo() != null) {
					serializer.attribute("", THEMEINFO, bean.getThemeInfo());
				}

				// Written as element text so that nextText in the parser returns it as the theme
				// name.
				serializer.text(bean.getThemeName());
				serializer.endTag("", ITEM);
			}

			serializer.endDocument();

			// A null file means it could not be created, and the method reports false.
			File file = FileUtil.createNewFile(xmlPath, false);

			if (file == null) {
				return result;
			}

			OutputStream os = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(os);
			osw.write(writer.toString());
			osw.close();
			os.close();
			result = true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 打开指定程序包assets中的文件
	 * 
	 * @param context
	 * @param packageName
	 *            程序包名
	 * @param fileName
	 *            assets中的文件名
	 * @return 文件输入流，失败返回null
	 */
	public static InputStream createInputStream(Context context,
			String packageName, String fileName) {
		// Opens an asset of any installed package through that package's Resources; null
		// arguments, a missing package or a missing asset all yield null with only a log line.
		InputStream stream = null;
		if (context == null || packageName == null || fileName == null) {
			return stream;
		}
		try {
			Resources resources = context.getPackageManager()
					.getResourcesForApplication(packageName);
			stream = resources.getAssets().open(fileName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("XmlParserFactor", "NameNotFoundException for " + packageName);
		} catch (IOException e) {
			Log.i("XmlParserFactor", "IOException for " + packageName);
		} catch (Exception e) {
			Log.i("XmlParserFactor", "Exception for " + packageName);
		}
		return stream;
	}
}
