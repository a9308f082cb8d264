/*
 * Builds the list of recommended widgets and keeps it current from a server.
 * getRecommendGOWidgetInfoBeans drops the saved recommendation file when its language no longer
 * matches the locale, then parses the saved file or the asset fallback and returns that list at
 * once. It also starts a version request; if the server reports a newer version, a second request
 * follows, and its answer, with its icons, is written back to the same file. An update therefore
 * shows only on a later call. getAllRecommendGoWidget turns the parsed beans into
 * GoWidgetProviderInfo entries and leaves out packages that are already installed.
 */
package com.go.launcherpad.gowidget.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.launcherpad.gowidget.GoWidgetHelper;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.statistic.Statistics;
import com.go.utils.FileUtil;
import com.go.utils.LauncherEnv;
import com.go.utils.Machine;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 控制推荐Go桌面张贴的类
 * 
 */
public class GoWidgetRecommendMgr {
	private static final String TAG = "GoWidgetRecommendMgr";
	private Context mContext;

	public GoWidgetRecommendMgr(Context context) {
		mContext = context;
	}

	/**
	 * 获取Adapter（空实现）
	 * 
	 * @param inWhichList
	 *            所在列表
	 */
	public void getAdapter(int inWhichList) {

	}

	/**
	 * 获取推荐的GoWidgetProviderInfo，已安装的不在其中。推荐信息的来源有两个：一是程序assets中默认的xml，二是自动更新的xml
	 * 
	 * @return 推荐列表，无推荐信息时为空
	 */
	public ArrayList<GoWidgetProviderInfo> getAllRecommendGoWidget() {
		// Empty when neither the saved file nor the asset yields any items.
		ArrayList<GOWidgetRecommendInfo> infoBeans = getRecommendGOWidgetInfoBeans();
		if (infoBeans == null || infoBeans.size() <= 0) {
			return new ArrayList<GoWidgetProviderInfo>();
		}
		GoWidgetHelper manager = LauncherApplication.getGoWidgetHelper();
		ArrayList<GoWidgetProviderInfo> installedList = manager
				.getAllInstalledGoWidget();
		// Package names of installed widgets, used only to filter the recommendations below.
		ArrayList<String> names = new ArrayList<String>();
		for (GoWidgetProviderInfo installedInfo : installedList) {
			if (installedInfo != null) {
				names.add(installedInfo.mProvider.provider.getPackageName());
			}
		}
		ArrayList<GoWidgetProviderInfo> goWidgetInfoList = new ArrayList<GoWidgetProviderInfo>(
				infoBeans.size());
		String pkgName = mContext.getPackageName();
		Resources resources = mContext.getResources();
		for (GOWidgetRecommendInfo infoBean : infoBeans) {
			// Each entry is marked not installed; fields the bean lacks keep the defaults of the
			// empty-argument constructor.
			GoWidgetProviderInfo info = new GoWidgetProviderInfo("", "");
			info.mInstalled = false;
			String resString = infoBean.getThemeName();
			// The theme name is looked up as a string resource name in this app, so the label
			// follows the device language; a name with no such resource gives id 0 and the label
			// stays unset.
			int resId = resources.getIdentifier(resString, "string", pkgName);
			if (resId != 0) {
				info.mProvider.label = resources.getString(resId);
			}

			if (infoBean.getPackageName() != null) {
				info.mGoWidgetPkgName = infoBean.getPackageName();
			}

			if (infoBean.getPreViewDrawableNames() != null
					&& infoBean.getPreViewDrawableNames().size() > 0) {
				info.mIconPath = infoBean.getPreViewDrawableNames().get(0);
			}

			if (infoBean.getThemeInfo() != null) {
				info.mDownloadUrl = infoBean.getThemeInfo().trim();
			}
			// Matching is by exact package name against the installed providers.
			if (!names.contains(info.mGoWidgetPkgName)) {
				goWidgetInfoList.add(info);
			}
		}
		names.clear();
		return goWidgetInfoList;
	}

	private ArrayList<GOWidgetRecommendInfo> getRecommendGOWidgetInfoBeans() {
		// 推荐Go张贴主题信息列表
		ArrayList<GOWidgetRecommendInfo> recommendGOWidgetBeans = new ArrayList<GOWidgetRecommendInfo>();
		// xmlPath and iconPath, like curVersionBuf, are read by the listener class below, possibly
		// after this method has returned.
		String xmlPath = LauncherEnv.Path.GOTHEMES_PATH + "gowidget.xml";
		String iconPath = LauncherEnv.Path.GOTHEMES_PATH + "icon/";
		StringBuffer curVersionBuf = new StringBuffer();
		StringBuffer recommendThemesBuf = new StringBuffer();
		// 语言与当前系统不一致时删除已保存的xml
		InputStream is = null;
		try {
			String language = null;
			XmlPullParser parser = XmlPullParserFactory
					.newInstance().newPullParser();
			is = new FileInputStream(xmlPath);
			parser.setInput(is, null);
			// Only the language element is needed, so scanning stops at the first one; a file
			// without it counts as a mismatch.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getName() != null
						&& parser.getName().equals("language")) {
					language = parser.getAttributeValue("",
							"language");
					break;
				}
			}
			String tmpLaunguage = Locale.getDefault().getLanguage()
					+ Locale.getDefault().getCountry();
			// A stale or language-less file is deleted so the parse below falls back to the asset,
			// e.g. a file written under enUS is dropped once the locale is frFR.
			if (language == null || !language.equals(tmpLaunguage)) {
				FileUtil.deleteFile(xmlPath);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// No saved file yet means nothing to delete, and the parse below falls back to the
			// asset.
			Log.i(TAG, "file not found:" + xmlPath);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs synchronously and fills curVersionBuf, which the listener later treats as the
		// current version.
		new GOWidgetRecommendInfoParser().parseGoThemeXml(mContext, xmlPath,
				curVersionBuf, recommendThemesBuf, recommendGOWidgetBeans);

		// One class serves both requests: built without arguments it handles the version query;
		// built with a version and count it handles the follow-up and saves the result.
		class ConnectListener implements IConnectListener {
			private String mNewVersion;
			private int mRecommendCount;

			public ConnectListener() {
			}

			public ConnectListener(String newVersion, int recommendCount) {
				this.mNewVersion = newVersion;
				this.mRecommendCount = recommendCount;
			}

			@Override
			public void onStart(THttpRequest request) {
			}

			@Override
			public void onFinish(THttpRequest request, IResponse response) {
				// Only responses of type 2 are handled; anything else is ignored.
				if (response == null || response.getResponseType() != 2) {
					return;
				}

				AdHttpAdapter.AdResponseData data = (AdHttpAdapter.AdResponseData) (response.getResponse());
				ArrayList<AdElement> paidBeans = data.mAdList;
				// The follow-up request's answer is the new list: it is saved for the next read.
				if (mNewVersion != null) {
					saveAdElementAsPaidBeanToSDCard(paidBeans, mNewVersion, mRecommendCount);
					return;
				}
				// The version reply must begin with an element named version: its text is the
				// server version, and its maximum display count becomes the recommend count.
				if (paidBeans == null || paidBeans.size() <= 0
						|| !(paidBeans.get(0).mAdName.equals("version"))) {
					return;
				}

				mNewVersion = paidBeans.get(0).mAdText;

				// A blank version becomes 0, so any saved version of 0 or higher stops the update.
				if (mNewVersion == null || mNewVersion.trim() == null
						|| mNewVersion.trim().length() <= 0) {
					mNewVersion = "0";
				}

				mRecommendCount = paidBeans.get(0).mMaxDisplayCount;

				// curVersion stays null when the parsed file had no version element, and the
				// update then always goes ahead.
				String curVersion = null;
				if (curVersionBuf != null && curVersionBuf.toString() != null
						&& curVersionBuf.toString().trim() != null
						&& curVersionBuf.toString().trim().length() > 0) {
					curVersion = curVersionBuf.toString().trim();
				}

				// Both versions must be decimal integers, because Integer.valueOf throws
				// NumberFormatException otherwise; e.g. server 5 over saved 3 continues, while 3
				// over 3 stops here.
				if ((curVersion != null)
						&& (Integer.valueOf(mNewVersion).intValue() <= Integer
								.valueOf(curVersion).intValue())) {
					return;
				}

				// The follow-up listener carries the new version and count so its save can write
				// them into the version and recommend elements.
				AdHttpAdapter versionAdapter = new AdHttpAdapter(mContext,
						new ConnectListener(mNewVersion, mRecommendCount));
				final String PAID_VERSION = mContext.getResources().getString(
						R.string.curVersion);
				int posId;
				String fm;
				String adSpaceIdStr;

				// The follow-up uses a different ad space id from the first request; all other
				// arguments match it.
				adSpaceIdStr = String.valueOf("1013");

				posId = 10;
				String curVersionName = PAID_VERSION;
				fm = Statistics.getUid();
				versionAdapter.getAdData(null, null, curVersionName, null,
						adSpaceIdStr, posId, null, fm, Machine.getVirtualIMEI(mContext));
			}

			@Override
			public void onException(THttpRequest request, int reason) {
			}

			/**
			 * Converts the reply to beans and rewrites xmlPath, returning the writer's result; an
			 * empty reply writes nothing and keeps the old file.
			 */
			private boolean saveAdElementAsPaidBeanToSDCard(
					ArrayList<AdElement> paidBeans, String version,
					int recommendCount) {
				boolean result = false;
				if (paidBeans == null || paidBeans.size() <= 0) {
					return result;
				}

				int size = paidBeans.size();
				ArrayList<GOWidgetRecommendInfo> beansList = new ArrayList<GOWidgetRecommendInfo>(
						size);
				for (int i = 0; i < size; i++) {
					AdElement paidBean = paidBeans.get(i);
					String packageName = paidBean.mAdOptData;
					// Icons are numbered by position, e.g. the third element's icon is saved as
					// PNG at iconPath + gowidget2, while the bean keeps only gowidget2, which the
					// parser prefixes with the icon directory on the next read.
					String icon = "gowidget" + String.valueOf(i);
					GOWidgetRecommendInfo bean = new GOWidgetRecommendInfo();

					bean.setPackageName(packageName);
					bean.setThemeName(paidBean.mAdName);
					bean.setThemeInfo(paidBean.mAdText);

					// mDelay becomes the version code and mAdText becomes themeInfo, which
					// getAllRecommendGoWidget exposes as mDownloadUrl.
					String versionCode = String.valueOf(paidBean.mDelay);
					bean.setVersionCode(versionCode);

					FileUtil.saveBitmapToSDFile(paidBean.mIcon, iconPath
							+ icon, Bitmap.CompressFormat.PNG);
					bean.addDrawableName(icon);
					beansList.add(bean);
				}

				result = new GOWidgetRecommendInfoParser().writeGoThemeToXml(
						version, recommendCount, beansList, xmlPath);
				return result;
			}
		}
		// 向服务器请求推荐版本信息
		{

			// Runs on every call; the listener never touches the list returned here.
			AdHttpAdapter versionAdapter = new AdHttpAdapter(mContext,
					new ConnectListener());
			String adSpaceIdStr = String.valueOf("1012");
			int posId = 10;

			String fm = Statistics.getUid();
			String curVersionName = mContext.getResources().getString(
					R.string.curVersion);
			versionAdapter.getAdData(null, null, curVersionName, null,
					adSpaceIdStr, posId, null, fm, Machine.getVirtualIMEI(mContext));
		}
		// The list reflects the file as it stood before any server update.
		return recommendGOWidgetBeans;
	}

}
