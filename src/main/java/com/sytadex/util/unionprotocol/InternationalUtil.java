/*
 * Lazily built singleton that holds the update dialog's six strings by key. The Chinese table is
 * used when the default locale's language is "zh", and the English table otherwise; getValue
 * returns null for an unknown key.
 */
package com.sytadex.util.unionprotocol;

import java.util.HashMap;
import java.util.Locale;

/**
 * 更新对话框的文字，按当前语言取值
 */
public class InternationalUtil {
	private static InternationalUtil sInstance = null;
	private HashMap<String, String> mValues = new HashMap<String, String>();

	/**
	 * KEYS, VALUES_EN and VALUES_ZH are parallel arrays: index i of each belongs together, so all
	 * three need the same length and order.
	 */
	private static final String[] KEYS = { "title", "all", "later", "update",
			"address_invalid", "network_unavailable" };
	private static final String[] VALUES_EN = { "Updates available",
			"Update all", "Later", "Update", "The download address is invalid",
			"The network is unavailable" };
	private static final String[] VALUES_ZH = { "有可用的更新", "全部更新", "稍后再说",
			"更新", "下载地址无效", "网络不可用" };

	public static synchronized InternationalUtil getInstance() {
		if (sInstance == null) {
			sInstance = new InternationalUtil();
			sInstance.reloadLanguageResource();
		}
		return sInstance;
	}

	/** 按当前语言重新载入文字 */
	public void reloadLanguageResource() {
		String[] values = "zh".equals(Locale.getDefault().getLanguage()) ? VALUES_ZH
				: VALUES_EN;
		for (int i = 0; i < KEYS.length; i++) {
			mValues.put(KEYS[i], values[i]);
		}
	}

	public String getValue(String key) {
		return mValues.get(key);
	}
}
