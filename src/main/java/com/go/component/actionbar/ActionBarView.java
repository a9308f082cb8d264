package com.go.component.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;

import java.util.ArrayList;

/**
 * The action bar of the home screen, the app drawer, the editor and the screen preview. From left
 * to right: navigation actions (home layout), a custom navigation view, the tabs, a blank area
 * view, a guide view and the menu actions. Action buttons report their id to the
 * {@link ActionBar.OnActionListener}; tabs report to their own {@link ActionBar.TabListener}.
 */
public class ActionBarView extends LinearLayout implements ICleanup, View.OnClickListener {

	private LayoutInflater mInflater;
	private ActionBar.OnActionListener mActionListener;

	private LinearLayout mHomeLayout;
	private LinearLayout mActionsLayout;
	private LinearLayout mTabsLayout;
	private ViewGroup mCustomLayout;
	private ViewGroup mBlankAreaLayout;
	private ViewGroup mGuideLayout;

	private final ArrayList<TabImpl> mTabs = new ArrayList<TabImpl>();
	private TabImpl mSelectedTab;

	public ActionBarView(Context context) {
		this(context, null);
	}

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.abs__action_bar, this, true);
		mHomeLayout = (LinearLayout) findViewById(R.id.abs__home_layout);
		mActionsLayout = (LinearLayout) findViewById(R.id.abs__actions);
		mTabsLayout = (LinearLayout) findViewById(R.id.abs__nav_tabs);
		mCustomLayout = (ViewGroup) findViewById(R.id.abs__custom);
		mBlankAreaLayout = (ViewGroup) findViewById(R.id.abs_blank_area);
		mGuideLayout = (ViewGroup) findViewById(R.id.abs__guide);
		setItemDividers();
	}

	public void setActionListener(ActionBar.OnActionListener listener) {
		mActionListener = listener;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof TabImpl) {
			selectTab((TabImpl) tag);
		} else if (tag instanceof Integer && mActionListener != null) {
			mActionListener.onActionClick((Integer) tag);
		}
	}

	// ---- actions ----

	/**
	 * Adds a menu action (right side).
	 * @param id passed back to {@link ActionBar.OnActionListener#onActionClick(int)}
	 * @param icon
	 * @param title content description, may be null
	 */
	public View addMenuAction(int id, Drawable icon, CharSequence title) {
		return addAction(mActionsLayout, id, icon, title);
	}

	/**
	 * Adds a navigation action (left side, the home layout).
	 */
	public View addNaviAction(int id, Drawable icon, CharSequence title) {
		return addAction(mHomeLayout, id, icon, title);
	}

	private View addAction(ViewGroup parent, int id, Drawable icon, CharSequence title) {
		ImageView button = (ImageView) mInflater.inflate(R.layout.abs__action_bar_button, parent, false);
		button.setImageDrawable(icon);
		button.setContentDescription(title);
		button.setTag(Integer.valueOf(id));
		button.setOnClickListener(this);
		parent.addView(button);
		return button;
	}

	/**
	 * Removes the menu actions and the custom right view.
	 */
	public void removeAllMenuActions() {
		mActionsLayout.removeAllViews();
	}

	/**
	 * Removes the navigation actions.
	 */
	public void removeAllHomeViews() {
		mHomeLayout.removeAllViews();
	}

	/**
	 * Inflates a view in front of the menu actions; removed with them.
	 */
	public View addCustomRightView(int layoutId) {
		View view = mInflater.inflate(layoutId, mActionsLayout, false);
		mActionsLayout.addView(view, 0);
		return view;
	}

	// ---- custom views ----

	/**
	 * Replaces the custom navigation view by the given layout and returns its root.
	 */
	public View setCustomNavigationView(int layoutId) {
		return replaceContent(mCustomLayout, layoutId);
	}

	/**
	 * Replaces the blank area view by the given layout and returns its root.
	 */
	public View setBlankAreaView(int layoutId) {
		return replaceContent(mBlankAreaLayout, layoutId);
	}

	/**
	 * Shows the given guide layout and returns its root.
	 */
	public View setCustomGuideView(int layoutId) {
		View view = replaceContent(mGuideLayout, layoutId);
		mGuideLayout.setVisibility(View.VISIBLE);
		return view;
	}

	public void removeGuideView() {
		mGuideLayout.removeAllViews();
		mGuideLayout.setVisibility(View.GONE);
	}

	private View replaceContent(ViewGroup parent, int layoutId) {
		parent.removeAllViews();
		View view = mInflater.inflate(layoutId, parent, false);
		parent.addView(view);
		return view;
	}

	/**
	 * Puts the divider image between the items of each group (again after a theme change).
	 */
	public void setItemDividers() {
		Drawable divider = getResources().getDrawable(R.drawable.abs__action_item_divider);
		LinearLayout[] groups = { mHomeLayout, mTabsLayout, mActionsLayout };
		for (LinearLayout group : groups) {
			group.setDividerDrawable(divider);
			group.setShowDividers(SHOW_DIVIDER_MIDDLE);
		}
	}

	// ---- tabs ----

	public ActionBar.Tab newTab() {
		return new TabImpl();
	}

	/**
	 * Adds a tab at the end; selects it when setSelected is true.
	 */
	public void addTab(ActionBar.Tab tab, boolean setSelected) {
		TabImpl impl = (TabImpl) tab;
		mTabs.add(impl);
		mTabsLayout.addView(impl.getView());
		if (setSelected) {
			selectTab(impl);
		}
	}

	public void removeAllTabs() {
		mTabs.clear();
		mTabsLayout.removeAllViews();
		mSelectedTab = null;
	}

	/**
	 * @return the tab whose tag is the Integer id, or null
	 */
	public ActionBar.Tab getTabById(int id) {
		for (TabImpl tab : mTabs) {
			if (tab.mTag instanceof Integer && (Integer) tab.mTag == id) {
				return tab;
			}
		}
		return null;
	}

	public ActionBar.Tab getSelectedTab() {
		return mSelectedTab;
	}

	/**
	 * Selects the tab: the old one gets onTabUnselected and the new one onTabSelected; choosing
	 * the selected tab again gives onTabReselected.
	 */
	public void selectTab(ActionBar.Tab tab) {
		TabImpl impl = (TabImpl) tab;
		if (impl != null && impl == mSelectedTab) {
			if (impl.mListener != null) {
				impl.mListener.onTabReselected(impl);
			}
			return;
		}
		TabImpl old = mSelectedTab;
		mSelectedTab = impl;
		if (old != null) {
			old.getView().setSelected(false);
			if (old.mListener != null) {
				old.mListener.onTabUnselected(old);
			}
		}
		if (impl != null) {
			impl.getView().setSelected(true);
			if (impl.mListener != null) {
				impl.mListener.onTabSelected(impl);
			}
		}
	}

	// ---- misc ----

	public void enableAndBulidDrawingCache() {
		setDrawingCacheEnabled(true);
		buildDrawingCache();
	}

	public void doAnimition(Animation animation) {
		startAnimation(animation);
	}

	@Override
	public void cleanup() {
		mActionListener = null;
		for (TabImpl tab : mTabs) {
			tab.mListener = null;
		}
	}

	/**
	 * A tab shown by the abs__action_bar_tab_layout view.
	 */
	private class TabImpl extends ActionBar.Tab {
		private View mView;
		private ImageView mIconView;
		private TextView mTextView;
		private ViewGroup mCustomParent;
		private Drawable mIcon;
		private CharSequence mText;
		private View mCustomView;
		private Object mTag;
		private ActionBar.TabListener mListener;

		View getView() {
			if (mView == null) {
				mView = mInflater.inflate(R.layout.abs__action_bar_tab_layout, mTabsLayout, false);
				mIconView = (ImageView) mView.findViewById(R.id.abs__tab_icon);
				mTextView = (TextView) mView.findViewById(R.id.abs__tab);
				mCustomParent = (ViewGroup) mView.findViewById(R.id.abs__tab_custom);
				mView.setTag(this);
				mView.setOnClickListener(ActionBarView.this);
				update();
			}
			return mView;
		}

		private void update() {
			if (mView == null) {
				return;
			}
			mIconView.setImageDrawable(mIcon);
			mIconView.setVisibility(mIcon != null ? View.VISIBLE : View.GONE);
			mTextView.setText(mText);
			mTextView.setVisibility(mText != null ? View.VISIBLE : View.GONE);
			mCustomParent.removeAllViews();
			if (mCustomView != null) {
				mCustomParent.addView(mCustomView);
			}
		}

		@Override
		public ActionBar.Tab setIcon(int resId) {
			return setIcon(getResources().getDrawable(resId));
		}

		@Override
		public ActionBar.Tab setIcon(Drawable icon) {
			mIcon = icon;
			update();
			return this;
		}

		@Override
		public ActionBar.Tab setText(int resId) {
			return setText(getResources().getText(resId));
		}

		@Override
		public ActionBar.Tab setText(CharSequence text) {
			mText = text;
			update();
			return this;
		}

		@Override
		public ActionBar.Tab setCustomView(int layoutResId) {
			return setCustomView(mInflater.inflate(layoutResId, null));
		}

		@Override
		public ActionBar.Tab setCustomView(View view) {
			mCustomView = view;
			update();
			return this;
		}

		@Override
		public ActionBar.Tab setTag(Object obj) {
			mTag = obj;
			return this;
		}

		@Override
		public ActionBar.Tab setTabListener(ActionBar.TabListener listener) {
			mListener = listener;
			return this;
		}

		@Override
		public View getCustomView() {
			return mCustomView;
		}

		@Override
		public Drawable getIcon() {
			return mIcon;
		}

		@Override
		public CharSequence getText() {
			return mText;
		}

		@Override
		public int getPosition() {
			return mTabs.indexOf(this);
		}

		@Override
		public Object getTag() {
			return mTag;
		}

		@Override
		public ActionBar.TabListener getTabListener() {
			return mListener;
		}

		@Override
		public void select() {
			selectTab(this);
		}
	}
}
