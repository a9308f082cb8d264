/*
 * Stands in for the maker's network library (com.sytadex.utils.net): runs requests on a worker
 * thread over HttpURLConnection.
 *
 * The setting "sytadex.net.hosts" (a system property) points the hosts that the code names at
 * this machine, e.g. "update.example:8888=127.0.0.1:40001,serverinfo.example=127.0.0.1:40002";
 * the URLs in the code stay as written.
 */
package com.sytadex.utils.net;

import android.content.Context;

import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpAdapter {

	/** Reason given to onException: no connection or an HTTP error */
	public static final int REASON_CONNECT = 1;
	/** Reason given to onException: the operator could not read the answer */
	public static final int REASON_OPERATE = 2;

	private static final int TIMEOUT = 15000;

	private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

	public HttpAdapter(Context context) {
	}

	public void addTask(final THttpRequest request) {
		sWorker.execute(new Runnable() {
			public void run() {
				execute(request);
			}
		});
	}

	private void execute(THttpRequest request) {
		IConnectListener listener = request.getListener();
		if (listener != null) {
			listener.onStart(request);
		}
		HttpURLConnection connection = null;
		int reason = REASON_CONNECT;
		try {
			connection = (HttpURLConnection) mapUrl(request.getUrl()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			byte[] post = request.getPostData();
			if (post != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				OutputStream out = connection.getOutputStream();
				out.write(post);
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			reason = REASON_OPERATE;
			IResponse response = request.getOperator().operateHttpResponse(request, in);
			in.close();
			if (listener != null) {
				listener.onFinish(request, response);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onException(request, reason);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Puts the address that the setting gives for the URL's host:port in its place */
	private static URL mapUrl(String url) throws Exception {
		URL u = new URL(url);
		String hosts = System.getProperty("sytadex.net.hosts", "");
		for (String entry : hosts.split(",")) {
			String[] pair = entry.trim().split("=");
			if (pair.length == 2 && pair[0].equals(u.getAuthority())) {
				return new URL(u.getProtocol() + "://" + pair[1] + u.getFile());
			}
		}
		return u;
	}
}
