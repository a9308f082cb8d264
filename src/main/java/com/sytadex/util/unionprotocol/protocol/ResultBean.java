/*
 * Serializable reply record pairing one product's ResultAction with the actions of its child
 * packages. addChild creates the child list on first use, so callers of getChildList must check
 * for null.
 */
package com.sytadex.util.unionprotocol.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器对一个产品的答复：产品自身的Action，以及子包的Action（没有子包时为null）
 */
public class ResultBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private ResultAction mProductAction = null;
	private ArrayList<ResultAction> mChildList = null;

	/** 构造方法 */
	public ResultBean(ResultAction productAction) {
		mProductAction = productAction;
	}

	public ResultAction getProductAction() {
		return mProductAction;
	}

	public ArrayList<ResultAction> getChildList() {
		return mChildList;
	}

	/** 添加子包的Action */
	public void addChild(ResultAction childAction) {
		if (mChildList == null) {
			mChildList = new ArrayList<ResultAction>();
		}
		mChildList.add(childAction);
	}

	/**
	 * 一项答复：mAction为3时无需操作，其它值为需要更新
	 */
	public static class ResultAction implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Holds 3, the no-action value, until it is set.
		 */
		public int mAction = 3;
		public String mPackageName = null;
		public String mProductName = null;
		public String mLatestVerDownloadAddress = null;
	}
}
