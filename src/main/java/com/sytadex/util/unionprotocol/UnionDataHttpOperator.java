/*
 * Turns the version-check server's XML reply into a list of ResultBean objects, wrapped in an
 * object-typed BasicResponse. The stream is pulled as UTF-8 one event at a time. Each product
 * start tag opens a new ResultBean, and each later child tag is attached to the most recent
 * product, so nesting comes only from document order.
 */
package com.sytadex.util.unionprotocol;

import android.util.Xml;

import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.sytadex.util.unionprotocol.protocol.ResultBean.ResultAction;
import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.BasicResponse;
import com.sytadex.utils.net.response.IResponse;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 把版本检测的答复解析为ResultBean列表：
 * &lt;response&gt;&lt;product action="" package="" name="" url=""&gt;&lt;child .../&gt;&lt;/product&gt;&lt;/response&gt;
 */
public class UnionDataHttpOperator implements IHttpOperator {

	public IResponse operateHttpResponse(THttpRequest request,
			InputStream stream) throws Exception {
		ArrayList<ResultBean> resultBeans = new ArrayList<ResultBean>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "utf-8");
		ResultBean resultBean = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
				.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			if ("product".equals(parser.getName())) {
				resultBean = new ResultBean(readAction(parser));
				resultBeans.add(resultBean);
			} else if ("child".equals(parser.getName()) && resultBean != null) {
				resultBean.addChild(readAction(parser));
			}
		}
		return new BasicResponse(IResponse.RESPONSE_TYPE_OBJECT, resultBeans);
	}

	private ResultAction readAction(XmlPullParser parser) {
		ResultAction action = new ResultAction();
		// Integer.parseInt throws NumberFormatException when the action attribute is missing or
		// not numeric, which aborts the whole parse; absent string attributes stay null.
		action.mAction = Integer.parseInt(parser.getAttributeValue(null, "action"));
		action.mPackageName = parser.getAttributeValue(null, "package");
		action.mProductName = parser.getAttributeValue(null, "name");
		action.mLatestVerDownloadAddress = parser.getAttributeValue(null, "url");
		return action;
	}
}
