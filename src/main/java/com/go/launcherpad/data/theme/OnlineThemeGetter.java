/*
 * Fetches one page of featured themes from the store and blocks until the XML reply is parsed into
 * ThemeInfoBean objects or the wait runs out. A request operator runs parseThemes on the response
 * stream, and a latch hands the result back to the caller. Installed packages are then dropped,
 * and notifyNewThemes records the rest in shared preferences and posts an update mark to the main
 * thread when one is new.
 */
package com.go.launcherpad.data.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.go.launcherpad.data.theme.bean.ThemeInfoBean;
import com.sytadex.utils.net.HttpAdapter;
import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.BasicResponse;
import com.sytadex.utils.net.response.IResponse;
import com.go.utils.XmlParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

/**
 * 精选主题：从主题商店取一页主题列表（&lt;theme package name preview pad url/&gt;），
 * 去掉已安装的主题；列表中有未见过的主题时通知界面显示新主题标记。
 * 同步执行，调用者须在后台线程中调用。
 */
public class OnlineThemeGetter {
	private static final String STORE_URL = "http://store.example/store/entrance";
	/**
	 * Seconds the calling thread waits on the latch; after that the page counts as empty.
	 */
	private static final int TIMEOUT_SECONDS = 20;
	private static final String PREFERENCES = "featured_themes";
	private static final String KEY_SEEN = "seen_packages";

	/**
	 * 精选主题有更新时的回调（ThemeManagerActivity 实现）
	 */
	public interface FeaturedThemeUpdateListener {
		void showUpdatePoint(int type);
	}

	private Context mContext;

	public OnlineThemeGetter(Context context) {
		mContext = context;
	}

	/**
	 * @param installed 已安装的主题，不再列出
	 * @param page 页码，从 0 起
	 * @return 精选主题，取不到时为空列表
	 */
	public ArrayList<ThemeInfoBean> getFeaturedThemeInfoBeans(ArrayList<ThemeInfoBean> installed, int page) {
		// One-slot array so the anonymous listener can hand back the parsed list; it stays null on
		// failure or timeout.
		final Object[] answer = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		try {
			// The page number is the request body; page 2, for example, sends the UTF-8 bytes of
			// page=2.
			THttpRequest request = new THttpRequest(STORE_URL, ("page=" + page).getBytes("UTF-8"),
					new IConnectListener() {
						public void onStart(THttpRequest request) {
						}

						public void onFinish(THttpRequest request, IResponse response) {
							answer[0] = response.getResponse();
							done.countDown();
						}

						public void onException(THttpRequest request, int reason) {
							done.countDown();
						}
					});
			request.setOperator(new IHttpOperator() {
				public IResponse operateHttpResponse(THttpRequest request, InputStream stream) throws Exception {
					return new BasicResponse(IResponse.RESPONSE_TYPE_OBJECT, parseThemes(stream));
				}
			});
			new HttpAdapter(mContext).addTask(request);
			// The wait's result is not checked: a timeout and an exception both leave answer[0]
			// null, which yields an empty list.
			done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		@SuppressWarnings("unchecked")
		ArrayList<ThemeInfoBean> result = answer[0] != null
				? (ArrayList<ThemeInfoBean>) answer[0] : new ArrayList<ThemeInfoBean>();
		// Walks backwards so remove(i) never shifts an index not yet visited: with [x, y, z] and y
		// installed, z stays, y goes, x stays. A null installed list skips the filter.
		for (int i = result.size() - 1; installed != null && i >= 0; i--) {
			for (ThemeInfoBean bean : installed) {
				if (bean != null && result.get(i).getPackageName().equals(bean.getPackageName())) {
					result.remove(i);
					break;
				}
			}
		}
		notifyNewThemes(result);
		return result;
	}

	private static ArrayList<ThemeInfoBean> parseThemes(InputStream stream) throws Exception {
		ArrayList<ThemeInfoBean> list = new ArrayList<ThemeInfoBean>();
		XmlPullParser parser = XmlParserFactory.createXmlParser(stream);
		// Every theme start tag at any depth becomes one bean; an absent attribute gives null, and
		// the pad type is set only for the exact value 1.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "theme".equals(parser.getName())) {
				ThemeInfoBean bean = new ThemeInfoBean();
				bean.setPackageName(parser.getAttributeValue(null, "package"));
				bean.setThemeName(parser.getAttributeValue(null, "name"));
				bean.addPreViewDrawableName(parser.getAttributeValue(null, "preview"));
				if ("1".equals(parser.getAttributeValue(null, "pad"))) {
					bean.setThemeType("pad");
				}
				bean.getUrlMap().put(1, parser.getAttributeValue(null, "url"));
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * 有未见过的精选主题时，在主线程上让界面显示新主题标记
	 */
	private void notifyNewThemes(ArrayList<ThemeInfoBean> themes) {
		if (mContext == null) {
			return;
		}
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Copied, since the set held by the preferences is not to be changed in place.
		Set<String> seen = new HashSet<String>(sp.getStringSet(KEY_SEEN, new HashSet<String>()));
		boolean hasNew = false;
		for (ThemeInfoBean bean : themes) {
			// add returns true for a package not yet recorded, so one unseen theme is enough: seen
			// {a} with themes a, b gives true and stores {a, b}.
			hasNew |= seen.add(bean.getPackageName());
		}
		sp.edit().putStringSet(KEY_SEEN, seen).commit();
		// The mark appears only when the context itself implements the listener, and it is posted
		// to the main looper because this runs on the caller's background thread.
		if (hasNew && mContext instanceof FeaturedThemeUpdateListener) {
			final FeaturedThemeUpdateListener listener = (FeaturedThemeUpdateListener) mContext;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.showUpdatePoint(2);
				}
			});
		}
	}
}
