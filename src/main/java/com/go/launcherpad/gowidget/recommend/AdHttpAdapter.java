/*
 * Fetches ad lists over HTTP. getAdData() builds the request address and hands a request to
 * HttpAdapter with this object as its operator. operateHttpResponse() then turns the XML body into
 * an AdResponseData with one AdElement per ad element. The listener given to the constructor is
 * passed into the request and receives the result from there.
 */
package com.go.launcherpad.gowidget.recommend;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Xml;

import com.sytadex.utils.net.HttpAdapter;
import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.BasicResponse;
import com.sytadex.utils.net.response.IResponse;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 获取广告数据: asks the ad service for the elements of one ad space. The listener gets an
 * IResponse of type 2 holding an {@link AdResponseData}.
 */
public class AdHttpAdapter implements IHttpOperator {

	private static final String AD_URL = "http://ad.example/ads/get";

	private static final String ELEMENT = "ad";

	private Context mContext;
	private IConnectListener mListener;

	/**
	 * The answer: the elements in the order the service gave them.
	 */
	public static class AdResponseData {
		public ArrayList<AdElement> mAdList = new ArrayList<AdElement>();
	}

	public AdHttpAdapter(Context context, IConnectListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * Requests the ad space. The arguments the service does not know (null from every caller) are
	 * not sent.
	 */
	public void getAdData(String adId, String channel, String version, String lang, String adSpaceId,
			int posId, String country, String fm, String imei) {
		// The query values come straight from the arguments: adspace, pos (posId as text), ver, fm
		// and imei.
		Uri uri = Uri.parse(AD_URL).buildUpon().appendQueryParameter("adspace", adSpaceId)
				.appendQueryParameter("pos", String.valueOf(posId)).appendQueryParameter("ver", version)
				.appendQueryParameter("fm", fm).appendQueryParameter("imei", imei).build();
		try {
			THttpRequest request = new THttpRequest(uri.toString(), null, mListener);
			request.setOperator(this);
			// A failure while building the request is only printed, so the listener hears nothing
			// about it.
			new HttpAdapter(mContext).addTask(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads {@code <ads><ad name text optdata max delay icon/>...</ads>}; icon is a base64 PNG.
	 */
	@Override
	public IResponse operateHttpResponse(THttpRequest request, InputStream stream) throws Exception {
		AdResponseData data = new AdResponseData();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "UTF-8");
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			// Matches an ad element at any depth and passes over every other tag.
			if (parser.getEventType() == XmlPullParser.START_TAG && ELEMENT.equals(parser.getName())) {
				AdElement element = new AdElement();
				element.mAdName = parser.getAttributeValue(null, "name");
				element.mAdText = parser.getAttributeValue(null, "text");
				element.mAdOptData = parser.getAttributeValue(null, "optdata");
				// A missing or non-numeric max or delay becomes 0, through parseInt below.
				element.mMaxDisplayCount = parseInt(parser.getAttributeValue(null, "max"));
				element.mDelay = parseInt(parser.getAttributeValue(null, "delay"));
				String icon = parser.getAttributeValue(null, "icon");
				if (icon != null && icon.length() > 0) {
					// Invalid base64 throws out of this method. Bytes that are not an image leave
					// mIcon null, since decodeByteArray returns null.
					byte[] png = Base64.decode(icon, Base64.DEFAULT);
					element.mIcon = BitmapFactory.decodeByteArray(png, 0, png.length);
				}
				data.mAdList.add(element);
			}
		}
		return new BasicResponse(IResponse.RESPONSE_TYPE_OBJECT, data);
	}

	private static int parseInt(String value) {
		try {
			// Integer.parseInt throws on null, so an absent attribute lands in the catch: "3"
			// gives 3, while no value or "x" gives 0.
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
