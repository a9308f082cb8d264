/*
 * Sends the installed state of the listed packages to an update server and, when the reply carries
 * results, shows a dialog listing what can be updated. Each check call first skips itself if the
 * "later" time saved in preferences is still inside mExpiredTime. Otherwise getPostData builds an
 * XML body and the request is queued on HttpAdapter. The default ConnectListener forwards the
 * reply to mHandler as a message, and the handler builds and shows the dialog through
 * createDialogByNetData. Pressing "later" in that dialog saves the current time, which suppresses
 * further checks for the configured period.
 */
package com.sytadex.util.unionprotocol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sytadex.util.unionprotocol.protocol.CheckBean;
import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.sytadex.util.unionprotocol.protocol.ResultBean.ResultAction;
import com.sytadex.util.unionprotocol.protocol.XmlUtil;
import com.sytadex.utils.net.HttpAdapter;
import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class UnionProtocol {
	private HttpAdapter mHttpAdapter = null; // 网络适配器
	private ArrayList<String> mHostList = null; // 联网备选地址列表
	private Handler mHandler = null; // 主线程UI操作句柄
	private Context mContext = null; // 上下文引用
	private Dialog mDialog = null; // 显示用的对话框
	/**
	 * Message codes passed from ConnectListener to mHandler; the default handler acts only on
	 * EVENT_NET_FINISH.
	 */
	private final int EVENT_NET_START = -1; // 网络开始连接
	private final int EVENT_NET_FINISH = 0; // 网络成功连接
	private final int EVENT_NET_EXCEPTION = 1; // 网络异常

	/**
	 * 5 days × 24 h × 3600 s × 1000 ms gives 432000000.
	 */
	private long mExpiredTime = 432000000; // 时间内不弹框，默认5天，单位ms

	/** 构造方法 */
	public UnionProtocol(Context context) {
		// The no-handler constructor always builds its own Handler, bound to the looper of the
		// calling thread.
		mHttpAdapter = new HttpAdapter(context);
		mHostList = new ArrayList<String>(); // 联网备选列表
		mContext = context;
		initHandler();
	}

	public UnionProtocol(Context context, Handler handler) {
		mHttpAdapter = new HttpAdapter(context);
		mHostList = new ArrayList<String>(); // 联网备选列表
		mContext = context;
		if (handler != null) {
			mHandler = handler;
		} else {
			initHandler();
		}
	}

	/** 初始化句柄 */
	private void initHandler() {
		// The no-argument Handler uses the current thread's Looper, so this object must be created
		// on a thread that has one, such as the main thread, for the dialog to be shown there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					int eventId = msg.what;
					switch (eventId) {
					case EVENT_NET_FINISH:
						Object result = msg.obj;
						// Only a non-empty list reply opens the dialog; start, exception and any
						// other payload are dropped.
						if (result != null && result instanceof ArrayList<?>) {
							ArrayList<ResultBean> resultBeans = (ArrayList<ResultBean>) result;
							if (resultBeans != null
									&& resultBeans.size() > 0) {
								onShowUI(resultBeans); // 显示对话框
							}
						}
						break;
					default:
						break;
					}
				}
			}
		};
	}

	/**
	 * 版本检测
	 * 
	 * @param channel
	 *            联网接口传入的渠道号
	 * @param hostUrl
	 *            联网的服务器地址
	 * @param checkUnions
	 *            对应的安装的Ap包名、Action、Category的数组
	 * @param statisticsData
	 *            统计数据，可为null
	 * @param iConnectListener
	 *            连接监听
	 */
	public void checkUnionVersion(String channel, String hostUrl,
			ArrayList<CheckUnion> checkUnions, String statisticsData,
			IConnectListener iConnectListener) {
		// Returns without sending when the list is empty, channel or host is null, or the "later"
		// period has not yet passed.
		if (checkUnions == null || checkUnions.size() <= 0 || channel == null
				|| hostUrl == null || isExpired()) {
			return;
		}
		// A null body means nothing is sent.
		byte[] postData = getPostData(channel, checkUnions, statisticsData); // 生成xml格式的数据
		if (postData != null) {
			try {
				// A caller-supplied listener replaces the default one, and the built-in dialog
				// then appears only if that listener posts to the handler itself.
				if (iConnectListener == null) { // 未传入监听时使用默认监听
					iConnectListener = new ConnectListener();
				}
				THttpRequest httpRequest = new THttpRequest(hostUrl, postData,
						iConnectListener);
				UnionDataHttpOperator unionDataHttpOperator = new UnionDataHttpOperator();
				httpRequest.setOperator(unionDataHttpOperator);
				mHttpAdapter.addTask(httpRequest);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 版本检测
	 * 
	 * @param checkUnion
	 *            对应的Ap包名、Action、Category
	 * @param channel
	 *            联网接口传入的渠道号
	 * @param hostUrl
	 *            联网的服务器地址
	 * @param statisticsData
	 *            统计数据，可为null
	 * @param iConnectListener
	 *            连接监听
	 */
	public void checkUnionVersion(String channel, String hostUrl,
			CheckUnion checkUnion, String statisticsData,
			IConnectListener iConnectListener) {
		if (checkUnion == null || channel == null || hostUrl == null
				|| isExpired()) {
			return;
		}
		// Wraps one item in a list; the early checks here repeat those of the list overload so the
		// list is not built needlessly.
		ArrayList<CheckUnion> checkUnions = new ArrayList<CheckUnion>(1);
		checkUnions.add(checkUnion);
		checkUnionVersion(channel, hostUrl, checkUnions, statisticsData,
				iConnectListener);
		// Clearing is harmless because the request body was already built synchronously inside the
		// call above.
		checkUnions.clear();
	}

	/**
	 * GO小部件
	 * 
	 * @param channel
	 *            联网接口传入的渠道号
	 * @param hostUrl
	 *            联网的服务器地址
	 * @param statisticsData
	 *            统计数据，可为null
	 * @param iConnectListener
	 *            连接监听
	 */
	public void checkGOWidget(String channel, String hostUrl,
			String statisticsData, IConnectListener iConnectListener) {
		String parentPkgName = "com.sytadex.go.launcherex";
		String action = "com.sytadex.go.launcherex.gowidget";
		String category = "android.intent.category.DEFAULT";
		// Null channel and host fall back to built-in defaults, the same ones checkGOPlugin uses.
		channel = channel == null ? "200" : channel;
		hostUrl = hostUrl == null ? "http://imupdate.example:8888/versions/check3"
				: hostUrl;
		checkUnionVersion(channel, hostUrl, new CheckUnion(parentPkgName,
				action, category), statisticsData, iConnectListener);
	}
	
	/**
	 * GO系列插件
	 * 
	 * @param channel
	 *            联网接口传入的渠道号
	 * @param hostUrl
	 *            联网的服务器地址
	 * @param statisticsData
	 *            统计数据，可为null
	 * @param iConnectListener
	 *            连接监听
	 */
	public void checkGOPlugin(String channel, String hostUrl,
			String statisticsData, IConnectListener iConnectListener) {
		// Two triples that share the same package name, so getPostData merges them into one
		// CheckBean scanned for both actions.
		String[] names = {"com.sytadex.go.launcherex",
		 						  "com.sytadex.go.launcherex.gowidget",
		  						  "android.intent.category.DEFAULT",
		  						  
			 					  "com.sytadex.go.launcherex",
		 						  "com.sytadex.go.launcherex.goplugin",
		  						  "android.intent.category.DEFAULT"};
		checkGOPlugin(channel, hostUrl, statisticsData, iConnectListener, names);
	}
	
	/**
	 * GO系列插件
	 * @param channel 联网接口传入的渠道号
	 * @param hostUrl 联网的服务器地址
	 * @param statisticsData 统计数据，可为null
	 * @param iConnectListener 连接监听
	 * @param names 包名、action、category数组
	 */
	public void checkGOPlugin(String channel, String hostUrl,
			String statisticsData, IConnectListener iConnectListener, String... names) {
		String parentPkgName = null;
		String action = null;
		String category = null;
		channel = channel == null ? "200" : channel;
		hostUrl = hostUrl == null ? "http://imupdate.example:8888/versions/check3"
				: hostUrl;
		int length = 1;
		ArrayList<CheckUnion> checkUnions = null;
		// Input that is null, empty or not a whole number of package/action/category triples falls
		// back to the single widget triple.
		if (names == null || names.length == 0 || names.length%3 != 0) {
			checkUnions = new ArrayList<CheckUnion>(length);
			parentPkgName = "com.sytadex.go.launcherex";
			action = "com.sytadex.go.launcherex.gowidget";
			category = "android.intent.category.DEFAULT";
			CheckUnion goWidgetUnion = new CheckUnion(parentPkgName, action, category);
			checkUnions.add(goWidgetUnion);
		} else {
			// Six names give size 2, and the loop reads names 0 to 2 and 3 to 5 as two CheckUnion
			// entries.
			length = names.length;
			int size = length/3;
			checkUnions = new ArrayList<CheckUnion>(size);
			int i=0;
			while (i < length) {
				parentPkgName = names[i++];
				action = names[i++];
				category = names[i++];
				CheckUnion goWidgetUnion = new CheckUnion(parentPkgName, action, category);
				checkUnions.add(goWidgetUnion);
			}
		} 
		checkUnionVersion(channel, hostUrl, checkUnions, statisticsData, iConnectListener);
	}

	/** 保存当前时间 */
	private static void saveCurrentTime(Context context) {
		if (context == null) {
			return;
		}
		// This is the value getLastTime reads back; only the dialog's "later" button writes it.
		long clickTime = System.currentTimeMillis();
		SharedPreferences preference = context.getSharedPreferences(
				"time_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong("clickTime", clickTime);
		editor.commit();
	}

	/** 获取上次显示对话框的时间 */
	private long getLastTime() {
		// Returns 0 when there is no context, no saved value, or the stored value has the wrong
		// type.
		long clickTime = 0;
		if (mContext != null) {
			try {
				SharedPreferences preference = mContext.getSharedPreferences(
						"time_data", Context.MODE_PRIVATE);
				clickTime = preference.getLong("clickTime", 0);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return clickTime;
	}

	/**
	 * 设置指定时间内不弹框，默认5天，单位ms
	 * 
	 * @param expiredTime
	 *            不弹框的时间
	 */
	public void setExpiredTime(long expiredTime) {
		mExpiredTime = expiredTime;
	}

	/** 是否到了可以显示框框的时间,true不显示 */
	private boolean isExpired() {
		// True means the caller must skip the check. It holds while the period
		// Util.getPeriodToCurTime reports lies strictly between minus and plus mExpiredTime; with
		// the 5-day default, a value of 2 days gives true.
		long lastTime = getLastTime();
		long periodTime = Util.getPeriodToCurTime(lastTime);
		return periodTime < mExpiredTime && periodTime > -mExpiredTime;
	}

	/** 检测项：包名、Action、Category */
	class CheckUnion {

		String mPkgName = null;
		String mAction = null;
		String mCategory = null;

		/** 构造方法 */
		public CheckUnion(String pkgName, String action, String category) {
			mPkgName = pkgName;
			mAction = action;
			mCategory = category;
		}
	}

	/* ----------------------------------内部实现------------------------------------ */

	public class ConnectListener implements IConnectListener {

		public void onStart(THttpRequest request) {
			sendMessage(EVENT_NET_START, request);
		}

		public void onFinish(THttpRequest request, IResponse response) {
			// Only response type 2 is forwarded; other types and null responses raise no message
			// at all.
			if (response != null && response.getResponseType() == 2) {
				Object result = response.getResponse();
				sendMessage(EVENT_NET_FINISH, result);
			}
		}

		public void onException(THttpRequest request, int reason) {
			sendMessage(EVENT_NET_EXCEPTION, reason);
		}
	}

	/** 从已注册的包中获取要扫描的包，以xml形式写出 */
	private byte[] getPostData(String channel,
			ArrayList<CheckUnion> checkUnions, String statisticsData) {
		// Builds one CheckBean per distinct package name and returns the XML body; returns null
		// for an empty list.
		if (checkUnions != null && checkUnions.size() > 0) {
			ArrayList<CheckBean> beansList = new ArrayList<CheckBean>();
			for (CheckUnion checkUnion : checkUnions) {
				CheckBean checkBean = null;
				for (CheckBean tmpCheckBean : beansList) {
					// Looks for a bean already made for this package so duplicate package names
					// share one bean.
					if (tmpCheckBean.getPackageName() != null
							&& tmpCheckBean.getPackageName().equals(
									checkUnion.mPkgName)) { // 同一包名的不再产生新的Bean
						checkBean = tmpCheckBean;
						break;
					}
				}
				// The version code is looked up on every pass but is used only when a new bean is
				// created.
				int versionCode = Util.getVersionCodeByPkgName(mContext,
						checkUnion.mPkgName);
				if (checkBean == null) {
					checkBean = new CheckBean(checkUnion.mPkgName, versionCode);
				}
				// Each union scans its own action and category into the shared bean, so a repeated
				// package collects results from all of its triples.
				Util.scanAllUnionPackage(mContext, checkUnion.mAction,
						checkUnion.mCategory, checkBean);
				// Keeps a reused bean from being added twice.
				if (!beansList.contains(checkBean)) {
					beansList.add(checkBean);
				}
			}
			return XmlUtil
					.writeRequestBody(mContext, beansList, channel,
							statisticsData); // 根据CheckBean获取数据包
		}
		return null;
	}

	/** 添加备选地址 */
	public void addBackupHostList(String hostUrl) {
		// Null addresses are ignored.
		if (hostUrl != null) {
			mHostList.add(hostUrl);
		}
	}

	/** 发送消息 */
	private void sendMessage(int eventid, Object result) {
		if (mHandler != null) {
			Message message = new Message();
			message.what = eventid;
			message.obj = result;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 构造Dialog对象
	 * 
	 * @param context
	 *            上下文
	 * @param resultBeans
	 *            数据源
	 * @return 供联网功能使用的弹出框
	 */
	public static Dialog createDialogByNetData(final Context context,
			final ArrayList<ResultBean> resultBeans) {
		Dialog dialog = null; // 建立Dialog
		// Returns null when the beans are null, the language reload throws, or no displayable
		// entries remain after parsing.
		if (resultBeans != null) {
			try {
				InternationalUtil.getInstance().reloadLanguageResource();
			} catch (Throwable e) {
				e.printStackTrace();
				return dialog;
			}
			final MyAdapter adapter = new MyAdapter(context, resultBeans);
			// 有一个内部类调用了adapter，所以这里要保持为final，所以不能在adapter求得count后再赋值为null
			if (adapter != null && adapter.getCount() > 0) {
				dialog = new AlertDialog.Builder(context)
						.setTitle(
								InternationalUtil.getInstance().getValue("title"))
						.setAdapter(adapter, new DialogInterface.OnClickListener() {
							// Left empty because row clicks are handled by the listeners attached
							// in MyAdapter.getView.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
						.setPositiveButton(
								InternationalUtil.getInstance().getValue("all"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) { // 点击后更新全部应用
										// Reads the adapter's current list, so entries already
										// launched from single rows are left out.
										ArrayList<ResultAction> resultActions = adapter
												.getResultActions();
										if (resultActions != null
												&& resultActions.size() > 0
												&& context != null) { // 有需要升级的，并且上下文不为空才执行
											Util.updateAllApp(context,
													resultActions);
										}
									}
								})
						.setNegativeButton(
								InternationalUtil.getInstance().getValue(
										"later"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) { // 稍后再说，记录当前时间
										// Records the time so that isExpired blocks checks for
										// mExpiredTime.
										saveCurrentTime(context);
									}
								}).create();
				// Gives the adapter the dialog so it can dismiss it once the last row is removed.
				adapter.setDialog(dialog);
			}
		}
		return dialog;
	}

	/**
	 * 显示界面
	 * 
	 * @param resultBeans
	 *            数据包
	 */
	private void onShowUI(ArrayList<ResultBean> resultBeans) {
		// Keeps the dialog in mDialog so the instance still holds it after it is shown.
		mDialog = createDialogByNetData(mContext, resultBeans); // 创建对话框
		if (mDialog != null) {
			mDialog.show(); // 显示对话框
		}
	}
}
