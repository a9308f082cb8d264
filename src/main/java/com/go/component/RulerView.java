/*
 * A letter index bar that lays its labels out left to right in equal cells. onLayout fits the cell
 * width, the text size and the focus bitmap to the available width. onDraw paints each label and
 * highlights the focused one over a background bitmap. Touch x positions map to a cell index,
 * which is reported through RulerViewListener, while setCurLetter moves the focus from outside.
 * mFocusedIndex is the state these paths share.
 */
package com.go.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.utils.Utilities;

/**
 * 字母索引条
 *
 */
public class RulerView extends View {
	
	public interface RulerViewListener {
		public void onRuleChange(int tag, String label, int coordY);
	}

	/**
	 * The default 27 labels: index 0 is "#", and A to Z follow at indices 1 to 26.
	 */
	private final static String[] mDefaultLetter = new String[] { "#", "A", "B",
			"C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Distance in pixels beyond which a touch move resets mPreTouchPt.
	 */
	private static int MOVESPAN = 20;
	
	private String[] mLetters = null;

	/**
	 * Horizontal cell width per label. onDraw advances by it, and onTouchEvent divides the touch x
	 * by it to get the label index.
	 */
	private float mLetterWidth = 22;

	private Paint mTextPaint;

	private Paint mTextFocusedPaint;
	
	//焦点位置背景图
	private Bitmap mFocusBackground;

	private RulerViewListener mListener;

	private int mPreTouchPt = 0;

	/**
	 * -1 means no label is highlighted. It is set by touches and by setCurLetter.
	 */
	private int mFocusedIndex = -1;

	public RulerView(Context context) {
		super(context);
		initLabelView();
		initBitmap();
		mLetters = mDefaultLetter;
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabelView();
		initBitmap();
		mLetters = mDefaultLetter;
	}
	
	/**
	 * 初始化字母画笔
	 */
	public final void initLabelView() {
		// 正常状态画笔
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(getResources().getColor(R.color.ruler_text_color));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		// 被选中状态后画笔
		mTextFocusedPaint = new Paint();
		mTextFocusedPaint.setAntiAlias(true);
		mTextFocusedPaint.setColor(getResources().getColor(R.color.ruler_text_focus_color));
		mTextFocusedPaint.setTextAlign(Paint.Align.CENTER);
		mTextFocusedPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}
	
	/**
	 * 设置字母选中颜色
	 */
    public void changeTextFocusColor() {
        // The theme color replaces the focused paint's color, with ruler_text_focus_color passed
        // as the default resource.
        int color = ThemeFactory.getColor(getContext(), 3, R.color.ruler_text_focus_color);
        mTextFocusedPaint.setColor(color);
    }
    
	/**
	 * 初始化焦点背景图
	 */
	private void initBitmap() {
		Drawable background = getResources().getDrawable(R.drawable.focusletter_background);
		mFocusBackground = Utilities.createBitmapFromDrawable(background);
	}

	/**
	 * 设置所有字母
	 * @param lable
	 */
	public void setLabel(String[] lable) {
		mLetters = lable;
	}
	
	/**
	 * 获取某一项字母
	 * @param position
	 * @return
	 */
	public String getLabel(int position) {
		return mLetters[position];
	}

	/**
	 * 获取字母条长度
	 * @return
	 */
	public int getRuleLength() {
		return mLetters.length;
	}

	/**
	 * 绘制字母
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first label is centered at x = -ascent, a positive value, and each later label sits
		// mLetterWidth further right.
		float x = (int) -mTextPaint.ascent();
		int viewH = getBottom() - getTop();
		// top vertically centers the focus bitmap, and y places the text baseline a third of the
		// text size below the view's middle.
		float top = (viewH - mFocusBackground.getHeight()) / 2;
		float y = viewH / 2 + mTextPaint.getTextSize() / 3;
		for (int i = 0; i < mLetters.length; i++) {
			String ch = mLetters[i];
			if (mFocusedIndex == i) {
				//绘制焦点位置背景图
				canvas.drawBitmap(mFocusBackground, x + mTextPaint.ascent() + mFocusBackground.getWidth() / 2, top, mTextFocusedPaint);
				//绘制焦点位置字母
				canvas.drawText(ch, x, y, mTextFocusedPaint);
			} else {
				canvas.drawText(ch, x, y, mTextPaint);
			}
			x += mLetterWidth;
		}
	}
	
	/**
	 * 根据父容器对宽高的设置，自动调整字母的大小
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cell width is the padded content width divided evenly among the labels using integer
		// division. For example, a width of 300 with 27 labels gives 11. mLetterWidth is the
		// smaller of that value and gap plus font size. The text size is the smaller of that value
		// and the font size.
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		Resources resources = getResources();
		float letterGap = resources.getDimension(R.dimen.ruler_gap) + resources.getDimension(R.dimen.ruler_fontsize);
		float leatterSize = resources.getDimension(R.dimen.ruler_fontsize);
		int standardLtrCt = getRuleLength();
		mLetterWidth = Math.min(letterGap, contentWidth / standardLtrCt);
		int size = (int) Math.min(leatterSize, contentWidth / standardLtrCt);
		
		// top is taken from size before the fallback to 22 applies. The focus bitmap is therefore
		// scaled to size by size plus half of size, for example 11 by 16.
		int top = size / 2;
		if (size <= 0)
			size = 22;
		
		if (mTextPaint != null) {
			mTextPaint.setTextSize(size);
		}
		if (mTextFocusedPaint != null) {
			mTextFocusedPaint.setTextSize(size);
		}
		if (mFocusBackground != null && !mFocusBackground.isRecycled()) {
			// The scaled bitmap replaces the current one, so every layout pass rescales the bitmap
			// that the previous pass produced.
			mFocusBackground = Bitmap.createScaledBitmap(mFocusBackground, size, size + top, true);
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * 监听TouchEvent事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, because the method returns true even when the view is disabled.
		if (isEnabled()) {
			invalidate();
			int pointY;//手指移动的浮点
			int index;//触屏点对应的字母序号
			switch (event.getAction()) {
			// Any action other than down or move, such as up or cancel, clears the pressed state.
			default:
				setPressed(false);
				break;
			// There is no break here: a down records the start x and then falls through to be
			// handled like a move.
			case MotionEvent.ACTION_DOWN: {
				mPreTouchPt = (int) event.getX();
			}
			case MotionEvent.ACTION_MOVE: {
				setPressed(true);
				pointY = (int) event.getX();
				//当移动距离大于缓存区高度时
				if ((int) Math.abs(pointY - mPreTouchPt) > MOVESPAN) {
					mPreTouchPt = -MOVESPAN;
				}
				pointY = (int) event.getX();
				// The index is the touch x divided by the cell width. For example, x of 50 with a
				// width of 11 gives index 4, which is "D" in the default labels.
				index = (int) (pointY / mLetterWidth);
				if (pointY <= 0) {//小于零以下
					// A touch at or left of the view's start is reported with tag -1 and a null
					// label.
					if (null != mListener) {
						mListener.onRuleChange(-1, null, (int) event.getX());
					}
				} else if (index >= 0 && index < getRuleLength()) {
					if (null != mListener) {
						mListener.onRuleChange(index, getLabel(index), (int) event.getX());
						// The focus is updated only when a listener is set. Without a listener,
						// touches do not move the highlight.
						mFocusedIndex = index;
					}
				}
				break;
			}
			}
		}
		return true;
	}

	/**
	 * 设置监听器
	 * @param l 接口事件
	 */
	public void setListener(RulerViewListener l) {
		mListener = l;
	}

	/**
	 * 设置字母
	 * @param letter
	 */
	public void setCurLetter(String letter) {
		// Null or empty input leaves the focus unchanged.
		if (letter == null || letter.length() <= 0) {
			return;
		}
		
		if (mLetters != null) {
			char firstLetter = letter.charAt(0);
			// For an ASCII letter, the focus moves to the first label from index 1 whose first
			// character is at or after the input's first character, ignoring case. For example,
			// "banana" selects "B". Empty labels are skipped. If no label matches, the focus stays
			// where it was.
			if (firstLetter <= 'z' && firstLetter >= 'a'
					|| firstLetter <= 'Z' && firstLetter >= 'A') {
				for (int i = 1; i < mLetters.length; i++) {
					if (mLetters[i].length() > 0 && mLetters[i].substring(0, 1)
							.compareToIgnoreCase(letter.substring(0, 1)) >= 0) {
						mFocusedIndex = i;
						break;
					}
				}

				invalidate();
				return;
			} else {
				// Any non-letter start focuses index 0, which is "#" in the default labels.
				mFocusedIndex = 0;
				invalidate();
			}
		}
	}

}
