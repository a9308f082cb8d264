/*
 * List view that shows theme rows through ThemeListAdapter and handles taps on single theme cells.
 * initThemeListView must run before setThemeData, since updateList uses the adapter it creates. A
 * tap on an installed theme hands its ThemeInfoBean to the ThemeItemClickListener; a tap on a
 * featured theme either downloads its apk on a background thread under an ongoing notification or
 * opens its Google Play page. The download thread and the Handler share mApkFilePath: the thread
 * sets or clears it, and the handler reads it to decide whether to post an install notification.
 */
package com.go.launcherpad.diy.themescan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;
import com.go.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 主题列表页
 * 
 * 
 */
public class ThemeListView extends ListView implements ICleanup {

	private ArrayList<ThemeDataBean> mThemeDatas;
	private ThemeItemClickListener mThemeItemClickListener;
	private ThemeListAdapter mListAdapter = null;
	private String mCurDeskThemePackage;
	private Context mContext;
	private OnClickListener mItemClickListener;

	/**
	 * The market scheme is tried first; the web address is the fallback when no market app handles
	 * it.
	 */
	public static final String MARKET_DETAIL = "market://details?id=";
	public static final String WEB_DETAIL = "https://play.google.com/store/apps/details?id=";

	/**
	 * Key in a bean's mUrlMap whose value, when present, is a direct download address.
	 */
	private static final int FTP_URL_TYPE = 1;
	/**
	 * Written by the download thread and read by mHandler after the thread posts its message; null
	 * means there is no usable file.
	 */
	private String mApkFilePath;

	public ThemeListView(Context context) {
		super(context);
		mContext = context;
	}

	public ThemeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ThemeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private ThemeImageManager mThemeImageManager;

	/**
	 * 点击事件
	 */
	private void initItemClickListener() {
		mItemClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter sets this listener on each ItemThemeView; the type check keeps any
				// other view from being cast.
				if (v instanceof ItemThemeView) {
					ThemeDataBean dataBean = ((ItemThemeView) v).getmThemeData();
					((ItemThemeView) v).getmPosition();
					// Per the case labels, type 1 is an installed theme and 2 a featured one;
					// other values are ignored.
					switch (dataBean.mDataType) {
						case 1 : // 已安装主题
							// mThemeItemClickListener must be set before any tap, since this path
							// calls it without a null check.
							mThemeItemClickListener.showDetailLayer();
							deskInstalledClickEvent(dataBean);
							break;
						case 2 : // 推荐主题
							deskFeaturedClickEvent(dataBean);
							break;
						default :
							break;
					}
				}
			}
		};
	}

	/**
	 * 桌面主题点击事件
	 * 
	 * @param dataBean
	 */
	protected void deskInstalledClickEvent(ThemeDataBean dataBean) {

		ThemeManager themeManager = ThemeManager.getInstance(mContext);
		// The lookup is by package name through the ThemeManager singleton.
		ThemeInfoBean themeInfoBean = themeManager.getThemeInfo(dataBean.mPackageName);
		mThemeItemClickListener.setThemeInfoBean(themeInfoBean);

	}

	/**
	 * 推荐主题点击事件
	 * 
	 * @param dataBean
	 */
	protected void deskFeaturedClickEvent(final ThemeDataBean dataBean) {
		if (dataBean.mUrlMap != null && dataBean.mUrlMap.get(FTP_URL_TYPE) != null) {
			final String url = dataBean.mUrlMap.get(FTP_URL_TYPE).toString();
			// Network and file I/O run off the main thread; the empty message brings completion
			// back to mHandler on the thread that created the view.
			Thread gotoFtpDownLoadThread = new Thread() {
				@Override
				public void run() {
					gotoFtpDownload(url, dataBean.mThemeName);
					mHandler.sendEmptyMessage(0);
				};
			};
			gotoFtpDownLoadThread.start();
			// The ongoing notification is posted right after the thread starts and is cancelled by
			// mHandler with the same id 1000 when the download ends.
			sendNewThemesNotification();
		} else {
			// 跳转market
			String packageName = dataBean.mPackageName;
			gotoGooglePlayPage(packageName);
		}

	}

	private void sendNewThemesNotification() {
		String tickerText = mContext.getString(R.string.notification_theme_downloading);
		String noteTitle = tickerText;
		String noteText = null;

		Intent actionintent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, actionintent, 0);
		Notification notification = new Notification(R.drawable.icon, noteTitle, System.currentTimeMillis());
		notification.setLatestEventInfo(getContext(), tickerText, noteText, contentIntent);
		// FLAG_ONGOING_EVENT keeps the user from dismissing the notice while the download runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(1000, notification);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 下载完毕，发送安装apk的通知
			super.handleMessage(msg);
			NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelled first, so the downloading notice goes away whether or not the download
			// worked.
			manager.cancel(1000);
			// 下载失败（无SD卡或未取到文件）时不发送安装通知
			if (mApkFilePath == null || !new File(mApkFilePath).isFile()) {
				return;
			}

			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addCategory(Intent.CATEGORY_DEFAULT);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Opening the file with the package-archive type hands it to the system installer.
			installIntent.setDataAndType(Uri.fromFile(new File(mApkFilePath)), "application/vnd.android.package-archive");
			String tickerText = mContext.getString(R.string.notification_theme_downloaded);
			String noteTitle = tickerText;
			String noteText = mContext.getString(R.string.notification_theme_install);
			// Reuses id 1000, so the install notice takes the place of the downloading one.
			AppUtils.sendNotification(mContext, installIntent, R.drawable.icon, noteTitle, tickerText, noteText, 1000);
		}

	};

	/**
	 * 启动google store进行下载安装；如果没有安装market软件则启动浏览器从Google play 商店下载包含该包名的apk
	 * 
	 * @param packageName
	 */
	private void gotoGooglePlayPage(String packageName) {
		// The package name is trimmed so stray whitespace does not end up in the address.
		String mUri = MARKET_DETAIL + packageName.trim();
		if (!AppUtils.gotoMarketForAPK(mContext, mUri)) {
			Uri uri = Uri.parse(WEB_DETAIL + packageName.trim());
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 下载主题apk到SD卡根目录
	 * 
	 * @param url
	 *            apk服务器位置
	 * @param fileName
	 *            主题名称
	 */
	private void gotoFtpDownload(String url, String fileName) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpURLConnection httpUrl = null;
		boolean downloaded = false;
		try {
			// All whitespace is stripped from the theme name, for example "Blue Sky" becomes
			// BlueSky.apk; getName then keeps only the last path segment.
			String newName = fileName.replaceAll("\\s*", "");
			String apkName = new File(newName + ".apk").getName();
			String stage = Environment.getExternalStorageState();
			// The save location is the external storage root, used only when storage is mounted.
			if (stage.equals(Environment.MEDIA_MOUNTED)) {
				String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				mApkFilePath = savePath + apkName;
			}
			// Returning here still runs the finally block, which clears mApkFilePath because
			// downloaded is false.
			if (mApkFilePath == null || mApkFilePath.equals("")) {
				return;
			}
			byte[] buf = new byte[1024 * 4];
			int size = 0;
			URL urls = new URL(url);
			httpUrl = (HttpURLConnection) urls.openConnection();
			httpUrl.connect();
			// Only a 200 response is written out; any other code leaves downloaded false.
			if (httpUrl.getResponseCode() == HttpURLConnection.HTTP_OK) {
				bis = new BufferedInputStream(httpUrl.getInputStream());
				fos = new FileOutputStream(mApkFilePath);
				while ((size = bis.read(buf)) != -1) {
					fos.write(buf, 0, size);
				}
				downloaded = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Any failure, including an exception partway through writing, clears the path so
			// mHandler skips the install notice.
			if (!downloaded) {
				mApkFilePath = null;
			}
			try {
				if (fos != null) {
					fos.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (httpUrl != null) {
					httpUrl.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void initThemeListView(ThemeImageManager themeImageManager) {
		mThemeImageManager = themeImageManager;
		// The adapter and listener are created once; repeated calls rebind the same instances and
		// set the adapter again.
		if (mListAdapter == null) {
			mListAdapter = new ThemeListAdapter(getContext());
		}
		if (mItemClickListener == null) {
			initItemClickListener();
		}
		mListAdapter.setmItemClickListener(mItemClickListener);
		setAdapter(mListAdapter);

	}

	public boolean isOverScreen() {
		if (mListAdapter != null) {
			return mListAdapter.isOverScreen();
		}
		return false;
	}

	/**
	 * 加载主题
	 */
	public void updateList() {
		// Requires initThemeListView to have created mListAdapter.
		mListAdapter.clearThemeDatas();
		mListAdapter.setmThemeDatas(mThemeDatas);
	}

	public void refreshView() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 向listview中设置主题信息
	 * 
	 * @param themeDatas
	 */
	public void setThemeData(ArrayList<ThemeDataBean> themeDatas) {
		// The list is kept by reference, so cleanup later empties the caller's list as well.
		mThemeDatas = themeDatas;
		updateList();
	}

	public void setThemeItemClickListener(ThemeItemClickListener themeItemClickListener) {
		mThemeItemClickListener = themeItemClickListener;
	}

	public interface ThemeItemClickListener {
		public void setThemeInfoBean(ThemeInfoBean themeInfoBean);

		public void hideDetailLayer();

		public void showDetailLayer();
	}

	@Override
	public void cleanup() {
		if (mThemeDatas != null) {
			mThemeDatas.clear();
			mThemeDatas = null;
		}
		if (mListAdapter != null) {
			// The adapter holds its own row arrays, so they are cleared separately from the flat
			// list.
			mListAdapter.clearThemeDatas();

		}

	}
}
