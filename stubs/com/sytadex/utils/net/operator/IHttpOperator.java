/*
 * Stands in for the maker's network library (com.sytadex.utils.net): the part a caller writes to
 * turn the answer's stream into an IResponse.
 */
package com.sytadex.utils.net.operator;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

import java.io.InputStream;

public interface IHttpOperator {

	/** Reads the answer body of the request; runs on the adapter's worker thread */
	IResponse operateHttpResponse(THttpRequest request, InputStream stream) throws Exception;
}
