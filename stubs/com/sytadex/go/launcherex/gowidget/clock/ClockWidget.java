/*
 * Stands in for a GO widget, another app that the launcher shows on its screens
 * (package com.sytadex.go.launcherex.gowidget.clock): a clock view with the lifecycle methods that
 * GoWidgetManager calls by reflection. For tries and tests it is installed through the package
 * manager under that package name, with the resources beside it (AndroidManifest.xml, res/).
 */
package com.sytadex.go.launcherex.gowidget.clock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClockWidget extends TextView {

	private final Handler mHandler = new Handler();
	private int mWidgetId = -1;
	private boolean mRunning;
	private int mStarts;
	private int mErrors;

	private final Runnable mTick = new Runnable() {
		public void run() {
			setText(DateFormat.format("kk:mm", System.currentTimeMillis()));
			if (mRunning) {
				mHandler.postDelayed(this, 60 * 1000);
			}
		}
	};

	public ClockWidget(Context context) {
		super(context);
	}

	public ClockWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The launcher hands over the widget id, type and layout */
	public void onStart(Bundle param) {
		mWidgetId = param.getInt("gowidget_Id", -1);
		mStarts++;
		onResume(mWidgetId);
	}

	/** Also reached through onEnter, which the launcher calls from its worker thread */
	public void onResume(int widgetId) {
		if (!mRunning) {
			mRunning = true;
			mHandler.post(mTick);
		}
	}

	public void onPause(int widgetId) {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void onStop() {
		onPause(mWidgetId);
	}

	public void onEnter(int widgetId) {
		onResume(widgetId);
	}

	public void onLeave(int widgetId) {
		onPause(widgetId);
	}

	public void onDelete(int widgetId) {
		onPause(widgetId);
		mWidgetId = -1;
	}

	public void onRemove(int widgetId) {
		onPause(widgetId);
	}

	/** Keeps the theme the launcher names as its content description */
	public boolean onApplyTheme(Bundle data) {
		String theme = data == null ? null : data.getString("gowidget_theme");
		if (theme == null) {
			mErrors++;
			return false;
		}
		setContentDescription(theme);
		return true;
	}

	public String onGetStatistic() {
		return "id=" + mWidgetId + ";starts=" + mStarts + ";errors=" + mErrors;
	}

	public void onClearStatistic() {
		mStarts = 0;
		mErrors = 0;
	}

	public void onErrorStatistic() {
		mErrors++;
	}
}
