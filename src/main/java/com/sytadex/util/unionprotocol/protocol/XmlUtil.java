/*
 * Builds the UTF-8 XML body of a version-check request in memory. A request element carries the
 * channel, each CheckBean becomes a product element with one child element per direct child, and
 * an optional statistics element carries text. Product and child attributes both come from
 * writeCheckBean, so the two element kinds share the same package and version attributes.
 * Grandchildren are not written.
 */
package com.sytadex.util.unionprotocol.protocol;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 版本检测请求的xml数据：
 * &lt;request channel=""&gt;&lt;product package="" version=""&gt;&lt;child package="" version=""/&gt;
 * &lt;/product&gt;&lt;statistics&gt;&lt;/statistics&gt;&lt;/request&gt;
 */
public class XmlUtil {

	/**
	 * 写出请求数据
	 * 
	 * @param context
	 *            上下文
	 * @param checkBeans
	 *            检测项
	 * @param channel
	 *            渠道号
	 * @param statisticsData
	 *            统计数据，可为null
	 * @return utf-8编码的xml，出错时为null
	 */
	public static byte[] writeRequestBody(Context context,
			ArrayList<CheckBean> checkBeans, String channel,
			String statisticsData) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "utf-8");
			serializer.startDocument("utf-8", null);
			serializer.startTag(null, "request");
			serializer.attribute(null, "channel", channel);
			for (CheckBean checkBean : checkBeans) {
				serializer.startTag(null, "product");
				// Attributes must be written right after startTag and before any nested tag, so
				// writeCheckBean runs before the child loop.
				writeCheckBean(serializer, checkBean);
				for (CheckBean child : checkBean.getChildList()) {
					serializer.startTag(null, "child");
					writeCheckBean(serializer, child);
					serializer.endTag(null, "child");
				}
				serializer.endTag(null, "product");
			}
			if (statisticsData != null) {
				serializer.startTag(null, "statistics");
				// text escapes markup characters, so the statistics data is written as character
				// content, not as nested XML.
				serializer.text(statisticsData);
				serializer.endTag(null, "statistics");
			}
			serializer.endTag(null, "request");
			serializer.endDocument();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void writeCheckBean(XmlSerializer serializer,
			CheckBean checkBean) throws Exception {
		serializer.attribute(null, "package", checkBean.getPackageName());
		serializer.attribute(null, "version",
				String.valueOf(checkBean.getVersionCode()));
	}
}
