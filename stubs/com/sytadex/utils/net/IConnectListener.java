/*
 * Stands in for the maker's network library (com.sytadex.utils.net), which the tree imports but
 * does not hold: the listener of one request.
 */
package com.sytadex.utils.net;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

/**
 * Receives the events of one request; called on the adapter's worker thread.
 */
public interface IConnectListener {

	void onStart(THttpRequest request);

	void onFinish(THttpRequest request, IResponse response);

	void onException(THttpRequest request, int reason);
}
