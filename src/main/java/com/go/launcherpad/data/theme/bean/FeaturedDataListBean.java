/*
 * Carries one page of featured items: counts and page numbers start at 0, and mElementsList is
 * null until a caller assigns a list of FeaturedElement records. Each element holds the fields of
 * one item, with numbers at 0 and strings and mUrlMap at null by default. mUrlMap keys URL strings
 * by Integer, while mUrlNum is a count stored separately from that map.
 */
package com.go.launcherpad.data.theme.bean;

import com.go.launcherpad.gowidget.gostore.net.databean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FeaturedDataListBean extends BaseBean {
	
	public int mTotalNum = 0;
	public int mCurrentPage = 0;
	public int mTotalPage = 0;
	public int mElementCount = 0;
	
	public ArrayList<FeaturedElement> mElementsList = null;
	
	public class FeaturedElement implements Serializable {
		public int mId = 0;
		public String mName = null;
		public String mType = null;
		public String mDetail = null;
		public String mVersion = null;
		public int mVersionCode = 0;
		public String mPkgName = null;
		public String mPrice = null;
		public String mSize = null;
		public int mUrlNum = 0; 
		public HashMap<Integer, String> mUrlMap = null;
		public String mImgId = null;
		public String mUpdateTime = null;	
		public String mDownloadCount = null;
		public int mSortId = 0;
		public int mParentId = 0;
		public int mPropertyId = 0;
		public byte mChildtype = 0;
		public String mSortName = null;
		public int mIsall = 0;
		public int mIssale = 0;
		public String mSummary = null;
		public String mIcon = null;
		public int mIsPad = 0;
		public int mFeetype = 0;
	}

}
