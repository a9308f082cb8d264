/*
 * Shows the detail screen for one theme: a list of preview images, the theme's icon and title, and
 * an info-text panel that can take the list's place. setThemeInfoBean supplies the ThemeInfoBean
 * that apply, share, delete and the info panel all read, so it must be called before those are
 * used. gotoThemePreviewView and gotoThemeInfoView swap the two panels and rebuild the popup menu,
 * whose items depend on which panel is showing. A fast rightward swipe calls goBack, which asks
 * the ThemeListView listener to hide this layer. Applying a theme brings up Launcher and then
 * sends a broadcast naming the package.
 */
package com.go.launcherpad.diy.themescan;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;
import com.go.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailView extends RelativeLayout implements ICleanup, View.OnClickListener,
		SearchManager.OnDismissListener, AdapterView.OnItemClickListener,
		View.OnKeyListener {
	/**
	 * Only the length of this array (three) is read; it sets how many fixed share targets
	 * shareTheme builds from SSNSPACKAGENAME.
	 */
	private static Boolean[] sInstallSNS = {false, false, false};
	private static final String[] SSNSPACKAGENAME = { "com.facebook.katana",
			"com.twitter.android", "com.sina.weibo" };
	private ListView mThemeDetailListView;
	private RelativeLayout mThemeInfoLayout;
	private TextView mThemeTitle;
	private TextView mThemeForPhoneToast;
	private TextView mThemeDetailInfo;
	private View mMenuButton;
	private String mDelMenuItemText;
	private String mInfoMenuItemText;
	private String mPreviewMenuItemText;
	private float mClickTime;
	private static final int SNAP_VELOCITY = 200;
	private final static int TOUCH_TYPE_REST = 0;
	private final static int TOUCH_TYPE_SCROLLING = 1;
	private Context mContext;
	private int mTouchMode = TOUCH_TYPE_REST;
	/**
	 * Fixed slop in pixels; a move counts as a swipe only if it goes more than 40 right and less
	 * than 40 vertically.
	 */
	private int mTouchSlop = 40;
	private boolean mIsInfoView;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private VelocityTracker mVelocityTracker = null;
	private ThemeListView.ThemeItemClickListener mThemeItemClickListener;
	private ListView mListView;
	private int mPopwindowWidth;
	private LayoutInflater mInflater;
	private String mExtraSubject = null;
	private String mExtraText = null;
	private Uri mPicUri = null;
	private ImageView mThemeImage;
	private String mPackageName;
	private PreviewAdapter mAdapter;
	private PopupWindow mPopupWindow = null;
	private ThemeInfoBean mInfoBean;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private int mListPaddingTop;
	private Resources mResources = getResources();
	private View mShareButton = null;
	private View mApplyButton = null;

	/**
	 * Only this constructor creates the menu ListView, the preview adapter and the preview sizes,
	 * which onFinishInflate and setThemeInfoBean use. Inflation from XML therefore needs this
	 * form.
	 */
	public ThemeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mListView = new ListView(context);
		mInflater = LayoutInflater.from(context);
		mPreviewHeight = (int) getResources().getDimension(R.dimen.theme_detail_preview_height);
		mPreviewWidth = (int) getResources().getDimension(R.dimen.theme_detail_preview_width);
		mAdapter = new PreviewAdapter();
	}

	/**
	 * This form leaves mListView and mAdapter null, so onFinishInflate's initMenuList would fail
	 * on it.
	 */
	public ThemeDetailView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		mThemeDetailListView = (ListView) findViewById(R.id.theme_detail_listview);
		mThemeInfoLayout = (RelativeLayout) findViewById(R.id.theme_info);
		// The info panel starts hidden, so the preview list is what shows first.
		mThemeInfoLayout.setVisibility(View.GONE);
		mThemeImage = (ImageView) findViewById(R.id.theme_detail_back_btn);
		mThemeTitle = (TextView) findViewById(R.id.detail_text);
		mThemeDetailInfo = (TextView) mThemeInfoLayout.findViewById(R.id.info_text);
		mThemeInfoLayout.setVisibility(View.GONE);
		mThemeForPhoneToast = (TextView) findViewById(R.id.detail_phone_toast);
		mThemeForPhoneToast.setVisibility(View.GONE);
		// The buttons are wired before the menu is built. The share strings loaded below are
		// needed later by initShareData.
		initClickListener();
		initMenuItemText();
		initMenuList();
		mPopwindowWidth = (int) getResources().getDimension(R.dimen.theme_detail_popwindow_width);
		mListPaddingTop = (int) getResources()
				.getDimension(R.dimen.theme_detail_preview_list_margin_top);
		mShareThemeContent1 = getResources().getString(R.string.share_content_theme1);
		mShareThemeContent2 = getResources().getString(R.string.share_content_theme2);
		mExtraSubject = getResources().getString(R.string.share_content_subject);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getVisibility() == View.VISIBLE) {
			final int action = ev.getAction();
			// Once a swipe has been detected, later MOVE events return false here without updating
			// the mode.
			if ((action == MotionEvent.ACTION_MOVE) && (mTouchMode != TOUCH_TYPE_REST)) {
				return false;
			}
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				final int x = (int) (ev.getX() - mLastMotionX);
				final int y = (int) Math.abs(ev.getY() - mLastMotionY);
				// Example: down at (100, 50), move to (150, 60). dx = 50 > 40 and dy = 10 < 40, so
				// the mode becomes scrolling and the gesture is taken from the children. A
				// leftward move gives a negative dx and never qualifies.
				if (x > mTouchSlop && y < mTouchSlop) {
					mTouchMode = TOUCH_TYPE_SCROLLING;
				} else {
					mTouchMode = TOUCH_TYPE_REST;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				mTouchMode = TOUCH_TYPE_REST;
				break;
			}
		}
		return mTouchMode != TOUCH_TYPE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() == View.VISIBLE) {
			final int action = event.getAction();
			final float x = event.getX();
			final float y = event.getY();
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Units of 1000 give pixels per second, which is the scale SNAP_VELOCITY is
				// compared on.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				int velocityY = (int) velocityTracker.getYVelocity();
				// The comparison is signed. Example: vx = 500 and vy = 100 calls goBack, while vx
				// = -500 (a left fling) never does.
				if (velocityX > velocityY) {
					if (velocityX > SNAP_VELOCITY) {
						goBack();
					}
				}
				// The tracker is released after each gesture so the next DOWN obtains a new one.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mTouchMode = TOUCH_TYPE_REST;
				break;
			case MotionEvent.ACTION_CANCEL:
				mTouchMode = TOUCH_TYPE_REST;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Any exception during lookup is swallowed, leaving the remaining buttons without a listener.
	 * For example, if detail_title is missing, none of the three are bound.
	 */
	private void initClickListener() {
		try {
			RelativeLayout themeDetailTitleLayout = (RelativeLayout) findViewById(R.id.detail_title);
			mShareButton = themeDetailTitleLayout.findViewById(R.id.theme_detail_share_btn);
			mShareButton.setOnClickListener(this);
			mMenuButton = themeDetailTitleLayout.findViewById(R.id.theme_detail_menu_btn);
			mMenuButton.setOnClickListener(this);
			RelativeLayout themeDetailButtonsLayout = (RelativeLayout) findViewById(R.id.detail_buttons);
			mApplyButton = themeDetailButtonsLayout.findViewById(R.id.theme_apply);
			mApplyButton.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Every button shares the one-second throttle in isRespondClick, so a share tap right
		// after a menu tap is dropped.
		if (v != null && isRespondClick(v)) {
			if (v == mShareButton) {
				shareTheme();
			} else if (v == mMenuButton) {
				if (isMenuShowing()) {
					dismissMenu();
				} else {
					openMenu();
				}
			} else if (v == mApplyButton) {
				if (mInfoBean != null) {
					// A "Getjar" theme is applied only if ThemeManager allows it. Otherwise its
					// own app is launched instead.
					if (mInfoBean.getThemeType() != null
							&& mInfoBean.getThemeType().equals("Getjar")) {
						if (ThemeManager.getInstance(mContext).canBeUsedTheme(
								mInfoBean.getPackageName())) {
							applyTheme(mInfoBean.getPackageName());
						} else {
							Intent intent = mContext.getPackageManager()
									.getLaunchIntentForPackage(mInfoBean.getPackageName());
							mContext.startActivity(intent);
						}
					} else {
						applyTheme(mInfoBean.getPackageName());
					}
				}
			}
		}
	}

	private void applyTheme(String pkgName) {
		if (mInfoBean != null) {

			// There are two early exits, each shown with a short toast: the theme is already
			// current, or the package is not installed.
			if (pkgName != null
					&& pkgName.equals(ThemeManager.getInstance(mContext).getCurThemePackage())) {
				Toast.makeText(mContext.getApplicationContext(), R.string.theme_already_using, 0)
						.show();
				return;
			}
			if (!AppUtils.isAppExist(mContext, pkgName)) {
				Toast.makeText(mContext.getApplicationContext(),
						mContext.getApplicationContext().getResources()
						.getString(R.string.theme_not_install), 0).show();
				return;
			}
			// Launcher is brought to the front first. The broadcast then carries type 1 and the
			// package name for whatever receiver applies the theme.
			Intent intentGoLauncher = new Intent();
			intentGoLauncher.setClass(getContext(), Launcher.class);
			getContext().startActivity(intentGoLauncher);
			Intent intent = new Intent("com.sytadex.go.launcher.MyThemes.mythemeaction");
			intent.putExtra("type", 1);
			intent.putExtra("pkgname", pkgName);
			getContext().sendBroadcast(intent);
		}
	}

	public boolean isMenuShowing() {
		// False before the first openMenu, because the popup is only created there.
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void dismissMenu() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	private void initMenuItemText() {
		mResources = getResources();
		mDelMenuItemText = mResources.getString(R.string.theme_detail_menu_del);
		mInfoMenuItemText = mResources.getString(R.string.theme_detail_menu_info);
		mPreviewMenuItemText = mResources.getString(R.string.theme_detail_menu_preview);
	}

	public void openMenu() {
		// The item list is rebuilt on each open so it reflects the current panel and the current
		// theme. A new focusable PopupWindow wraps the shared mListView each time.
		initMenuList();
		mPopupWindow = new PopupWindow(mListView, mPopwindowWidth, LayoutParams.WRAP_CONTENT, true);
		// Setting a background drawable lets the popup be dismissed by outside touches and the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(mMenuButton);
		mPopupWindow.update();
	}

	private boolean isRespondClick(View v) {
		float times = mClickTime;
		// The stamp is updated even when the click is rejected. Example: clicks at 5000, 5600 and
		// 6300 ms are all measured against the previous click, so both 5600 (600 apart) and 6300
		// (700 apart) are ignored.
		mClickTime = SystemClock.uptimeMillis();
		// ignore clicks that come within one second of the previous one
		if (mClickTime - times > 1000) {
			return true;
		}
		return false;
	}

	private void deleteTheme(String themePkg) {
		if (themePkg != null) {
			gotoUninstall(themePkg);
		}
	}

	/**
	 * Hands the removal to the system uninstall screen using a "package:" URI. Nothing here learns
	 * whether the user confirmed.
	 */
	private void gotoUninstall(String themePkg) {
		Uri packageURI = Uri.parse("package:" + themePkg);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		getContext().startActivity(uninstallIntent);
	}

	/**
	 * Does nothing until setThemeItemClickListener has been called.
	 */
	public void goBack() {
		if (mThemeItemClickListener != null) {
			mThemeItemClickListener.hideDetailLayer();
		}
	}

	/**
	 * The adapter is detached here. gotoThemePreviewView re-attaches it because it checks for a
	 * null adapter.
	 */
	public void clear() {
		mThemeImage.setImageDrawable(null);
		mThemeDetailListView.setAdapter(null);
	}

	private void initMenuList() {
		MenuAdapter adapter = new MenuAdapter(getMenuItemNames());
		mListView.setAdapter(adapter);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(this);
		mListView.setDrawingCacheEnabled(true);
		mListView.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.theme_detail_menu_bg));
		mListView.setDivider(mContext.getResources().getDrawable(R.drawable.allfunc_allapp_menu_line));
	}

	/**
	 * Example: for an installed theme that is neither current nor the default, viewed in the
	 * preview panel, the items are [delete, info]. For the current theme in the info panel, the
	 * list is just [preview].
	 */
	private String[] getMenuItemNames() {
		ArrayList<String> names = new ArrayList<String>();
		if (!isDefaultThemeOrUseingTheme()) {
			names.add(mDelMenuItemText);
		}
		if (mIsInfoView) {
			names.add(mPreviewMenuItemText);
		} else {
			names.add(mInfoMenuItemText);
		}
		return names.toArray(new String[] {});
	}

	public void gotoThemeInfoView() {
		mIsInfoView = true;
		// This dereferences mInfoBean, so setThemeInfoBean must have run first.
		mThemeDetailInfo.setText(mInfoBean.getThemeInfo());
		initMenuList();
		mThemeDetailListView.setVisibility(View.GONE);
		mThemeInfoLayout.setVisibility(View.VISIBLE);
	}

	public boolean isShowingThemeInfo() {
		return mIsInfoView;
	}

	public void reSetThemeDetail() {
		gotoThemePreviewView();
	}

	private boolean isDefaultThemeOrUseingTheme() {
		// This is false while no bean is set, so the delete item appears in the menu built during
		// onFinishInflate.
		return mInfoBean != null
				&& (ThemeManager
						.getInstance(mContext).getCurThemePackage()
						.equals(mInfoBean.getPackageName()) || mInfoBean
						.getPackageName().equals(ThemeManager.sDEFAULT_THEME_PACKAGE));
	}

	private void shareTheme() {
		initShareData();
		// 系统自带分享及其他
		Intent it = new Intent(Intent.ACTION_SEND);
		// The second setType replaces the first, so the query matches text/plain handlers.
		it.setType("image/*");
		it.setType("text/plain");
		List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(it, 0);
		if (resInfo.isEmpty()) {
			return;
		} else {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			// The three fixed packages are added unconditionally, so the list always has at least
			// three intents. The get(size - 1) below therefore never fails.
			for (int i = 0; i < sInstallSNS.length; i++) {
				Intent intent = getIntentContent(SSNSPACKAGENAME[i]);
				targetedShareIntents.add(intent);
			}
			for (ResolveInfo info : resInfo) {
				ActivityInfo activityInfo = info.activityInfo;
				// Resolved activities from those three packages are skipped because intents for
				// them were already added above.
				if (activityInfo.packageName.contains("com.sina.weibo")
						| activityInfo.packageName.contains("com.facebook.katana")
						| activityInfo.packageName.contains("com.twitter.android")) {
					continue;
				}
				Intent shareIntent = getIntentContent(activityInfo.packageName);
				targetedShareIntents.add(shareIntent);
			}
			// Intent 间的切换
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.get(targetedShareIntents.size() - 1), getContext()
							.getString(R.string.choose_share_way));
			if (chooserIntent == null) {
				return;
			}
			// The last intent became the chooser's main target. It is removed so it is not listed
			// twice among the initial intents.
			targetedShareIntents.remove(targetedShareIntents.size() - 1);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			try {

				getContext().startActivity(chooserIntent);
			} catch (ActivityNotFoundException ex) {
				Uri browserUri = Uri.parse("http://theme.example/list.aspx?fr=share");
				if (browserUri != null) {
					Intent intenetFBShare = new Intent(Intent.ACTION_VIEW, browserUri);
					intenetFBShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppUtils.safeStartActivity(getContext(), intenetFBShare);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each targeted intent carries the subject and the text prepared by initShareData, and is
	 * limited to one package.
	 */
	public Intent getIntentContent(String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_SUBJECT, mExtraSubject);
		intent.putExtra(Intent.EXTRA_TEXT, mExtraText);
		return intent;
	}

	private String mShareThemeContent1;
	private String mShareThemeContent2;

	/**
	 * Example: with content strings "A" and "B" and theme name "Blue", the text is "A BlueB". No
	 * space is added before the second string. This needs onFinishInflate's strings and a non-null
	 * mInfoBean.
	 */
	private void initShareData() {
		String themeName = mInfoBean.getThemeName();
		mExtraText = new StringBuilder(String.valueOf(mShareThemeContent1)).append(" ").append(themeName)
				.append(mShareThemeContent2).toString();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets every key event pass on unhandled.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// The tag is the item text set in MenuAdapter.getView, so matching is done on display
		// strings rather than on positions.
		String viewTag = (String) view.getTag();
		if (mDelMenuItemText.equals(viewTag)) {
			deleteTheme(mInfoBean.getPackageName());
		} else if (mInfoMenuItemText.equals(viewTag)) {
			gotoThemeInfoView();
		} else if (mPreviewMenuItemText.equals(viewTag)) {
			gotoThemePreviewView();
		}
		// The popup closes after every item click, including one whose tag matches none of the
		// three strings.
		dismissMenu();
	}

	@Override
	public void onDismiss() {
	}

	class MenuAdapter extends BaseAdapter {
		private String[] mItems;
		private LayoutInflater mLayoutInflater = null;

		public MenuAdapter(String[] items) {
			mItems = items;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return mItems == null ? 0 : mItems.length;
		}

		public Object getItem(int position) {
			return mItems == null ? null : mItems[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Converted views are reused as they are. The text and the tag are both reset for the new
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemTextView;
			if (convertView == null) {
				itemTextView = (TextView) mLayoutInflater.inflate(R.layout.theme_detail_menu_item,
						null);
			} else {
				itemTextView = (TextView) convertView;
			}
			String itemText = mItems[position];
			itemTextView.setText(itemText);
			itemTextView.setTag(itemText);
			return itemTextView;
		}
	}

	public void gotoThemePreviewView() {
		mIsInfoView = false;
		initMenuList();
		// The adapter is attached lazily, which also restores it after clear().
		if (mThemeDetailListView.getAdapter() == null) {
			mThemeDetailListView.setAdapter(mAdapter);
		}
		mThemeDetailListView.setVisibility(View.VISIBLE);
		mThemeInfoLayout.setVisibility(View.GONE);
	}
	public boolean isThemeInfoLayoutVisiable() {
		return mThemeInfoLayout.getVisibility() == View.VISIBLE;
	}

	public void setThemeInfoBean(ThemeInfoBean bean) {
		if (bean != null) {
			// "pad" themes hide the phone notice and pad the list at the top and bottom. Every
			// other type, including null, shows the notice and pads only the bottom.
			if (bean.getThemeType() != null && bean.getThemeType().equals("pad")) {
				mThemeForPhoneToast.setVisibility(View.GONE);
				mThemeDetailListView.setPadding(0, mListPaddingTop, 0, mListPaddingTop);
			} else {
				mThemeForPhoneToast.setVisibility(View.VISIBLE);
				mThemeDetailListView.setPadding(0, 0, 0, mListPaddingTop);
			}
			mInfoBean = bean;
			ArrayList<String> preViewDrawableNames = new ArrayList<String>();
			// The names are copied, so removing one does not alter the bean's own list.
			preViewDrawableNames.addAll(mInfoBean.getPreViewDrawableNames());
			// Example: names [a, b, c] with a null theme type become [b, c]. A single name [a] is
			// kept, so the list never ends up empty from this step.
			if (preViewDrawableNames != null && preViewDrawableNames.size() > 1
					&& mInfoBean.getThemeType() == null) {
				preViewDrawableNames.remove(0);
			}
			mPackageName = mInfoBean.getPackageName();
			mAdapter.setData(preViewDrawableNames);
			mAdapter.notifyDataSetChanged();
			mThemeTitle.setText(mInfoBean.getThemeName());
			// The default theme uses a bundled icon. Other themes use their installed package's
			// icon, and if the package is not found, the previous image is left in place.
			if (mPackageName.equals(ThemeManager.sDEFAULT_THEME_PACKAGE)) {
				Drawable drawable = getResources().getDrawable(R.drawable.theme_default_icon);
				mThemeImage.setImageDrawable(drawable);
			} else {
				PackageInfo info = AppUtils.getAppPackageInfo(mContext, mInfoBean.getPackageName());
				if (info != null) {
					Drawable drawable = info.applicationInfo.loadIcon(mContext.getPackageManager());
					mThemeImage.setImageDrawable(drawable);
				}
			}
		}
	}

	class PreviewAdapter extends BaseAdapter {
		private ArrayList<String> mItems;
		private LayoutInflater mLayoutInflater = null;
		/**
		 * The loader is sized once to the preview dimensions read in the two-argument constructor.
		 */
		private ThemeDetailAsyncLoadImage mAsyncLoadImage;

		public PreviewAdapter() {
			mLayoutInflater = LayoutInflater.from(mContext);
			mAsyncLoadImage = new ThemeDetailAsyncLoadImage(getContext());
			mAsyncLoadImage.setImageSize(mPreviewWidth, mPreviewHeight);
		}

		public void setData(ArrayList<String> items) {
			mItems = items;
		}

		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		public Object getItem(int position) {
			return mItems == null ? null : mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.theme_detail_preview, null);
				holder = new ViewHolder();
				holder.preview = (ImageView) convertView.findViewById(R.id.detail_preview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				if (holder != null) {

					// On reuse, the old drawable's callback is detached and the image and tag are
					// cleared. A late callback meant for the previous row then cannot find this
					// view by its old tag.
					Drawable draw = holder.preview.getDrawable();
					if (draw != null) {
						draw.setCallback(null);
					}
					holder.preview.setImageDrawable(null);
					holder.preview.setTag(null);
				}
			}
			if (mItems != null) {
				String name = mItems.get(position);
				// The key is package plus image name. It is both this view's tag and the tag the
				// async callback looks up.
				String tag = mPackageName + name;
				holder.preview.setTag(tag);
				Drawable drawable = mAsyncLoadImage.loadImage(mPackageName, name,
						new ThemeDetailAsyncLoadImage.ImageCallback() {

							@Override
							public void setImage(String imageTag, Drawable drawable) {

								// The view is found by tag at delivery time, not held directly. If
								// the row was recycled or scrolled away, the lookup returns null
								// and the image is dropped.
								ImageView imageView = (ImageView) (mThemeDetailListView
										.findViewWithTag(imageTag));
								if (imageView != null) {
									imageView.setImageDrawable(drawable);
								}
							}
						});
				// Whatever loadImage returns is shown now. The callback covers an image delivered
				// later.
				holder.preview.setImageDrawable(drawable);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView preview;
		}
	}

	public void setThemeItemClickListener(
			ThemeListView.ThemeItemClickListener mThemeItemClickListener) {
		this.mThemeItemClickListener = mThemeItemClickListener;
	}

	@Override
	public void cleanup() {

	}
}
