/*
 * Stands in for the maker's network library (com.sytadex.utils.net): one HTTP request.
 */
package com.sytadex.utils.net.request;

import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.operator.IHttpOperator;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A request to a URL: POST of the given body, or GET when the body is null.
 */
public class THttpRequest {

	private String mUrl;
	private byte[] mPostData;
	private IConnectListener mListener;
	private IHttpOperator mOperator;

	public THttpRequest(String url, byte[] postData, IConnectListener listener)
			throws URISyntaxException {
		new URI(url);
		mUrl = url;
		mPostData = postData;
		mListener = listener;
	}

	public void setOperator(IHttpOperator operator) {
		mOperator = operator;
	}

	public IHttpOperator getOperator() {
		return mOperator;
	}

	public String getUrl() {
		return mUrl;
	}

	public byte[] getPostData() {
		return mPostData;
	}

	public IConnectListener getListener() {
		return mListener;
	}
}
