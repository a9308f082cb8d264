/*
 * Progress bar that labels itself with a used value on the left and a total value on the right,
 * each followed by "M". setProgress stores the used value, rebuilds both labels from the stored
 * numbers, and then updates the bar. setMax only stores the total, so setMax must precede
 * setProgress for the total label to match, and setProgress must run before the first draw because
 * the labels are built there. The text colour, size and side paddings come from the MemoryBar
 * styleable attributes.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.go.launcherpad.R;

public class MemoryBar extends ProgressBar {

	private final static String UNIT_M = "M";
	private Paint mPaint;
	private String mUsed;
	private String mTotal;
	private int mTotalMemory;
	private int mUsedMemory;
	/**
	 * Kept as a field so the side paddings at indices 0 and 1 can be read at every draw.
	 */
	private TypedArray typedArray;

	public MemoryBar(Context context) {
		this(context, null);
	}

	public MemoryBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MemoryBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * 初始化操作
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.MemoryBar, defStyle, 0);

		// 下标2为文字颜色，3为文字大小
		int textColor = typedArray.getColor(2, Color.WHITE);
		// The fallback 16 is already in pixels, because getDimensionPixelSize returns its default
		// unconverted.
		int textSize = typedArray.getDimensionPixelSize(3, 16);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
	}

	@Override
	public synchronized void setProgress(int progress) {
		mUsedMemory = progress;
		updateText();
		super.setProgress(mUsedMemory);
	}
	
	@Override
	public synchronized void setMax(int max) {
		mTotalMemory = max;
		super.setMax(max);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		writeUsedMemoryInfo(canvas);
		writeTotalMemoryInfo(canvas);
	}

	/**
	 * 根据设置向canvas中写入已使用内存的信息
	 * 
	 * @param canvas
	 */
	private void writeUsedMemoryInfo(Canvas canvas) {
		Rect bounds = new Rect();
		mPaint.getTextBounds(mUsed, 0, mUsed.length(), bounds);
		// 下标0为左侧padding
		int padding = typedArray.getDimensionPixelSize(0, 0);
		int positionXOffset = padding;
		// getTextBounds measures from the baseline, so the top is negative. A view 40 high with
		// bounds from -12 to 0 gives a centreY of -6 and a baseline at 26, and the text spans 14
		// to 26, centred at 20.
		int positionYOffset = getHeight() / 2 - bounds.centerY();
		canvas.drawText(mUsed, positionXOffset, positionYOffset, mPaint);
	}

	/**
	 * 向canvas中写入内存总量的信息
	 * 
	 * @param canvas
	 */
	private void writeTotalMemoryInfo(Canvas canvas) {
		Rect bounds = new Rect();
		mPaint.getTextBounds(mTotal, 0, mTotal.length(), bounds);
		// 下标1为右侧padding
		int padding = typedArray.getDimensionPixelSize(1, 0);
		// Right-aligns the total: a width of 300, a padding of 10 and text 40 wide start the text
		// at x=250.
		int positionXOffset = getWidth() - padding - bounds.width();
		int positionYOffset = getHeight() / 2 - bounds.centerY();
		canvas.drawText(mTotal, positionXOffset, positionYOffset, mPaint);
	}
	
	private void updateText() {
		mUsed = new StringBuilder().append(mUsedMemory).append(UNIT_M).toString();
		mTotal = new StringBuilder().append(mTotalMemory).append(UNIT_M).toString();
	}

}
