/*
 * Stands in for the maker's network library (com.sytadex.utils.net): a plain answer.
 */
package com.sytadex.utils.net.response;

public class BasicResponse implements IResponse {

	private int mType;
	private Object mResponse;

	public BasicResponse(int type, Object response) {
		mType = type;
		mResponse = response;
	}

	public int getResponseType() {
		return mType;
	}

	public Object getResponse() {
		return mResponse;
	}
}
