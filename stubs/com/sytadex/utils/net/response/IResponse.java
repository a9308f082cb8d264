/*
 * Stands in for the maker's network library (com.sytadex.utils.net): the answer of one request.
 */
package com.sytadex.utils.net.response;

/**
 * An answer as the request's operator made it.
 */
public interface IResponse {

	/** The answer is an object built by the operator */
	int RESPONSE_TYPE_OBJECT = 2;

	int getResponseType();

	Object getResponse();
}
