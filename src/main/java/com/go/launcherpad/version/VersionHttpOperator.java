/*
 * Pull-parses the XML stream in one pass and returns the beans as an object response. Each server
 * start tag opens a new bean, and every later ip tag is added to the bean opened most recently.
 */
package com.go.launcherpad.version;

import android.util.Xml;

import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.BasicResponse;
import com.sytadex.utils.net.response.IResponse;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the IP service's answer, {@code <servers><server id=""><ip>host:port</ip></server></servers>},
 * into a list of ServiceIpInfoBean.
 */
public class VersionHttpOperator implements IHttpOperator {

	public IResponse operateHttpResponse(THttpRequest request, InputStream stream)
			throws Exception {
		ArrayList<ServiceIpInfoBean> beans = new ArrayList<ServiceIpInfoBean>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "utf-8");
		ServiceIpInfoBean bean = null;
		// Only start tags matter. nextText consumes the ip text, so the loop continues after that
		// tag's end.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			if ("server".equals(parser.getName())) {
				// A missing or non-numeric id makes parseInt throw, and the exception leaves the
				// method.
				bean = new ServiceIpInfoBean(Integer.parseInt(parser.getAttributeValue(null, "id")));
				beans.add(bean);
			} else if ("ip".equals(parser.getName()) && bean != null) {
				bean.mIps.add(parser.nextText().trim());
			}
		}
		return new BasicResponse(IResponse.RESPONSE_TYPE_OBJECT, beans);
	}

	/**
	 * One service and the addresses it is reached at.
	 */
	public static class ServiceIpInfoBean {
		private int mServerId;
		/**
		 * getIps returns this list itself, so callers share it.
		 */
		private ArrayList<String> mIps = new ArrayList<String>();

		public ServiceIpInfoBean(int serverId) {
			mServerId = serverId;
		}

		public int getServerId() {
			return mServerId;
		}

		public ArrayList<String> getIps() {
			return mIps;
		}
	}
}
