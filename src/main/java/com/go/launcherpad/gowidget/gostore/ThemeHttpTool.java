/*
 * Sends theme-center requests through one shared instance, which getInstance creates on its first
 * call from that call's Context, building and fetching the SimpleHttpAdapter. getHttpData turns
 * the params and function id into a POST body and wraps it in a THttpRequest to the fixed server
 * address. It adds a form-urlencoded header and a MainDataHttpOperator, then queues the request on
 * the adapter.
 */
package com.go.launcherpad.gowidget.gostore;

import android.content.Context;

import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.go.launcherpad.gowidget.gostore.net.MainDataHttpOperator;
import com.go.launcherpad.gowidget.gostore.net.SimpleHttpAdapter;
import com.go.launcherpad.gowidget.gostore.net.ThemeHttp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 动态插件中心工具类
 *
 */
public class ThemeHttpTool {

	/// 主题中心动态插件的网络地址.
	private final static String SERVER_HOST = "http://store.example/store/entrance"; 
	private static ThemeHttpTool mInstanceSelf;
	private SimpleHttpAdapter mHttpAdapter;
	private Context mContext;

	private ThemeHttpTool(Context context){
		SimpleHttpAdapter.build(context);
		mHttpAdapter = SimpleHttpAdapter.getInstance();
		mContext = context;
	}

	/**
	 * 单例模式获取工具类的实例
	 * @param context
	 * @return
	 */
	synchronized public static ThemeHttpTool getInstance( Context context){
		// Later calls skip creation, so the Context they pass is ignored.
		if( mInstanceSelf == null){
			mInstanceSelf = new ThemeHttpTool(context);
			}
		return mInstanceSelf;
	}

	/**
	 * 去主题中心获取数据.
	 * 
	 * @param funid
	 *            要用到的对外接口的id号
	 * @param params
	 *            初始的请求参数,在该方法中会被进一步处理.
	 * @param listener
	 *            连接状态的监听对象,当请求完成时会被调用
	 */
	public void getHttpData(int funid, ArrayList<NameValuePair> params,
			IConnectListener listener) {
		// Exceptions from building or queuing are printed and swallowed, so callers see no error.
		try {
			byte[] postData = ThemeHttp.getPostData(mContext, params, funid);
			THttpRequest httpRequest = new THttpRequest(SERVER_HOST, postData,
					listener);
			httpRequest.addHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			MainDataHttpOperator operator = new MainDataHttpOperator();
			httpRequest.setOperator(operator);
			// With no adapter, the request is built but never queued.
			if (mHttpAdapter != null) {
				mHttpAdapter.addTask(httpRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
