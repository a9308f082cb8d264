package com.go.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.go.launcherpad.R;

/**
 * A popup row of icon+text actions shown above (or, without room, below) a target item. A tap on
 * an action calls {@link onActionListener#onActionClick(int, Object)} with the action id and the
 * target view.
 */
public class QuickActionMenu implements View.OnClickListener {

	/**
	 * Receives the chosen action.
	 */
	public interface onActionListener {
		/**
		 * @param action the id given to addItem
		 * @param target the target view of the menu
		 */
		public void onActionClick(int action, Object target);
	}

	private Context mContext;
	private View mTarget;
	private Rect mAnchor;
	private View mParent;
	private onActionListener mListener;

	private PopupWindow mPopup;
	private View mRoot;
	private ViewGroup mTracks;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private LayoutInflater mInflater;

	/**
	 * @param target the item the actions apply to
	 * @param anchor the target's rectangle in the parent's window
	 * @param parent a view of the window the menu shows in
	 */
	public QuickActionMenu(Context context, View target, Rect anchor, View parent, onActionListener listener) {
		mContext = context;
		mTarget = target;
		mAnchor = anchor;
		mParent = parent;
		mListener = listener;
		mInflater = LayoutInflater.from(context);
		mRoot = mInflater.inflate(R.layout.quickactionmenu, null);
		mTracks = (ViewGroup) mRoot.findViewById(R.id.tracks);
		mArrowUp = (ImageView) mRoot.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) mRoot.findViewById(R.id.arrow_down);
		mPopup = new PopupWindow(mRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for outside touches to dismiss the popup
		mPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
	}

	public void setTarget(View target) {
		mTarget = target;
	}

	public void setAnchor(Rect anchor) {
		mAnchor = anchor;
	}

	public void setParent(View parent) {
		mParent = parent;
	}

	public void removeAllItems() {
		mTracks.removeAllViews();
	}

	/**
	 * Adds an action.
	 * @param id passed back to the listener
	 * @param drawable icon resource
	 * @param string text resource
	 */
	public void addItem(int id, int drawable, int string) {
		View item = mInflater.inflate(R.layout.quickactionitem, mTracks, false);
		((ImageView) item.findViewById(R.id.icon)).setImageResource(drawable);
		((TextView) item.findViewById(R.id.title)).setText(string);
		item.setTag(Integer.valueOf(id));
		item.setOnClickListener(this);
		mTracks.addView(item);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onActionClick((Integer) v.getTag(), mTarget);
		}
	}

	/**
	 * Shows the menu centred over the anchor: above it when there is room under the action bar,
	 * else below it.
	 */
	public void show() {
		// only one arrow shows: down when the menu is above the target
		mArrowDown.setVisibility(View.VISIBLE);
		mArrowUp.setVisibility(View.GONE);
		mRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = mRoot.getMeasuredWidth();
		int height = mRoot.getMeasuredHeight();
		int top = (int) mContext.getResources().getDimension(R.dimen.quickactionmenu_top);
		boolean above = mAnchor.top - height >= top;
		if (!above) {
			mArrowDown.setVisibility(View.GONE);
			mArrowUp.setVisibility(View.VISIBLE);
		}
		int x = Math.max(0, mAnchor.centerX() - width / 2);
		int y = above ? mAnchor.top - height : mAnchor.bottom;
		mPopup.setAnimationStyle(above ? R.style.QuickActionAboveAnimation : R.style.QuickActionBelowAnimation);
		mPopup.showAtLocation(mParent, Gravity.NO_GRAVITY, x, y);
	}

	public boolean isShowing() {
		return mPopup.isShowing();
	}

	public void dismiss() {
		mPopup.dismiss();
	}
}
