/*
 * Shows the desktop screens as cards in a paged 3 by 3 grid, with the pages side by side
 * horizontally and the add card last, and turns card events into calls on ISenseWorkspaceListener.
 * Card events arrive through onCardEvent and are acted on only in STATUS_NORMAL. Leaving and
 * dragging switch the status, so taps are ignored until mLeaveRunnable or onDropCompleted sets it
 * back. The class is both drag source and drop target for reordering: startDragCard hands the card
 * to the DragController, onDragOver enlarges the card under the pointer, and onDrop moves the
 * child and reports the new order. Child order is the screen order, and updateCardIds keeps each
 * card's id and index equal to its position.
 */
package com.go.launcherpad.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.go.launcherpad.IDialogId;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;

/**
 * 屏幕预览（屏幕管理）的卡片网格：每个桌面屏幕一张卡片，每页3x3张，最后是“添加”卡片。
 * 卡片可点击进入、设为主页、删除、添加，长按拖动可调整屏幕顺序。
 */
public class SenseWorkspace extends ViewGroup implements CardLayout.ICardEventListener, DropTarget,
		DragSource {

	/**
	 * 卡片事件的接收者（SensePreviewFrame）
	 */
	public interface ISenseWorkspaceListener {
		/** 添加一个屏幕，返回是否添加成功 */
		public boolean preAddCard();

		public void removeCard(int index);

		public void setCardHome(int index);

		public void setCurrent(int index);

		/** 点击卡片，回到该屏幕 */
		public void preview(int index);

		public void previewLongClick(int index);

		public void firstLayoutComplete();

		/** 离开动画结束 */
		public void leaveFinish();

		/** 拖动换位结束 */
		public void replaceFinish();

		public void updateIndicator(int page, int direction);

		public void setIndicatorVisible(boolean value);

		public void indexMove(int source, int dest);

		public void onDropFinish();

		public void changeBackgroud(int resid);
	}

	/** 最多屏幕数，也是每页的卡片数 */
	private static final int MAX_CARD_COUNT = 9;
	/**
	 * Three columns, so a page of MAX_CARD_COUNT cards holds three rows.
	 */
	private static final int COUNT_IN_ROW = 3;
	/**
	 * Used both as the scale duration and as the delay before leaveFinish, so the listener hears
	 * of the end when the animation stops.
	 */
	private static final int LEAVE_DURATION = 300;

	/** 正常状态 */
	private static final int STATUS_NORMAL = 0;
	/** 正在离开 */
	private static final int STATUS_LEAVING = 1;
	/** 正在拖动卡片 */
	private static final int STATUS_DRAGGING = 2;

	/**
	 * Layout sizes in pixels, set by the owner before layout; onMeasure, onLayout and cardIndexAt
	 * all read them.
	 */
	public int mSpaceX;
	public int mSpaceY;
	public int mMarginLeft;
	public int mMarginTop;
	public int mHomeHeight;
	public int mCardWidth;
	public int mCardHeight;
	/** 屏幕与缩略图的尺寸比 */
	public float mScale = 1.0f;

	/**
	 * Any status other than STATUS_NORMAL makes onCardEvent drop card events.
	 */
	private int mStatus = STATUS_NORMAL;
	private int mCurScreenIndex;
	private int mCardCount;
	/**
	 * Added to every card's top in onLayout and subtracted again in cardIndexAt.
	 */
	private int mCellLayoutTop;
	/**
	 * Set by enterCard and cleared by the first onLayout that has children, so the enter animation
	 * and firstLayoutComplete happen once per entry.
	 */
	private boolean mFirstLayout = true;
	private boolean mEnterAnimation;
	/**
	 * -1 means no card: getPreviewCard then returns null and no enter animation runs.
	 */
	private int mEnterCard = -1;
	/**
	 * Read and written by cards through setPressFlag and getPressFlag; every path that ends a tap,
	 * a drag or a delete sets it back to false.
	 */
	private Boolean mPressFlag = false;
	private int mTopViewId = R.id.screenlayout;

	private CardLayout mAddCard;
	private CardLayout mDelCard;
	private CardLayout mDragCard;
	private CardLayout mHoverCard;
	private ISenseWorkspaceListener mListener;
	private DragController mDragController;

	private Runnable mLeaveRunnable = new Runnable() {
		public void run() {
			// The status goes back to normal before the listener runs, so cards answer taps again.
			mStatus = STATUS_NORMAL;
			if (mListener != null) {
				mListener.leaveFinish();
			}
		}
	};

	public SenseWorkspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SenseWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(ISenseWorkspaceListener listener) {
		mListener = listener;
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	/**
	 * 读取卡片用到的图片，必须在创建卡片之前调用
	 */
	public void getDrawingResource() {
		Resources res = getResources();
		CardLayout.sBorderImg = res.getDrawable(R.drawable.preview_border);
		CardLayout.sBorderLightImg = res.getDrawable(R.drawable.preview_border_light);
		CardLayout.sBorderDelImg = res.getDrawable(R.drawable.preview_border_del);
		CardLayout.sBorderDragImg = res.getDrawable(R.drawable.preview_border_drag);
		CardLayout.sAddImg = res.getDrawable(R.drawable.preview_bg_add);
		CardLayout.sHomeImg = res.getDrawable(R.drawable.preview_home_btn);
		CardLayout.sLightHomeImg = res.getDrawable(R.drawable.preview_home_btn_light);
		CardLayout.sDelImg = res.getDrawable(R.drawable.preview_del_btn);
		CardLayout.sLightDelImg = res.getDrawable(R.drawable.preview_del_btn_light);
		// The handle sizes come only from the normal home and delete images, not from the light
		// ones.
		CardLayout.sHomeImageWidth = CardLayout.sHomeImg.getIntrinsicWidth();
		CardLayout.sHomeImageHeight = CardLayout.sHomeImg.getIntrinsicHeight();
		CardLayout.sDelImageWidth = CardLayout.sDelImg.getIntrinsicWidth();
		CardLayout.sDelImageHeight = CardLayout.sDelImg.getIntrinsicHeight();
	}

	public void setmStatus(int status) {
		mStatus = status;
	}

	/**
	 * @param index 当前显示的页
	 */
	public void setCurScreenIndex(int index) {
		// A negative page becomes 0. Before measuring, the scroll is left to onLayout, which
		// scrolls to mCurScreenIndex * width; e.g. page 1 at width 800 gives 800.
		mCurScreenIndex = Math.max(0, index);
		if (getWidth() > 0) {
			scrollTo(mCurScreenIndex * getWidth(), 0);
		}
	}

	public int getCurScreenIndex() {
		return mCurScreenIndex;
	}

	public void setCellLayoutTop(int top) {
		mCellLayoutTop = top;
	}

	public void setCardCount(int count) {
		// updateCardIds overwrites this with the real count whenever cards are added, removed or
		// moved.
		mCardCount = count;
	}

	/**
	 * 进入预览，有动画时从该卡片放大的状态缩小到卡片大小
	 */
	public void enterCard(int screen, boolean animation) {
		mEnterCard = screen;
		mEnterAnimation = animation;
		// Makes the next onLayout count as the first, which starts the enter animation and calls
		// firstLayoutComplete.
		mFirstLayout = true;
		if (mListener != null) {
			mListener.updateIndicator(mCurScreenIndex, 0);
		}
		requestLayout();
	}

	/**
	 * 离开预览：卡片放大到全屏，结束后通知监听者
	 */
	public void leaveCard(int index, View cellLayout) {
		// The leaving status blocks card events until mLeaveRunnable runs.
		mStatus = STATUS_LEAVING;
		CardLayout card = getPreviewCard(index);
		if (card != null) {
			// The card grows from its own size to mScale and keeps that end state.
			card.startAnimation(createScale(1.0f, mScale, true));
		}
		// A second call restarts the delay instead of firing leaveFinish twice.
		removeCallbacks(mLeaveRunnable);
		postDelayed(mLeaveRunnable, LEAVE_DURATION);
	}

	private Animation createScale(float from, float to, boolean fillAfter) {
		// Scales about the view's centre.
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(LEAVE_DURATION);
		animation.setFillAfter(fillAfter);
		return animation;
	}

	/**
	 * 添加一张屏幕卡片（在添加卡片之前）
	 */
	public void addInScreen(CardLayout card) {
		card.setEventListener(this);
		// Screen cards go in front of the add card, so the add card always stays the last child,
		// which getPreviewCount relies on.
		int index = mAddCard != null ? indexOfChild(mAddCard) : getChildCount();
		addView(card, index);
		updateCardIds();
	}

	public void addAddCardToScreen() {
		// Only one add card is made; later calls do nothing while it exists.
		if (mAddCard == null) {
			mAddCard = new CardLayout(getContext(), CardLayout.TYPE_ADD, null, false);
			mAddCard.setEventListener(this);
			addView(mAddCard);
		}
	}

	public void hideAddCard() {
		if (mAddCard != null) {
			mAddCard.setVisibility(GONE);
			requestLayout();
		}
	}

	private void showAddCard() {
		if (mAddCard != null) {
			mAddCard.setVisibility(VISIBLE);
			requestLayout();
		}
	}

	/**
	 * 释放所有卡片
	 */
	public void recycle() {
		// A pending leaveFinish is dropped too. Every child, the add card included, is cast to
		// CardLayout.
		removeCallbacks(mLeaveRunnable);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			CardLayout card = (CardLayout) getChildAt(i);
			card.recycle();
			card.reSetPreview(null, false);
		}
		removeAllViews();
		mPressFlag = false;
		mStatus = STATUS_NORMAL;
	}

	@Override
	public void removeAllViews() {
		// Without this the card references would still point at views that are no longer attached.
		super.removeAllViews();
		mAddCard = null;
		mDelCard = null;
		mDragCard = null;
		mHoverCard = null;
	}

	/**
	 * 屏幕卡片数（不含添加卡片）
	 */
	private int getPreviewCount() {
		// The add card is always the last child, so children 0 to this count minus 1 are the
		// screen cards.
		return getChildCount() - (mAddCard != null ? 1 : 0);
	}

	private CardLayout getPreviewCard(int index) {
		// The add card and any out-of-range index give null.
		return index >= 0 && index < getPreviewCount() ? (CardLayout) getChildAt(index) : null;
	}

	/**
	 * 卡片id即其屏幕序号
	 */
	private void updateCardIds() {
		final int count = getPreviewCount();
		for (int i = 0; i < count; i++) {
			CardLayout card = (CardLayout) getChildAt(i);
			card.setId(i);
			card.setIndex(i);
		}
		mCardCount = count;
	}

	/**
	 * Returns the first card marked home (or current), or -1 when no card is marked.
	 */
	private int findCard(boolean home) {
		final int count = getPreviewCount();
		for (int i = 0; i < count; i++) {
			CardLayout card = (CardLayout) getChildAt(i);
			if (home ? card.isHome() : card.isCurrent()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An index outside the cards, such as -1, clears the mark on every card.
	 */
	private void markCard(int index, boolean home) {
		final int count = getPreviewCount();
		for (int i = 0; i < count; i++) {
			CardLayout card = (CardLayout) getChildAt(i);
			if (home) {
				card.setHome(i == index);
			} else {
				card.setCurrent(i == index);
			}
		}
	}

	@Override
	public void onCardEvent(CardLayout card, int type) {
		if (mStatus != STATUS_NORMAL || mListener == null) {
			return;
		}
		// The child's position is its screen number.
		int index = indexOfChild(card);
		switch (type) {
			case ICardEvent.HOME_CLICK :
				markCard(index, true);
				mListener.setCardHome(index);
				break;
			case ICardEvent.DEL_CLICK :
				// The last remaining screen cannot be deleted; the press state is reset so the
				// card can be tapped again.
				if (getPreviewCount() <= 1) {
					Toast.makeText(getContext(), R.string.no_less_screen, Toast.LENGTH_SHORT).show();
					card.clearClickState();
					mPressFlag = false;
				} else if (card.hasContent() && getContext() instanceof Activity) {
					// 有内容的屏幕先询问
					mDelCard = card;
					((Activity) getContext()).showDialog(IDialogId.DIALOG_DELETE_SCREEN_TIP);
				} else {
					// A screen without content, or any screen when the context is not an Activity,
					// is deleted at once without a dialog.
					deleteCard(card);
				}
				break;
			case ICardEvent.PREVIEW_CLICK :
				markCard(index, false);
				mListener.preview(index);
				break;
			case ICardEvent.ADD_CLICK :
				addCard();
				break;
			case ICardEvent.PREVIEW_LONG_CLICK :
				startDragCard(card);
				break;
			default :
				break;
		}
	}

	private void addCard() {
		// At most nine screens, and the listener may refuse; in either case no card is added.
		if (getPreviewCount() >= MAX_CARD_COUNT || !mListener.preAddCard()) {
			return;
		}
		CardLayout card = new CardLayout(getContext(), CardLayout.TYPE_PREVIEW, null, true);
		Rect bgRect = new Rect();
		CardLayout.sBorderImg.getPadding(bgRect);
		card.setBgRect(bgRect);
		addInScreen(card);
		// Adding the ninth screen removes the add card; deleteCard puts it back.
		if (getPreviewCount() >= MAX_CARD_COUNT && mAddCard != null) {
			removeView(mAddCard);
			mAddCard = null;
		}
	}

	private void deleteCard(CardLayout card) {
		int index = indexOfChild(card);
		if (index < 0 || getPreviewCount() <= 1) {
			return;
		}
		boolean wasHome = card.isHome();
		boolean wasCurrent = card.isCurrent();
		mPressFlag = false;
		// The listener hears of the removal with the old index before the card's view is removed
		// and the rest renumbered.
		mListener.removeCard(index);
		card.recycle();
		card.reSetPreview(null, false);
		removeView(card);
		updateCardIds();
		// The card now at the same position takes over home or current, or the new last card when
		// the last one was deleted; e.g. deleting index 2 of 3 leaves 2 cards, and next = min(2,
		// 1) = 1.
		int next = Math.min(index, getPreviewCount() - 1);
		if (wasHome) {
			markCard(next, true);
			mListener.setCardHome(next);
		}
		if (wasCurrent) {
			markCard(next, false);
			mListener.setCurrent(next);
		}
		if (mAddCard == null) {
			addAddCardToScreen();
		}
		requestLayout();
	}

	/**
	 * 确认删除有内容的屏幕的对话框（Launcher的对话框8）
	 */
	public Dialog createDeleteTipDialog() {
		return new AlertDialog.Builder(getContext())
				.setTitle(R.string.del_title_tip)
				.setMessage(R.string.del_content_tip)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mDelCard != null) {
							deleteCard(mDelCard);
						}
						mDelCard = null;
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mDelCard != null) {
							mDelCard.clearClickState();
						}
						mDelCard = null;
						mPressFlag = false;
					}
				}).create();
	}

	private void startDragCard(CardLayout card) {
		// Reordering needs a drag controller and at least two screens; otherwise the long press
		// only clears the pressed state.
		if (mDragController == null || getPreviewCount() <= 1) {
			card.clearClickState();
			return;
		}
		mListener.previewLongClick(indexOfChild(card));
		mDragCard = card;
		mStatus = STATUS_DRAGGING;
		// The card is both the dragged view and the drag info, which acceptDrop and onDrop check.
		// It is hidden while the drag view stands in for it.
		mDragController.startDrag(card, this, card, DragController.DRAG_ACTION_MOVE);
		card.setVisibility(INVISIBLE);
	}

	/**
	 * 坐标所在位置的卡片序号，限制在屏幕卡片范围内
	 */
	private int cardIndexAt(int x, int y) {
		// Maps content coordinates to a grid slot on the current page; e.g. margin 20, card 200,
		// space 20 give cells of 220, so x = 500 falls in column (500 - 20) / 220 = 2.
		int cellW = mCardWidth + mSpaceX;
		int cellH = mCardHeight + mSpaceY;
		int col = cellW > 0 ? (x - mMarginLeft) / cellW : 0;
		int row = cellH > 0 ? (y - mCellLayoutTop - mMarginTop) / cellH : 0;
		// Points in a margin or past the grid snap to the nearest column and row.
		col = Math.max(0, Math.min(COUNT_IN_ROW - 1, col));
		row = Math.max(0, Math.min(MAX_CARD_COUNT / COUNT_IN_ROW - 1, row));
		// Page 1, row 1, column 2 gives 9 + 3 + 2 = 14. An index past the last screen card becomes
		// that card, so the add card is never a target.
		int index = mCurScreenIndex * MAX_CARD_COUNT + row * COUNT_IN_ROW + col;
		return Math.min(index, getPreviewCount() - 1);
	}

	private void hover(CardLayout card) {
		// Only one card is enlarged at a time: the previous one is restored first, and null only
		// restores it.
		if (mHoverCard == card) {
			return;
		}
		if (mHoverCard != null) {
			mHoverCard.resume();
		}
		mHoverCard = card;
		if (card != null) {
			card.enlarge(card.getLeft(), card.getTop());
		}
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		// Only cards that are still children of this view are accepted.
		return dragInfo instanceof CardLayout && indexOfChild((CardLayout) dragInfo) >= 0;
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, DropAnimationInfo animationInfo) {
		CardLayout card = (CardLayout) dragInfo;
		hover(null);
		int src = indexOfChild(card);
		// x is shifted by the horizontal scroll to reach the paged content; y needs no shift
		// because the view never scrolls vertically.
		int dest = cardIndexAt(x + getScrollX(), y);
		if (src != dest) {
			// Home and current are recorded by position before the move. The marks travel with the
			// card, so any change of position is reported afterwards.
			int home = findCard(true);
			int current = findCard(false);
			removeView(card);
			// Removing first and reinserting at dest keeps the add card last, since dest is at
			// most the last screen index.
			addView(card, dest);
			updateCardIds();
			mListener.indexMove(src, dest);
			// 主页和当前屏跟着卡片走
			if (home >= 0 && findCard(true) != home) {
				mListener.setCardHome(findCard(true));
			}
			if (current >= 0 && findCard(false) != current) {
				mListener.setCurrent(findCard(false));
			}
			mListener.replaceFinish();
		}
		// Called whether or not the order changed.
		mListener.onDropFinish();
		return true;
	}

	@Override
	public void onDropCompleted(View target, Object dragInfo, boolean success,
			DropAnimationInfo info) {
		hover(null);
		// Shows the hidden card again. The status returns to normal, which re-enables card events,
		// and the add card is shown again.
		if (mDragCard != null) {
			mDragCard.setVisibility(VISIBLE);
			mDragCard.clearClickState();
			mDragCard = null;
		}
		mPressFlag = false;
		mStatus = STATUS_NORMAL;
		showAddCard();
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		if (dragInfo instanceof CardLayout) {
			CardLayout card = getPreviewCard(cardIndexAt(x + getScrollX(), y));
			// The dragged card itself is never enlarged.
			hover(card != dragInfo ? card : null);
		}
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		hover(null);
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, Rect recycle) {
		return null;
	}

	@Override
	public void setTopViewId(int id) {
		mTopViewId = id;
	}

	@Override
	public int getTopViewId() {
		return mTopViewId;
	}

	@Override
	public void setPressFlag(Boolean pressFlag) {
		mPressFlag = pressFlag;
	}

	@Override
	public Boolean getPressFlag() {
		return mPressFlag;
	}

	@Override
	public Bundle getGoWidgetData() {
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 一次按下结束时放开删除按钮的按下标记，使这次点击生效
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mPressFlag = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child, the add card included, is measured to exactly one card size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mCardWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mCardHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int count = getChildCount();
		int pos = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Hidden children take no slot, so the cards after them move up; pos counts only the
			// cards that are laid out.
			if (child.getVisibility() == GONE) {
				continue;
			}
			// E.g. pos 10 lands on page 1, cell 1: left = width + mMarginLeft + (mCardWidth +
			// mSpaceX), and top is in row 0.
			int page = pos / MAX_CARD_COUNT;
			int cell = pos % MAX_CARD_COUNT;
			int left = page * width + mMarginLeft + (cell % COUNT_IN_ROW) * (mCardWidth + mSpaceX);
			int top = mCellLayoutTop + mMarginTop + (cell / COUNT_IN_ROW) * (mCardHeight + mSpaceY);
			child.layout(left, top, left + mCardWidth, top + mCardHeight);
			pos++;
		}
		// Pages sit side by side at whole widths, so this brings the current page into view.
		scrollTo(mCurScreenIndex * width, 0);
		// Waits for a layout that has cards, so the enter animation finds its card.
		if (mFirstLayout && count > 0) {
			mFirstLayout = false;
			CardLayout enter = getPreviewCard(mEnterCard);
			if (mEnterAnimation && enter != null) {
				enter.startAnimation(createScale(mScale, 1.0f, false));
			}
			if (mListener != null) {
				mListener.firstLayoutComplete();
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		int current = findCard(false);
		// Stores the current screen's index, or 0 when no card is marked current.
		outState.putInt("launcher.screen_current_index", Math.max(0, current));
	}

	public void restoreInstanceState(Bundle savedState) {
		mCurScreenIndex = savedState.getInt("launcher.screen_priview_current_page", mCurScreenIndex);
	}
}
