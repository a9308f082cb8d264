/*
 * Shows a widget resize frame on top of the workspace and turns each drag into whole grid cells. A
 * set-up message supplies the widget view and a Bundle with the screen bounds, the widget bounds,
 * the shape flags and the cell size. It stores these, configures the ResizeViewHandler and makes
 * this view visible. Each validation callback from the handler then snaps the frame to the cell
 * grid and sends the resulting cell rectangle to the workspace. A cancel message or a click
 * outside the frame writes the widget's stored info back through the screen model and hides the
 * view.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.LauncherAppWidgetInfo;
import com.go.launcherpad.R;

/**
 * 缩放大小的容器管理器
 * 
 */
public class WidgetResizer extends RelativeLayout implements IMessageHandler, ResizeViewHandler.OnValidateSizeListener,
		ResizeViewHandler.OnSizeChangedListener, ResizeViewHandler.OnOutsideClickListener, ICleanup {

	private static final String LOG_TAG = "widget_resizer";
	private static final boolean DEBUG = false;

	/** 缩放的大小范围 */
	private RectF mScreenRectF;
	/** 正在缩放的widget */
	private View mTempWidget = null;
	/** 缩放管理器 */
	private ResizeViewHandler mResizer;
	/** 消息传递中,要显示的widget Key */
	public static final String WIDGET_RECT = "widget_rect";
	/** 消息传递中,缩放后的大小范围 */
	public static final String SCREEN_RECT = "screen_rect";
	/** 消息传递中,缩放比例 */
	public static final String MAINTAIN_RATIO = "maintain_ratio";
	/** 消息传递中,圆形范围 */
	public static final String CIRCLE = "circle";
	/** 消息传递中,能缩放的最小宽度 */
	public static final String MIN_WIDTH = "min_width";
	/** 消息传递中,能缩放的最小高度 */
	public static final String MIN_HEIGHT = "min_height";
	/** 能缩放的最小宽度,用单元格宽度计算而得 */
	private float mMinWidth;
	/** 能缩放的最小高度,用单元格高度计算而得 */
	private float mMinHeight;

	public WidgetResizer(Context context) {
		super(context);
		mScreenRectF = new RectF();
		init();
	}

	public WidgetResizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenRectF = new RectF();
		init();
	}

	public WidgetResizer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScreenRectF = new RectF();
		init();
	}

	/**
	 * Every constructor runs this, so each instance adds its own handler as a child and registers
	 * for messages right away.
	 */
	private void init() {
		final Context context = getContext();
		mResizer = new ResizeViewHandler(context);
		mResizer.setOnValidateSizingRect(this);
		mResizer.setOnSizeChangedListener(this);
		mResizer.setOnOutsideClickListener(this);
		addView(mResizer);

		LauncherApplication.registerMessageHandler(this);
	}

	public void setLauncher(ILauncher context) {
	}

	public void cancelResize() {
		if (mTempWidget != null) {
			// 缩放widget容器管理器把diadragnode的信息变成隐藏的默认大小并发送出来,这时候要还原为没有缩放的尺寸后重置
			LauncherAppWidgetInfo lawi = (LauncherAppWidgetInfo) mTempWidget.getTag();
			// The tag may be null, in which case nothing is written back; a tag of any other type
			// makes the cast throw.
			final IDataOperator operator = LauncherApplication.getDataOperator();
			if (operator != null && lawi != null) {
				IScreenModel model = operator.getScreenModel();
				if (model != null) {
					model.updateItem(lawi);
				}
			}
		}
		// The widget reference is cleared and the view is hidden even when no data operator or
		// screen model is available.
		mTempWidget = null;
		setVisibility(View.GONE);
	}

	public boolean handleMessage(Object sender, int msgId, int param, Object... objects) {
		boolean ret = false;

		switch (msgId) {
			case IMessageId.WORKSPACE_SETUP_RESIZE_WIDGET :
				// Needs at least the widget view and a Bundle; with fewer objects nothing changes
				// and false is returned.
				if (objects != null && objects.length > 1) {
					// 获得选中的待缩放的widget
					mTempWidget = (View) objects[0];

					Bundle b = (Bundle) objects[1];
					boolean circle = b.getBoolean(CIRCLE);
					boolean maintainRatio = b.getBoolean(MAINTAIN_RATIO);

					// 获得当前大小和位置
					RectF screenBounds = (RectF) b.getParcelable(SCREEN_RECT);
					RectF widgetBounds = (RectF) b.getParcelable(WIDGET_RECT);

					// 设置缩放限制范围
					mScreenRectF.set(screenBounds);
					// A missing key reads as 0, which makes onValidateSize skip snapping and
					// return false.
					mMinWidth = b.getFloat(MIN_WIDTH);
					mMinHeight = b.getFloat(MIN_HEIGHT);

					// 设置缩放的大小位置
					mResizer.setup(null, screenBounds, widgetBounds, circle, maintainRatio, mMinWidth, mMinHeight);
					setVisibility(View.VISIBLE);
					ret = true;
				}
				break;

			case IMessageId.WORKSPACE_CANCEL_RESIZE_WIDGET :
				// 把已修改大小的小部件还原成默认大小,因为还没有点保存
				cancelResize();
				break;
		}
		// Only a completed set-up returns true; the cancel path always reports false.
		return ret;
	}

	public long getMessageHandlerId() {
		// The handler id is the view id, so it is View.NO_ID (-1) until an id is assigned.
		return this.getId();
	}

	public void onTrigger(RectF bounds) {
		// does nothing
	}

	public boolean onValidateSize(RectF bounds, boolean dragBottomOrRight) {
		boolean ret = false;

		// 拉动非正方形的缩放管理器,会让管理器的大小不能固定在整数个单元格的大小,这里按单元格四舍五入对齐
		if (!(mMinHeight <= 0) && !(mMinWidth <= 0)) {
			// 桌面屏幕没有占满全屏,需要去除多余的位置
			bounds.offset(-mScreenRectF.left, -mScreenRectF.top);

			if (dragBottomOrRight) {
				// 对齐单元格,以左上角为准,位置和大小取值四舍五入
				final float l = Math.round(bounds.left / mMinWidth) * mMinWidth;
				final float t = Math.round(bounds.top / mMinHeight) * mMinHeight;
				final float r = l + Math.max(Math.round(bounds.width() / mMinWidth), 1) * mMinWidth;
				final float b = t + Math.max(Math.round(bounds.height() / mMinHeight), 1) * mMinHeight;
				bounds.set(l, t, r, b);
			} else {
				// 对齐单元格,以右下角为准,位置和大小取值四舍五入
				final float r = Math.round(bounds.right / mMinWidth) * mMinWidth;
				final float b = Math.round(bounds.bottom / mMinHeight) * mMinHeight;
				// Anchoring on the right and bottom edges keeps the dragged corner fixed. Each
				// span is kept to at least one cell.
				final float l = r - Math.max(Math.round(bounds.width() / mMinWidth), 1) * mMinWidth;
				final float t = b - Math.max(Math.round(bounds.height() / mMinHeight), 1) * mMinHeight;
				bounds.set(l, t, r, b);
			}

			// The snapped bounds are exact multiples of the cell size, so these divisions give
			// whole cell indices; the earlier example yields the cell rect (0,0,2,2).
			final int x = Math.round(bounds.left / mMinWidth);
			final int y = Math.round(bounds.top / mMinHeight);
			final int w = Math.max(Math.round(bounds.width() / mMinWidth), 1);
			final int h = Math.max(Math.round(bounds.height() / mMinHeight), 1);
			// 把缩放后的位置大小转换成表格坐标，放在Rect中传出去，改变widget容器管理器diadragnode的属性
			Rect cell = new Rect(x, y, x + w, y + h);

			// The validation result is whatever the workspace's handler returns for this message.
			ret = LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_VALIDATE_RESIZE_WIDGET, -1,
					mTempWidget, cell);
		}

		return ret;
	}

	public void onOutsideClick() {
		cancelResize();
	}

	public void cleanup() {
	}
}
