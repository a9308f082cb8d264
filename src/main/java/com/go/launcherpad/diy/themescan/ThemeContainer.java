/*
 * Hosts a theme list view plus a footer bar that sends the user to the store. Once inflation
 * finishes, it adds the footer along the bottom, hidden, finds the list and loading views by id,
 * and gives the list the shared image manager. Each data update fills the list and shows the
 * footer only while the list fits on screen. Cleanup is passed on to the list.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;

import java.util.ArrayList;

/**
 * 
 * <br>功能简述:保存已安装主题和精品主题listview的父容器。
 */
public class ThemeContainer extends RelativeLayout implements ICleanup {

	private int mThemeDataType = 0;
	private RelativeLayout mFooterView;
	private TextView mGotostore;
	private LinearLayout mLoadingLayout;
	/**
	 * Kept so the footer click can reach the hosting activity.
	 */
	private Context mContext;
	private ThemeListView mThemeListView;
	
	/**
	 * 已安装主题的view id.
	 */
	public static final int INTALLED_VIEW_ID = 1;
	/**
	 * 精品主题的view id.
	 */
	public static final int FEATURED_VIEW_ID = 0;
	
	public ThemeContainer(Context context) {
		super(context);
		this.mContext = context;
	}

	public ThemeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	/**
	 * 
	 * <br>功能简述:初始化所有控件
	 */
	private void initView() {
		// Runs from onFinishInflate, so the children declared in the layout already exist for the
		// findViewById calls below.
		mFooterView = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.theme_listview_footer, null);
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(mFooterView, params);
		mThemeListView = (ThemeListView) findViewById(R.id.theme_list);

		mFooterView.requestFocus();
		mFooterView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ThemeManagerActivity)mContext).gotoPlayStore();
			}
		});

		// Starts hidden; setThemeData decides whether it appears.
		mFooterView.setVisibility(View.GONE);

		mThemeListView.initThemeListView(ThemeImageManager.getInstance(getContext()));
		mThemeListView.setVisibility(View.VISIBLE);
		
		mLoadingLayout = (LinearLayout) findViewById(R.id.theme_loading);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * 设置主题数据，列表未超出屏幕时显示底部栏
	 * @param list
	 */
	public void setThemeData(ArrayList<ThemeDataBean> list) {
		mThemeListView.setThemeData(list);
		
		
		// The footer is aligned over the container's bottom edge, so it is shown only when the
		// list does not overflow the screen; the visibility checks avoid redundant calls.
		if (!mThemeListView.isOverScreen()) {
			if(mFooterView.getVisibility() == View.GONE){
				mFooterView.setVisibility(View.VISIBLE);
			}
		} else {
			if(mFooterView.getVisibility() != View.GONE){
				mFooterView.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void cleanup() {
		// Null before inflation finishes, because the list is only looked up in initView.
		if (mThemeListView != null) {
			mThemeListView.cleanup();
		}
		
		
	}

	
}
