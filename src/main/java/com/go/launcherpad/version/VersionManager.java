/*
 * Runs a version check against an update server, optionally sending collected statistics, and
 * falls back to a list of server addresses when the check fails. A check goes out through
 * UnionProtocol with a UnionNetCallBack, whose exception and finish callbacks post events to the
 * auto-control handler. That handler either fetches addresses from the IP service, retries with
 * the next address, or resets. An address lookup runs as an HttpAdapter task whose listener posts
 * its result to the IP service handler, which then starts a check on the first address. The retry
 * state (the address list and the already-fetched flag) is shared by all these handlers and reset
 * after success or final failure.
 */
package com.go.launcherpad.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sytadex.util.unionprotocol.UnionProtocol;
import com.sytadex.utils.net.HttpAdapter;
import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.statistic.Statistics;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class VersionManager {
	
	private static final String IP_SERVICE_URL = "http://serverinfo.example/serverinfo/entrance?pid=8";
	private static final String AUTO_VERSION_CHECK_URL="http://update.example:8888/versions/check3?encrypt=1";
	/**
	 * Five days in milliseconds: 1000*60*60*5*24 = 432,000,000, computed in int arithmetic, which
	 * stays below Integer.MAX_VALUE before widening to long.
	 */
	public static final long DELAY_DAY = 1000*60*60*5*24;
	private static final String AVC_URL_PREFIX = "http://";
	private static final String AVC_URL_SUFFIX = "/versions/check3?encrypt=1";
	public static final int EVENT_IP_SERVICE_SUCCESS = 1;
	public static final int EVENT_IP_SERVICE_EXCEPTION = 2;
	/**
	 * Values 1 and 2 repeat the IP service event values; they don't clash because each handler
	 * reads arg1 only from its own messages.
	 */
	public static final int EVENT_AUTO_VERSION_CONTROL_SUCCESS = 1;
	public static final int EVENT_AUTO_VERSION_CONTROL_EXCEPTION = 2;
	public static final int EVENT_AUTO_VERSION_CONTROL_GET_IP = 3;
	public static final int EVENT_AUTO_VERSION_CONTROL_NEXT_IP = 4;

	/**
	 * Two days in milliseconds: 1000*60*60*2*24 = 172,800,000.
	 */
	public static final long DELAY_DAY_SYS_NOTIC = 1000*60*60*2*24;
	//建议入口开启的统计逻辑
	private Statistics mStatistics = null;
	//到多IP机制服务器获取versionControl IP列表的Handler
	private Handler mIpServiceHandler = null;
	//具体进行多IP重连机制的Handler
	private Handler mAutoVersionControlHandler = null;
	//建议入口弹出对话框的handler
	private Handler mVersionDialogHandler = null;
	private IConnectListener mIpServiceNetListener = null;
	/**
	 * Candidate addresses for the version check; index 0 is always the one tried next, and a
	 * failed head is removed before retrying. Null whenever no fallback is in progress.
	 */
	private ArrayList<String> mVersionControlServiceIpsArrayList = null;
	/**
	 * True once an address lookup has been requested in the current retry chain, so a later
	 * failure moves to the next address instead of fetching again.
	 */
	private boolean mIsAlreadyGetIp = false;
	private Activity mActivity = null;//选项菜单开启建议入口时使用

	/**
	 * Handlers are created with the no-argument Handler constructor, so this must run on a thread
	 * that has a Looper, and all events are handled on that thread. When isPostStatistics is
	 * false, no statistics are read or cleared and no dialog handler exists, so automatic checks
	 * never open the update dialog.
	 */
	public VersionManager(Activity activity, boolean isPostStatistics) {
		mActivity = activity;
		if (isPostStatistics) {
			mStatistics = new Statistics(activity);
			initVersionDialogHandler();
		}
		initAutoVersionControlHandler();
		initIpServiceHandler();
		initIpServiceNetListener();
	}

	public VersionManager(Activity activity) {
		this(activity, true);
	}

	/**
	 * 用于手动开启检查建议入口
	 */
	public void startCheckVersion(){
		String avcUrl=AUTO_VERSION_CHECK_URL;
		// The manual check sends no statistics data and reports to a VersionCheckCallback, so
		// showing the result is left to that callback. A failure still reaches the auto-control
		// handler and may start the address fallback, which then continues as an automatic check.
		if(null != mActivity && avcUrl != null && ! "".equals( avcUrl.trim() ) ) {
			String uid = Statistics.getUid();		
			//不传入looper。
			Handler mNetWorkHandler = new Handler();
			ILauncher iLauncher=LauncherApplication.getInstance().getLauncher();
			// Without a launcher nothing is sent.
			if(null != iLauncher) {
				UnionProtocol unionProtocol = new UnionProtocol(iLauncher.getContext(),mNetWorkHandler);
				VersionCheckCallback versionCheckCallback = new VersionCheckCallback(mActivity,1);
				String[] packageArrays =
		        {"com.go.launcherpad","com.sytadex.go.launcherex.gowidget", Intent.CATEGORY_DEFAULT}; 
				unionProtocol.checkGOPlugin(uid,avcUrl,null,new UnionNetCallBack(unionProtocol,versionCheckCallback),packageArrays);
			}

		}
	}

	/**
	 * 用于自动检查建议入口
	 */
	public void autoCheckVersion() {
		if (mActivity != null) {
			String avcUrl = AUTO_VERSION_CHECK_URL;
			//在这里需要调用检测逻辑
			versionCheckAndPostStatisticData(mActivity,avcUrl);
		}
	}
	
	/**
	 * 用于关闭或者其他不需要建议入口进行检查时取消检查
	 */
	public void cancelCheckVersion(){
		
	}

	private void initVersionDialogHandler() {
		mVersionDialogHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					switch (msg.what) {
					// what 1 carries the check result posted by onFinish; only a non-empty list
					// opens the dialog, so an empty or non-list result is ignored.
					case 1:
						Object objArrayList = msg.obj;
						if (objArrayList != null) {
							if (objArrayList instanceof ArrayList) {
								ArrayList resultsdata = (ArrayList) objArrayList;
								if (resultsdata != null && resultsdata.size() > 0) {
									onShowUI(resultsdata);
								}
							}
						}
					default:
						break;
					}
				}
			}

		};
	}

	private class UnionNetCallBack extends UnionProtocol.ConnectListener {

		private VersionCheckCallback mVersionCheckCallback = null;
		public UnionNetCallBack(UnionProtocol unionProtocol,VersionCheckCallback versionCheckCallback) {
			unionProtocol.super();
			mVersionCheckCallback = versionCheckCallback;
		}

		/**
		 * Chooses the retry step: EXCEPTION (reset) by default, GET_IP when no address lookup has
		 * happened yet, NEXT_IP when addresses were fetched and more than one remains. With
		 * addresses [a, b, c]: a fails, so NEXT_IP drops a and tries b; b fails, so c is tried; c
		 * fails with one left, so EXCEPTION resets.
		 */
		@Override
		public void onException(com.sytadex.utils.net.request.THttpRequest arg0,
				int arg1) {
			if (mVersionCheckCallback != null) {
				mVersionCheckCallback.onException(arg0, arg1);
			}
			Message msg = null;
			if (mAutoVersionControlHandler != null) {
				msg = mAutoVersionControlHandler.obtainMessage();
				msg.arg1 = EVENT_AUTO_VERSION_CONTROL_EXCEPTION;
			}
			if (mIsAlreadyGetIp) {
				if (msg != null && mVersionControlServiceIpsArrayList != null
						&& mVersionControlServiceIpsArrayList.size() > 1) {
					msg.arg1 = EVENT_AUTO_VERSION_CONTROL_NEXT_IP;
				}
			} else {
				if (msg != null) {
					msg.arg1 = EVENT_AUTO_VERSION_CONTROL_GET_IP;
				}
			}
			if (mAutoVersionControlHandler != null && msg != null) {
				mAutoVersionControlHandler.sendMessage(msg);
			}
		}

		@Override
		public void onFinish(com.sytadex.utils.net.request.THttpRequest arg0,
				com.sytadex.utils.net.response.IResponse arg1) {
			if (arg1 != null) {
				int type = arg1.getResponseType();
				if (2 == type) {
					Object objResult = arg1.getResponse();
					// Only the automatic path, which has no VersionCheckCallback, posts the result
					// to the dialog handler; the manual path hands it to its callback below.
					if (mVersionDialogHandler != null && mVersionCheckCallback == null) {
						Message msg = mVersionDialogHandler.obtainMessage();
						msg.what = 1;
						msg.obj = objResult;
						mVersionDialogHandler.sendMessage(msg);
					}
				}
			}
			if (mStatistics != null) {
				mStatistics.clearStatisticsData();
			}
			if (mVersionCheckCallback != null) {
				mVersionCheckCallback.onFinish(arg0, arg1);
			}
			// Any finish, whatever the response type, counts as success and ends the retry chain
			// by resetting the address state.
			Message msg = null;
			if (mAutoVersionControlHandler != null) {
				msg = mAutoVersionControlHandler.obtainMessage();
				msg.arg1 = EVENT_AUTO_VERSION_CONTROL_SUCCESS;
				mAutoVersionControlHandler.sendMessage(msg);
			}
		}

		@Override
		public void onStart(THttpRequest arg0) {
			if (mVersionCheckCallback != null) {
				mVersionCheckCallback.onStart(arg0);
			}
		}

	}

	/**
	 * Passes the result list in a bundle to the activity's version-update dialog; with no activity
	 * nothing is shown.
	 */
	private void onShowUI(ArrayList resultsdata) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("version.resultsdata", resultsdata);
		if (mActivity != null) {
			mActivity.showDialog(IDialogId.DIALOG_VERSION_UPDATE_TIP, bundle);
		}
	}

	private void initIpServiceHandler() {
		mIpServiceHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					switch (msg.arg1) {
					case EVENT_IP_SERVICE_EXCEPTION:
						resetVersionAndStatisticData();
						break;
					case EVENT_IP_SERVICE_SUCCESS:
						if (mActivity != null) {
							Object objArrayList = msg.obj;
							// A success message with a null or empty list means the lookup gave no
							// usable addresses, and it is handled like a failure.
							if (objArrayList != null
									&& ((ArrayList) objArrayList).size() > 0) {
								mVersionControlServiceIpsArrayList = (ArrayList<String>) objArrayList;
								//进行VersionControl以及统计逻辑
								checkAndStatistic(mActivity);
							} else {
								resetVersionAndStatisticData();
								break;
							}
						}
					default:
						break;
					}
				}
			}
		};
	}

	private ArrayList<String> getVersionControlIpsByBeans(
			ArrayList<VersionHttpOperator.ServiceIpInfoBean> beans) {
		ArrayList<String> ipList = null;
		// Keeps the address list of the last bean whose server id matches; returns null when none
		// matches or the input is null or empty.
		if (beans != null && beans.size() > 0) {
			for (VersionHttpOperator.ServiceIpInfoBean tempBean : beans) {
				if (tempBean != null) {
					// 11 is the server id of the version control service
					if (11 == tempBean
							.getServerId()) {
						ipList = tempBean.getIps();
					}
				}
			}
		}
		return ipList;
	}

	private void initIpServiceNetListener() {
		mIpServiceNetListener = new IConnectListener() {

			@Override
			public void onStart(THttpRequest arg0) {

			}

			@Override
			public void onFinish(THttpRequest arg0, IResponse arg1) {
				// The message starts as success with no list, and obj is filled only for a type-2
				// response that yields addresses. Any other outcome reaches the handler as an
				// empty success and resets the state.
				Message msg = null;
				if (mIpServiceHandler != null) {
					msg = mIpServiceHandler.obtainMessage();
					msg.arg1 = EVENT_IP_SERVICE_SUCCESS;
					msg.obj = null;
				}
				if (arg1 != null) {
					int type = arg1.getResponseType();
					if (2 == type) {
						Object response = arg1.getResponse();
						if (response != null) {
							ArrayList<VersionHttpOperator.ServiceIpInfoBean> responseList = (ArrayList<VersionHttpOperator.ServiceIpInfoBean>) response;
							ArrayList<String> ipStrings = getVersionControlIpsByBeans(responseList);
							if (ipStrings != null && ipStrings.size() > 0) {
								if (msg != null) {
									msg.obj = ipStrings;
								}
							}
						}
					}
				}
				if (mIpServiceHandler != null && msg != null) {
					mIpServiceHandler.sendMessage(msg);
				}
			}

			@Override
			public void onException(THttpRequest arg0, int arg1) {
				if (mIpServiceHandler != null) {
					Message msg = mIpServiceHandler.obtainMessage();
					msg.arg1 = EVENT_IP_SERVICE_EXCEPTION;
					mIpServiceHandler.sendMessage(msg);
				}
			}
		};
	}

	private void checkAndStatistic(Context mContext) {
		if (mContext != null) {
			if (mVersionControlServiceIpsArrayList != null
					&& mVersionControlServiceIpsArrayList.size() > 0) {
				String ipString = mVersionControlServiceIpsArrayList.get(0);
				if (ipString != null && !"".equals(ipString.trim())) {
					String avcUrl = AVC_URL_PREFIX + ipString + AVC_URL_SUFFIX;
					if(avcUrl != null && ! "".equals( avcUrl.trim() ) ) {
						versionCheckAndPostStatisticData(mContext,avcUrl);
					}
				}
			}
		}
	}

	/**
	 * 检查并且向服务器提交统计数据
	 * 
	 * @param context
	 * @param avcUrl
	 */
	private void versionCheckAndPostStatisticData(Context context,String avcUrl) {
		if (context != null && avcUrl != null
				&& !"".equals(avcUrl.trim())) {
			String uid = Statistics.getUid();		
			String statisticsData = null;			
			if (mStatistics != null) {
				statisticsData = mStatistics.getStatisticsData();
			}
			// The protocol reports to the dialog handler, which is null when statistics are off.
			// The callback gets no VersionCheckCallback, which marks this as the automatic path in
			// onFinish.
			UnionProtocol unionProtocol = new UnionProtocol(
					context, mVersionDialogHandler);
			String[] packageArrays = { "com.go.launcherpad",
					"com.sytadex.go.launcherex.gowidget",
					Intent.CATEGORY_DEFAULT };

			unionProtocol.checkGOPlugin(uid, avcUrl, statisticsData,
					new UnionNetCallBack(unionProtocol,null), packageArrays);
		}
	}
	

	
	private void initAutoVersionControlHandler(){
		mAutoVersionControlHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg != null){
					switch (msg.arg1) {
					case EVENT_AUTO_VERSION_CONTROL_EXCEPTION:
						resetVersionAndStatisticData();
						break;
					// The flag is set before the request so that a failed check against a fetched
					// address goes to NEXT_IP rather than another lookup.
					case EVENT_AUTO_VERSION_CONTROL_GET_IP:
						if( mActivity != null ) {
							mIsAlreadyGetIp = true;
							getServiceIpsFromNet(IP_SERVICE_URL);
						}
						break;
					case EVENT_AUTO_VERSION_CONTROL_NEXT_IP:
						// Needs at least two entries so one is left after dropping the failed
						// head.
						if(mVersionControlServiceIpsArrayList != null && mVersionControlServiceIpsArrayList.size() > 1){
							mVersionControlServiceIpsArrayList.remove(0);
							if(mActivity != null){
								checkAndStatistic(mActivity);
							}
						}
						break;
					case EVENT_AUTO_VERSION_CONTROL_SUCCESS:
						resetVersionAndStatisticData();
						break;
					default:
						break;
					}
				}
			}
			
		};
	}
	
	/**
	 * Returns to the initial state, so the next failure starts again with an address lookup.
	 */
	private void resetVersionAndStatisticData(){
		mIsAlreadyGetIp = false;
		if(mVersionControlServiceIpsArrayList != null){
			mVersionControlServiceIpsArrayList.clear();
			mVersionControlServiceIpsArrayList = null;
		}
	}
	
	/**
	 * Queues one request whose VersionHttpOperator response the IP service listener reads as a
	 * list of ServiceIpInfoBean. If building the request throws, the trace is printed and nothing
	 * is queued.
	 */
	private void getServiceIpsFromNet(String avcUrl) {
		if (avcUrl != null && !"".equals(avcUrl.trim())) {
			THttpRequest request;
			try {
				request = new THttpRequest(avcUrl, null,
						this.mIpServiceNetListener);
				VersionHttpOperator operator = new VersionHttpOperator();
				request.setOperator(operator);
				HttpAdapter adapter = new HttpAdapter(
						mActivity);
				adapter.addTask(request);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Drops the statistics, the two network handlers and the listener, so callbacks still in
	 * flight find them null and post nothing. Clearing the activity means onShowUI shows nothing
	 * afterwards.
	 */
	public void clearData(){
		mStatistics = null;
		mIpServiceHandler = null;
		mAutoVersionControlHandler = null;
		mIpServiceNetListener = null;
		if(mVersionControlServiceIpsArrayList != null){
			mVersionControlServiceIpsArrayList.clear();
			mVersionControlServiceIpsArrayList = null;
		}
		mActivity = null;
	}
}
