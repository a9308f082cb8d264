/*
 * A settings screen for the app drawer covering screen looping, title visibility, indicator mode
 * and grid size, all read from and written to a SettingAppFuncInfo taken from the application
 * settings. onCreate must compute the row/column limits, the grid labels and the per-style
 * row/column table before initData runs, because initData replays the stored style through
 * updateListReference, which needs them. Grid values 1 to 4 pick fixed row×column pairs, while
 * value 5 opens a custom dialog with two seek bars offset by the minimum row and column.
 * mIsFirstShow keeps that dialog closed during restoration. The grid list's entries switch between
 * the plain labels and a list ending in a custom "(rows×cols)" label.
 */
package com.go.launcherpad.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.R;
import com.go.launcherpad.pref.SettingAppFuncInfo;

/**
 * 应用程序分页栏设置选项
 */
public class AppDrawerSetting extends BaseSettingPreference implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, SeekBar.OnSeekBarChangeListener {

	private Activity mActivity;
	private CheckBoxPreference mAppDrawerLoopingPref;
	private ListPreference mAppShowIndicatorPref;
	private ListPreference mFuncRowsColsPref;
	private SettingAppFuncInfo mSettingAppFuncInfo;

	/**
	 * Current indicator mode, mirrored from the settings each time it is read or changed.
	 */
	private int mShowIndicatorIndex = 0;
	/**
	 * A stored row count equals minRow plus seek bar progress; rangeRow is the maximum minus the
	 * minimum and becomes the seek bar max, so with min 3 and max 6, progress 0..3 gives rows
	 * 3..6. The column fields work the same way.
	 */
	private int minRow;
	private int rangeRow;
	private int minColum;
	private int rangeColum;

	private TextView mRowValueText;
	private TextView mColumnValueText;
	private SeekBar mRowSeekBar;
	private SeekBar mColumnSeekBar;
	/**
	 * Static, so it is shared by every instance; clear() dismisses it and resets it to null.
	 */
	private static AlertDialog mAlertDialog = null;
	private CheckBoxPreference mAppShowTitlePref;
	private String[] funAppGridStyles;
	/**
	 * The grid list value that stands for the custom row/column choice.
	 */
	private final int DIY_FUNTION_STYLE = 5;
	/**
	 * Last committed grid style, written back to the list when the custom dialog is cancelled or
	 * closed with back; it stays -1 until initData reads it.
	 */
	private int mFunAppLastStyle = -1;
	/**
	 * Row i-1 holds the {rows, columns} pair for grid value i.
	 */
	private int[][] mIndexFunAppRowColumn; 
	private final int[][] defFunAppRowColumn = new int[][]{{4,8},{4,9},{5,8},{5,9}};
	/**
	 * True only while onCreate restores saved state.
	 */
	private boolean mIsFirstShow = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mIsFirstShow = true;
		// These three steps need mActivity, so it is assigned first.
		initRowColumRange();
		initRowClomnText();
		initRowColumnNum();
		mSettingAppFuncInfo = LauncherApplication.getSettings().createSettingAppFuncInfo();
		addPreferencesFromResource(R.xml.app_drawer_fragment);

		mAppDrawerLoopingPref = (CheckBoxPreference) findPreference(mActivity
				.getString(R.string.key_app_drawer_screen_looping));
		mAppDrawerLoopingPref.setOnPreferenceClickListener(this);

		mFuncRowsColsPref = (ListPreference) findPreference(mActivity
				.getString(R.string.key_func_app_grid_setting));
		// Only the visible labels are replaced; the entry values still come from the XML.
		mFuncRowsColsPref.setEntries(funAppGridStyles);
		mFuncRowsColsPref.setOnPreferenceChangeListener(this);

		mAppShowTitlePref = (CheckBoxPreference) findPreference(mActivity
				.getString(R.string.key_app_drawer_show_title));
		mAppShowTitlePref.setOnPreferenceClickListener(this);

		mAppShowIndicatorPref = (ListPreference) findPreference(mActivity
				.getString(R.string.key_app_drawer_indicator));
		mAppShowIndicatorPref.setOnPreferenceChangeListener(this);
		initData();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle arg) {
		Dialog dialog = null;
		switch (id) {
		case IDialogId.DIALOG_SETTING_DIY_APPDRAWER:
			dialog = showDiyFunAppGrid();
			break;
		default:
			dialog = super.onCreateDialog(id, arg);
		}
		return dialog;
	}

	private void showDiyAppFunDialog() {
		mActivity.showDialog(IDialogId.DIALOG_SETTING_DIY_APPDRAWER, null);
	}

	private void initRowColumRange() {
		minRow = mActivity.getResources().getInteger(R.integer.screen_min_row);
		minColum = mActivity.getResources().getInteger(R.integer.screen_min_column);
		rangeRow = mActivity.getResources().getInteger(R.integer.screen_max_row)
				- minRow;
		rangeColum = mActivity.getResources().getInteger(
				R.integer.screen_max_column)
				- minColum;
	}

	private void initData() {
		if (mSettingAppFuncInfo != null) {
			//app style
			mFunAppLastStyle = mSettingAppFuncInfo.getCurFunAppStyle();
			// A negative stored style means none was saved, so the resource default is used and
			// written into the list.
			if (mFunAppLastStyle < 0) {
				mFunAppLastStyle = mActivity.getResources().getInteger(
						R.integer.appfun_style_index);
				mFuncRowsColsPref.setValue(Integer.valueOf(mFunAppLastStyle).toString());
			}
			// Going through updateListReference while mIsFirstShow is true restores the summary
			// and entries without opening the custom dialog, and a preset passes false as the save
			// call's last argument.
			updateListReference(mFuncRowsColsPref, Integer.valueOf(mFunAppLastStyle).toString());
			//cycle
			updateCheckBoxReference(mAppDrawerLoopingPref,
					mSettingAppFuncInfo.isAppDrawerLooping());
			//title
			updateCheckBoxReference(mAppShowTitlePref, !mSettingAppFuncInfo.isAppHideTitle());
			//indicator
			mShowIndicatorIndex = mSettingAppFuncInfo.getAppIndicatorMode();
			mAppShowIndicatorPref.setValue(Integer.valueOf(mSettingAppFuncInfo.getAppIndicatorMode()).toString());
			mAppShowIndicatorPref.setSummary(mAppShowIndicatorPref.getEntry());
		}
		// From here on, choosing the custom style opens its dialog.
		mIsFirstShow = false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == mAppDrawerLoopingPref) {
			// A CheckBoxPreference toggles itself before the click listener runs, so isChecked
			// already holds the new state.
			mSettingAppFuncInfo.setAppDrawerLooping(
					mAppDrawerLoopingPref.isChecked(), true);
		} else if (preference == mAppShowTitlePref) {

			mSettingAppFuncInfo.setAppHideTitle(
					!mAppShowTitlePref.isChecked(), true);
		}
		return true;
	}

	private void updateCheckBoxReference(CheckBoxPreference preference,
			boolean isChecked) {
		preference.setChecked(isChecked);
	}

	private void initRowClomnText() {
		funAppGridStyles = getRowArrays(R.array.grid_list_title_text,
				R.array.grid_list_title_num);
	}

	public String[] getRowArrays(int rowTextArray, int rowNumArray) {
		String rowArray[] = mActivity.getResources().getStringArray(
				rowTextArray);
		String rowArrayNum[] = mActivity.getResources().getStringArray(
				rowNumArray);
		if (rowArray == null || rowArrayNum == null) {
			return rowArray;
		}

		int len = rowArray.length;
		int len2 = rowArrayNum.length;
		// Labels are paired only up to the shorter array; label i is number i followed by text i.
		if (len < len2) {
			len2 = len;
		}
		String diyGrid[] = new String[len2];
		for (int i = 0; i < len2; i++) {
			diyGrid[i] = new StringBuilder(rowArrayNum[i]).append(rowArray[i])
					.toString();
		}
		return diyGrid;
	}

	private void updateListReference(ListPreference preference, String value) {
		try {
			preference.setValue(value);
			// This summary is replaced below when the custom style is chosen.
			preference.setSummary(preference.getEntry());
			int num = Integer.parseInt(value);
			// Negative values clamp to 0; a non-numeric value is caught below, leaving the value
			// and summary already set.
			num = num < 0 ? 0 : num;
			if (preference == mFuncRowsColsPref) {
				// The custom style is not committed here; only the dialog's OK button commits it,
				// so cancel can restore the earlier style.
				if (num != DIY_FUNTION_STYLE) {
					mFunAppLastStyle = num;
					mSettingAppFuncInfo.setCurFunAppStyle(mFunAppLastStyle);
				}
				if (num == DIY_FUNTION_STYLE) {
					String summaryContents = new StringBuilder(mActivity.getString(R.string.screen_grid_diy)).append("(")
							.append(mSettingAppFuncInfo.getFunAppRow()).append("×")
							.append(mSettingAppFuncInfo.getFunAppColumn())
							.append(")").toString();
					preference.setSummary(summaryContents);
					funAppGridSetEntries(false);
					if (!mIsFirstShow) {
						showDiyAppFunDialog();
					}
				} else {
					// A preset saves its table pair, e.g. value "2" reads index 1, which is {4,9}
					// in the fallback table.
					mSettingAppFuncInfo.setFunAppRowAndColumn(getFunAppRow(num), getFunAppColumn(num), !mIsFirstShow ? true: false);
					funAppGridSetEntries(true);
				}	
			} else if (preference == mAppShowIndicatorPref) {
				mShowIndicatorIndex = num;
				mSettingAppFuncInfo.setAppIndicatorMode(mShowIndicatorIndex, true);
				// After saving the mode, the app drawer is messaged so it can reload its settings.
				LauncherApplication.sendMessage(R.id.appdrawer, this,
						IMessageId.APPDRAWER_GET_SETTINGAPPFUNCINFO, 0);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public Dialog showDiyFunAppGrid() {
		mAlertDialog = new AlertDialog(mActivity) {

			@Override
			public void onBackPressed() {
				// Back is treated like cancel and restores the last committed style and its
				// summary.
				mFuncRowsColsPref.setValue(String.valueOf(mFunAppLastStyle));
				String summary = getFunAppGridSummaryContents();
				mFuncRowsColsPref.setSummary(summary);
				mAlertDialog.dismiss();
			}
		};
		View layout = LayoutInflater.from(mActivity).inflate(
				R.layout.seekbar_double, null);
		mAlertDialog.setView(layout);
		mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
		mAlertDialog.setTitle(mActivity.getString(R.string.screen_grid_diy));
		// This assigns the seek bars and labels, so it must run before initFunAppBar.
		findAndSetCmps(layout);
		initFunAppBar();
		mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity
				.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Progress is offset by the minimum to give the real row and column counts.
				int r = mRowSeekBar.getProgress() + minRow;
				int c = mColumnSeekBar.getProgress() + minColum;

				mSettingAppFuncInfo.setFunAppRowAndColumn(r, c, true);
				String currentText = new StringBuilder(mActivity.getString(R.string.screen_grid_diy)).append("(")
						.append(mSettingAppFuncInfo.getFunAppRow()).append("×")
						.append(mSettingAppFuncInfo.getFunAppColumn())
						.append(")").toString();
				mFuncRowsColsPref.setSummary(currentText);
				// Only here does the custom style become the committed style.
				mFunAppLastStyle = DIY_FUNTION_STYLE;
				mSettingAppFuncInfo.setCurFunAppStyle(mFunAppLastStyle);
				funAppGridSetEntries(false);
				dialog.dismiss();
			}
		});
		mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity
				.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mFuncRowsColsPref.setValue(String.valueOf(mFunAppLastStyle));
						String summary = getFunAppGridSummaryContents();
						mFuncRowsColsPref.setSummary(summary);
						dialog.dismiss();
					}
				});

		if (!mAlertDialog.isShowing()) {
			if (mSettingAppFuncInfo != null) {
				initFunAppBar();
			}
			mAlertDialog.show();
		}
		return mAlertDialog;
	}

	private void initFunAppBar() {
		// Progress is the stored value minus the minimum; the value labels are set directly as
		// well.
		mRowSeekBar.setProgress(mSettingAppFuncInfo.getFunAppRow() - minRow);
		String value = String.valueOf(mSettingAppFuncInfo.getFunAppRow());
		mRowValueText.setText(value);
		mColumnSeekBar.setProgress(mSettingAppFuncInfo.getFunAppColumn() - minColum);
		value = String.valueOf(mSettingAppFuncInfo.getFunAppColumn());
		mColumnValueText.setText(value);
	}

	private String getFunAppGridSummaryContents() {
		String summary = null;
		if (mFunAppLastStyle == DIY_FUNTION_STYLE) {
			summary = new StringBuilder(mActivity.getString(R.string.screen_grid_diy))
					.append("(").append(mSettingAppFuncInfo.getFunAppRow())
					.append("×").append(mSettingAppFuncInfo.getFunAppColumn()).append(")")
					.toString();
			funAppGridSetEntries(false);
		} else {
			String[] drawerArrays = funAppGridStyles;
			// Style n shows label n-1; any other value leaves the summary null.
			switch (mFunAppLastStyle) {
			case 1:
				summary = drawerArrays[0];
				break;
			case 2:
				summary = drawerArrays[1];
				break;
			case 3:
				summary = drawerArrays[2];
				break;
			case 4:
				summary = drawerArrays[3];
				break;
			}
			funAppGridSetEntries(true);
		}
		return summary;
	}

	private void findAndSetCmps(View layout) {
		mRowSeekBar = (SeekBar) layout.findViewById(R.id.mRowBar);
		mColumnSeekBar = (SeekBar) layout.findViewById(R.id.mColumnBar);
		mRowValueText = (TextView) layout.findViewById(R.id.rowActualValue);
		mColumnValueText = (TextView) layout
				.findViewById(R.id.columnActualValue);

		mRowSeekBar.setOnSeekBarChangeListener(AppDrawerSetting.this);
		// The bar maximum is the span between limits, so progress never exceeds it.
		mRowSeekBar.setMax(rangeRow);
		mColumnSeekBar.setOnSeekBarChangeListener(AppDrawerSetting.this);
		mColumnSeekBar.setMax(rangeColum);
	}

	private void funAppGridSetEntries(boolean isDefArray) {
		CharSequence[] normalList = funAppGridStyles;
		CharSequence funDiyText = new StringBuilder(mActivity.getString(R.string.screen_grid_diy))
				.append("(")
				.append(mSettingAppFuncInfo.getFunAppRow())
				.append("×")
				.append(mSettingAppFuncInfo.getFunAppColumn())
				.append(")")
				.toString();
		if (isDefArray) {
			mFuncRowsColsPref.setEntries(normalList);	
		} else {
			// The custom list keeps the first four plain labels, so funAppGridStyles needs at
			// least four entries, and appends the current custom size.
			mFuncRowsColsPref.setEntries(new CharSequence[]{
					normalList[0], normalList[1], normalList[2], normalList[3],	funDiyText
			});
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the framework also store newValue after the summary and settings are
		// updated.
		updateListReference((ListPreference) preference, newValue.toString());
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		String mProgressValue;
		if (seekBar == mRowSeekBar) {
			// Labels show the real count, minimum plus progress.
			mProgressValue = String.valueOf(minRow + progress);
			mRowValueText.setText(mProgressValue);
		} else if (seekBar == mColumnSeekBar) {
			mProgressValue = String.valueOf(minColum + progress);
			mColumnValueText.setText(mProgressValue);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 获取行
	 */
	private int getFunAppRow(int textRes) {
		// Grid values are 1-based; an index outside the table falls back to the first pair, so
		// value 0 gives the same result as value 1.
		int index = textRes - 1;
		int length = mIndexFunAppRowColumn.length;
		if (index < 0 || index >= length) {
			index = 0;
		}
		return mIndexFunAppRowColumn[index][0];
	}

	/**
	 * 获取列
	 */
	private int getFunAppColumn(int textRes) {
		int index = textRes - 1;
		int length = mIndexFunAppRowColumn.length;
		if (index < 0 || index >= length) {
			index = 0;
		}
		return mIndexFunAppRowColumn[index][1];
	}

	/**
	 * 解析每种网格样式的行列数，失败时使用默认值
	 */
	private void initRowColumnNum() {
		try {
			String[] funAppRowNum = mActivity.getResources().getStringArray(R.array.grid_list_title_num);
			// The last entry is left out of the table, so the table holds one pair fewer than the
			// array.
			int len = funAppRowNum.length - 1;
			mIndexFunAppRowColumn = new int[len][2];
			for (int i = 0; i < len; i++) {
				// The characters at positions 0 and 2 are read as the row and column, so each
				// entry must start with a one-digit row, one separator character and a one-digit
				// column; any parse or bounds failure switches to the fallback table.
				mIndexFunAppRowColumn[i][0] = Integer.parseInt(funAppRowNum[i].substring(0, 1));
				mIndexFunAppRowColumn[i][1] = Integer.parseInt(funAppRowNum[i].substring(2, 3));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIndexFunAppRowColumn = defFunAppRowColumn;
		}
	}
	
	public void clear() {
		// Dismissing and nulling the shared static dialog leaves no dialog bound to a closed
		// activity.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
}
