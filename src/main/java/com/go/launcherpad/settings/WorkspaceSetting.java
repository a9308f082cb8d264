/*
 * Shows the launcher's workspace settings (grid size, screen looping, dock, screen direction,
 * wallpaper mode, labels, indicator and icon size) and keeps them in step with a SettingScreenInfo
 * taken from the application settings. onCreate loads the label arrays and grid ranges, binds the
 * preferences, then initData copies the stored values in. Checkbox clicks go to onPreferenceClick
 * and list changes go to onPreferenceChange and then updateListReference; both write straight to
 * SettingScreenInfo. Grid and icon-size changes are held as pending values, and the host activity
 * is asked to show a dialog by id. The confirm handlers of those dialogs save the value and call
 * LauncherApplication.exit, and the cancel handlers rerun onCreate. The host activity must be a
 * MainSettingHeaders, because initData casts it to that type.
 */
package com.go.launcherpad.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.R;
import com.go.launcherpad.pref.SettingScreenInfo;

public class WorkspaceSetting extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		SeekBar.OnSeekBarChangeListener {
	private Activity mActivity;
	/**
	 * Grid list value that means custom rows and columns; values below it select a preset row of
	 * mIndexScreenRowColumn after subtracting one.
	 */
	private final int DIY_SCREEN_STYLE = 4;// 自定义行列数
	private ListPreference mScreenRowsColsPref;// 设置屏幕行数和列数
	private CheckBoxPreference mScreenLoopingPref;// 设置屏幕滚动
	private ListPreference mScreenDirectionPref;// 屏幕方向设置
	private ListPreference mScreenShowIndicatorPref;// 屏幕滚动指示器
	private ListPreference mScreenIconSizePref;// 设置显示行列图标大小
	private ListPreference mScreenShowTitlePref;// 显示标签
	private CheckBoxPreference mShowDockPref;// 隐藏底部栏

	private CheckBoxPreference mWallpaperCutPref;

	private SeekBar mRowSeekBar;
	private SeekBar mColumnSeekBar;
	private TextView mRowValueText;
	private TextView mColumnValueText;
	/**
	 * These starting values are overwritten in initRowColumRange; each range is max minus min and
	 * becomes a seek bar's maximum.
	 */
	private int rangeColum = 7;
	private int rangeRow = 2;
	private int minRow = 3;
	private int minColum = 3;
	/**
	 * Static, so every instance shares one custom-grid dialog; clear() dismisses it and sets it
	 * back to null.
	 */
	private static AlertDialog mAlertDialog = null;
	/**
	 * Pending rows and columns, saved only when the restart dialog's OK button is pressed.
	 */
	private int mRow;
	private int mColumn;
	private String[] screenGridStyles;
	private String[] ScreenDirectionStyle;
	private String[] wallpaperCutStyle;

	/**
	 * The grid style now in effect (-1 until loaded); the custom dialog's cancel and back handlers
	 * restore the list to this value.
	 */
	private int mScreenlastStyle = -1;
	private int mScreenDirectionIndex = 0;
	public static final int SCREEN_AUTO_ROATE = 1;
	public static final int SCREEN_PORTRAIT_MODEL = 2;
	public static final int SCREEN_LANDSPACE_MODEL = 3;

	public static final int WallpaperDefModel = 1;
	public static final int WallpaperFastenModel = 2;
	private int mWallpaperCutIndex = 0;
	/**
	 * True while initData replays stored values, so updateListReference updates the UI without
	 * opening any dialog.
	 */
	private boolean mIsFirstShow = true;

	private SettingScreenInfo mSettingScreenInfo;

	private int mShowTitleIndex = 0;
	private int mShowIndicatorIndex = 0;
	private int mIconSizeIndex = 1;// 默认正常

	/**
	 * Set by the icon-size cancel button so the next initData reloads the stored size instead of
	 * the activity's pending one.
	 */
	private boolean isCancel;

	/**
	 * One {rows, columns} pair per preset style, indexed by style minus one.
	 */
	private int[][] mIndexScreenRowColumn;

	private final int defScreenRowColumn[][] = { { 4, 8 }, { 5, 8 }, { 5, 9 } };// 如果解析xml出现问题，则取此数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the entry arrays must exist before setEntries, and the row/column table
		// must exist before initData, because updateListReference calls getScreenRow and
		// getScreenColumn.
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		mIsFirstShow = true;
		initRowClomnText();// 使用真实字段来替代行列数
		initRowColumRange();
		initRowColumnNum();
		mSettingScreenInfo = LauncherApplication.getSettings()
				.createSettingScreenInfo();
		// The preferences only exist after the XML is inflated, and each cast assumes the type
		// declared in that XML.
		addPreferencesFromResource(R.xml.workspace_fragment);
		mScreenRowsColsPref = (ListPreference) findPreference(mActivity
				.getString(R.string.key_screen_grid_model));
		mScreenRowsColsPref.setEntries(screenGridStyles);
		mScreenRowsColsPref.setOnPreferenceChangeListener(this);// 屏幕行列
		mScreenLoopingPref = (CheckBoxPreference) findPreference(mActivity
				.getString(R.string.key_screen_looping));
		mScreenLoopingPref.setOnPreferenceClickListener(this);
		mShowDockPref = (CheckBoxPreference) findPreference(mActivity
				.getString(R.string.key_hide_dock));
		mShowDockPref.setOnPreferenceClickListener(this);
		mScreenDirectionPref = (ListPreference) findPreference(mActivity
				.getString(R.string.key_screen_direction));
		mScreenDirectionPref.setEntries(ScreenDirectionStyle);
		mScreenDirectionPref.setOnPreferenceChangeListener(this);
		mWallpaperCutPref = (CheckBoxPreference) findPreference(mActivity
				.getString(R.string.key_wallpaper_cut_check));
		mWallpaperCutPref.setOnPreferenceClickListener(this);

		mScreenShowTitlePref = (ListPreference) findPreference(mActivity
				.getString(R.string.key_screen_show_title));
		mScreenShowTitlePref.setOnPreferenceChangeListener(this);
		mScreenShowIndicatorPref = (ListPreference) findPreference(mActivity
				.getString(R.string.key_screen_show_indicator));
		mScreenShowIndicatorPref.setOnPreferenceChangeListener(this);

		mScreenIconSizePref = (ListPreference) findPreference(mActivity
				.getString(R.string.key_screen_icon_size));
		mScreenIconSizePref.setOnPreferenceChangeListener(this);

		// initData runs while mIsFirstShow is true; the managed dialogs are then removed so the
		// next showDialog builds them from current state.
		initData();
		removeDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Activity.removeDialog discards each cached managed dialog, so onCreateDialog runs again the
	 * next time that id is shown.
	 */
	public void removeDialog() {
		for (int i = 0; i < MainSettingHeaders.dialogID.length; i++) {
			mActivity.removeDialog(MainSettingHeaders.dialogID[i]);
		}
	}

	private void showDiyScreenDialog() {
		mActivity.showDialog(IDialogId.DIALOG_SETTING_DIY_SCREEN, null);
	}

	/**
	 * Turns the resource bounds into seek bar ranges; for example a minimum of 3 rows and a
	 * maximum of 5 gives rangeRow 2, so progress 0..2 maps to 3..5 rows.
	 */
	private void initRowColumRange() {
		minRow = mActivity.getResources()
				.getInteger(R.integer.screen_min_row);
		minColum = mActivity.getResources().getInteger(
				R.integer.screen_min_column);
		rangeRow = mActivity.getResources().getInteger(
				R.integer.screen_max_row)
				- minRow;
		rangeColum = mActivity.getResources().getInteger(
				R.integer.screen_max_column)
				- minColum;
	}

	private void initData() {
		if (mSettingScreenInfo != null) {
			mScreenlastStyle = mSettingScreenInfo.getCurrScreenStyle();
			// A negative stored style means none was saved; the resource default is used and
			// written into the list preference.
			if (mScreenlastStyle < 0) {
				mScreenlastStyle = mActivity.getResources().getInteger(
						R.integer.screen_style_index);
				mScreenRowsColsPref
						.setValue(Integer.valueOf(mScreenlastStyle).toString());
			}
			updateListReference(mScreenRowsColsPref,
					Integer.valueOf(mScreenlastStyle).toString());
			// 设置屏幕循环
			updateCheckBoxReference(mScreenLoopingPref,
					mSettingScreenInfo.isScreenLooping());
			// The checkbox means "show dock", so it is the inverse of the stored hide flag.
			updateCheckBoxReference(mShowDockPref,
					!mSettingScreenInfo.isHideDock());

			// 横竖屏
			mScreenDirectionIndex = mSettingScreenInfo.getScreenDirection();
			mScreenDirectionPref.setValue(Integer.valueOf(mScreenDirectionIndex)
					.toString());
			
			// Direction values are 1-based (see the SCREEN_* constants): value 1 uses
			// ScreenDirectionStyle[0]; values outside 1..length leave the summary as it is.
			if (mScreenDirectionIndex > 0
					&& mScreenDirectionIndex <= ScreenDirectionStyle.length) {
				
				mScreenDirectionPref
						.setSummary(ScreenDirectionStyle[mScreenDirectionIndex - 1]);
			}

			mWallpaperCutIndex = mSettingScreenInfo.getWallpaperCutModel();
			// Only WallpaperDefModel (1) checks the box; every other stored mode leaves it
			// unchecked.
			updateCheckBoxReference(mWallpaperCutPref,
					mWallpaperCutIndex == WallpaperDefModel);

			mShowTitleIndex = mSettingScreenInfo.getShowLabels();
			mScreenShowTitlePref.setValue(Integer.valueOf(mShowTitleIndex)
					.toString());
			mScreenShowTitlePref.setSummary(mScreenShowTitlePref.getEntry());

			mShowIndicatorIndex = mSettingScreenInfo.getScreenIndicatorMode();
			mScreenShowIndicatorPref.setValue(Integer
					.valueOf(mShowIndicatorIndex).toString());
			mScreenShowIndicatorPref.setSummary(mScreenShowIndicatorPref
					.getEntry());

			// 取消或者正常退出时才用到的
			if (((MainSettingHeaders) mActivity).getFlag() && !isCancel) {
				mIconSizeIndex = ((MainSettingHeaders) mActivity).getIconSize();
				mScreenIconSizePref.setValue(Integer.valueOf(mIconSizeIndex)
						.toString());
				mScreenIconSizePref.setSummary(mScreenIconSizePref.getEntry());
			} else {
				mIconSizeIndex = mSettingScreenInfo.getScreenIconSizeModel();
				mScreenIconSizePref
						.setValue(Integer.valueOf(
								mSettingScreenInfo.getScreenIconSizeModel())
								.toString());
				mScreenIconSizePref.setSummary(mScreenIconSizePref.getEntry());
				isCancel = false;
			}
		}
		mIsFirstShow = false;

	}

	/**
	 * Dialogs are dropped first so that none shows stale state. For a CheckBoxPreference,
	 * isChecked already gives the new state when this listener runs.
	 */
	public boolean onPreferenceClick(Preference preference) {
		removeDialog();
		if (preference == mScreenLoopingPref) {
			mSettingScreenInfo.setScreenLooping(mScreenLoopingPref.isChecked(),
					true);
		}
		if (preference == mShowDockPref) {
			mSettingScreenInfo.setHideDock(!mShowDockPref.isChecked(), true);
		}
		if (preference == mWallpaperCutPref) {
			mSettingScreenInfo.setWallpaperCutModel(mWallpaperCutPref
					.isChecked() ? WallpaperDefModel : WallpaperFastenModel,
					true);
		}

		return true;
	}

	/**
	 * The cast holds because only list preferences get this listener; returning true lets the
	 * framework store the new value as well.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		updateListReference((ListPreference) preference, objValue.toString());
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void updateCheckBoxReference(CheckBoxPreference preference,
			boolean value) {
		preference.setChecked(value);
	}

	/**
	 * The value and summary are set before parsing, so a non-numeric value stays in the list and
	 * the parse failure is only logged. Negative values are clamped to 0.
	 */
	private void updateListReference(ListPreference preference, String value) {
		try {
			preference.setValue(value);
			preference.setSummary(preference.getEntry());
			int index = Integer.parseInt(value);
			index = index < 0 ? 0 : index;
			if (preference == mScreenRowsColsPref) { // 屏幕行和列
				// 保存当前屏幕样式
				if (index != DIY_SCREEN_STYLE) {
					mScreenlastStyle = index;
					mSettingScreenInfo.setCurrScreenStyle(mScreenlastStyle, false);
				}
				if (index == DIY_SCREEN_STYLE) { // 为 自定义DIY
					// 当用户点的是自定义时
					StringBuilder curDiyGird = new StringBuilder(
							mActivity.getString(R.string.screen_grid_diy));
					curDiyGird.append("(")
							.append(mSettingScreenInfo.getYCells())
							.append("\u00D7")
							.append(mSettingScreenInfo.getXCells()).append(")");
					CharSequence curDiyGirdCharSequence = curDiyGird.toString();
					preference.setSummary(curDiyGirdCharSequence);

					screenGridSetEntries(false);
					// During initData no dialog opens; afterwards choosing custom opens the
					// custom-grid dialog.
					if (!mIsFirstShow) {
						showDiyScreenDialog();
					}

				} else {
					// A preset such as value 2 reads row 1 of mIndexScreenRowColumn. The restart
					// dialog opens only after the first show, and the entries return to the full
					// list.
					setScreenRowAndColumn(getScreenRow(index),
							getScreenColumn(index), !mIsFirstShow);
					screenGridSetEntries(true);
				}
			} else if (preference == mScreenDirectionPref) {
				mScreenDirectionIndex = index;
				mSettingScreenInfo
						.setScreenDirection(mScreenDirectionIndex, true);
			} else if (preference == mScreenShowTitlePref) {
				mShowTitleIndex = index;
				mSettingScreenInfo.setShowLabels(mShowTitleIndex, true);
			} else if (preference == mScreenShowIndicatorPref) {
				mShowIndicatorIndex = index;
				mSettingScreenInfo
						.setScreenIndicatorMode(mShowIndicatorIndex, true);
			} else if (preference == mScreenIconSizePref) {
				mIconSizeIndex = index;
				setScreenIconSize();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the pending size. When send is true, stale dialogs are removed and the host activity
	 * is asked to show the restart-confirmation dialog.
	 */
	public void setScreenRowAndColumn(int row, int column, boolean send) {
		mRow = row;
		mColumn = column;
		if (send) {
			removeDialog();
			mActivity.showDialog(IDialogId.DIALOG_SETTING_SCREEN_RANKS_EFFECTS, null);
		}

	}

	public void setScreenIconSize() {
		if (mActivity != null) {
			mActivity.showDialog(IDialogId.DIALOG_SETTING_SCREEN_ICON_SIZE_EFFECTS, null);
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. OK saves the pending rows and
	 * columns and exits the application. Cancel sets mIsFirstShow and reruns onCreate, which
	 * reloads the stored values without opening another dialog.
	 */
	public Dialog getRestartDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mActivity.getString(R.string.ranks_numbe_effect));
		builder.setPositiveButton(mActivity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 设置行列数
						mSettingScreenInfo.setScreenRowAndColumn(mRow, mColumn,
								!mIsFirstShow);

						// 重启
						LauncherApplication.exit();
					}
				});
		builder.setNegativeButton(mActivity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mIsFirstShow = true;
						onCreate(null);
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Works like getRestartDialog for icon size. Cancel sets isCancel so initData shows the stored
	 * size rather than the activity's pending value.
	 */
	public Dialog getRestartDialogForIconSize() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mActivity.getString(R.string.icon_size_effect));
		builder.setPositiveButton(mActivity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 设置图标大小
						mSettingScreenInfo.setScreenIconSizeMode(
								mIconSizeIndex, true);
						// 重启
						LauncherApplication.exit();
					}
				});
		builder.setNegativeButton(mActivity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isCancel = true;
						onCreate(null);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Builds the custom-grid dialog from the two-seek-bar layout. Back and Cancel both restore the
	 * list to mScreenlastStyle and its summary.
	 */
	public Dialog showDiyScreenGrid() {
		mAlertDialog = new AlertDialog(mActivity) {

			@Override
			public void onBackPressed() {
				mScreenRowsColsPref.setValue(String
						.valueOf(mScreenlastStyle));
				mScreenRowsColsPref
						.setSummary(getScreenGridSummaryContents());
				mAlertDialog.dismiss();
			}

		};
		// 控件
		View layout = LayoutInflater.from(mActivity).inflate(
				R.layout.seekbar_double, null);
		mAlertDialog.setView(layout);
		mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
		mAlertDialog.setTitle(mActivity.getString(R.string.screen_grid_diy));
		findAndSetCmps(layout);
		initScreenBar();
		mAlertDialog.setButton(Dialog.BUTTON_POSITIVE,
				mActivity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Seek bar progress is an offset from the minimum; for example progress 1
						// with minRow 3 gives 4 rows.
						setScreenRowAndColumn(
								mRowSeekBar.getProgress() + minRow,
								mColumnSeekBar.getProgress() + minColum, true);
						StringBuilder curDiyGird = new StringBuilder(
								mActivity.getString(R.string.screen_grid_diy));
						curDiyGird.append("(")
								.append(mSettingScreenInfo.getYCells())
								.append("\u00D7")
								.append(mSettingScreenInfo.getXCells())
								.append(")");

						CharSequence csq = curDiyGird.toString();
						mScreenRowsColsPref.setSummary(csq);

						// 重新保存一遍当前屏幕样式
						mScreenlastStyle = DIY_SCREEN_STYLE;
						mSettingScreenInfo.setCurrScreenStyle(mScreenlastStyle,
								true);
						screenGridSetEntries(false);
						dialog.dismiss();
					}
				});
		mAlertDialog.setButton(Dialog.BUTTON_NEGATIVE,
				mActivity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mScreenRowsColsPref.setValue(String
								.valueOf(mScreenlastStyle));
						mScreenRowsColsPref
								.setSummary(getScreenGridSummaryContents());
						dialog.dismiss();
					}
				});
		// initScreenBar runs again before showing, so the bars reflect the current stored cell
		// counts.
		if (!mAlertDialog.isShowing()) {
			if (mSettingScreenInfo != null) {
				initScreenBar();
			}
			mAlertDialog.show();
		}
		return mAlertDialog;
	}

	/**
	 * Progress is the cell count minus the minimum; for example 5 rows with minRow 3 gives
	 * progress 2.
	 */
	private void initScreenBar() {
		mRowSeekBar.setProgress(mSettingScreenInfo.getYCells() - minRow);
		String actulaValue = String.valueOf(mSettingScreenInfo.getYCells());
		mRowValueText.setText(actulaValue);
		mColumnSeekBar.setProgress(mSettingScreenInfo.getXCells() - minColum);
		actulaValue = String.valueOf(mSettingScreenInfo.getXCells());
		mColumnValueText.setText(actulaValue);
	}

	/**
	 * The listener keeps the number labels in step, and setMax caps progress so that minimum plus
	 * progress never passes the configured maximum.
	 */
	private void findAndSetCmps(View layout) {
		mRowSeekBar = (SeekBar) layout.findViewById(R.id.mRowBar);
		mColumnSeekBar = (SeekBar) layout.findViewById(R.id.mColumnBar);
		mRowValueText = (TextView) layout.findViewById(R.id.rowActualValue);
		mColumnValueText = (TextView) layout
				.findViewById(R.id.columnActualValue);
		mRowSeekBar.setOnSeekBarChangeListener(this);
		mRowSeekBar.setMax(rangeRow);
		mColumnSeekBar.setOnSeekBarChangeListener(this);
		mColumnSeekBar.setMax(rangeColum);
	}

	/**
	 * In custom mode the list shows the first three preset entries plus a "custom(rows×cols)"
	 * label built from the stored cell counts; otherwise the full preset array is restored.
	 */
	private void screenGridSetEntries(boolean isSystem) {
		StringBuilder diyGrid = new StringBuilder(
				mActivity.getString(R.string.screen_grid_diy));
		diyGrid.append("(").append(mSettingScreenInfo.getYCells())
				.append("\u00D7").append(mSettingScreenInfo.getXCells())
				.append(")");
		CharSequence[] entries;
		if (isSystem) {
			entries = screenGridStyles;
		} else {
			entries = new CharSequence[] { screenGridStyles[0],
					screenGridStyles[1], screenGridStyles[2], diyGrid.toString() };
		}
		mScreenRowsColsPref.setEntries(entries);
	}

	/**
	 * Returns the summary for mScreenlastStyle and resets the list entries to match; a style
	 * outside 1..4 gives null.
	 */
	private String getScreenGridSummaryContents() {
		String curDiyGrid = null;
		if (mScreenlastStyle == DIY_SCREEN_STYLE) {
			StringBuilder diyGirdBuilder = new StringBuilder(
					mActivity.getString(R.string.screen_grid_diy));
			diyGirdBuilder.append("(")
					.append(mSettingScreenInfo.getYCells()).append("\u00D7")
					.append(mSettingScreenInfo.getXCells()).append(")");
			curDiyGrid = diyGirdBuilder.toString();
			screenGridSetEntries(false);
		} else {
			String[] ds = screenGridStyles;
			switch (mScreenlastStyle) {
			case 1:
				curDiyGrid = ds[0];
				break;
			case 2:
				curDiyGrid = ds[1];
				break;
			case 3:
				curDiyGrid = ds[2];
				break;
			}
			screenGridSetEntries(true);
		}
		return curDiyGrid;
	}

	/**
	 * Shows the minimum plus the progress, so the label always shows an actual row or column
	 * count.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == mRowSeekBar) {
			String actulaValue = String.valueOf(minRow + progress);
			mRowValueText.setText(actulaValue);
		} else if (seekBar == mColumnSeekBar) {
			String actulaValue = String.valueOf(minColum + progress);
			mColumnValueText.setText(actulaValue);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Turns a 1-based style into a table index; for example style 4 gives index 3, and with three
	 * presets that is out of range, so the first preset is used.
	 */
	private int getScreenRow(int mScreenlastStyle) {
		mScreenlastStyle--;
		int length = mIndexScreenRowColumn.length;
		if (mScreenlastStyle < 0 || mScreenlastStyle >= length) {
			mScreenlastStyle = 0;
		}
		return mIndexScreenRowColumn[mScreenlastStyle][0];
	}

	private int getScreenColumn(int mScreenlastStyle) {
		mScreenlastStyle--;
		int length = mIndexScreenRowColumn.length;
		if (mScreenlastStyle < 0 || mScreenlastStyle >= length) {
			mScreenlastStyle = 0;
		}
		return mIndexScreenRowColumn[mScreenlastStyle][1];
	}

	private void initRowClomnText() {
		screenGridStyles = getRowArrays(R.array.screen_rows_cols_title_text,
				R.array.screen_rows_cols_title_num);
		ScreenDirectionStyle = getResources().getStringArray(
				R.array.screen_direciton_set_text);

		wallpaperCutStyle = getResources().getStringArray(
				R.array.wallpaper_cut_summary);
	}

	/**
	 * Joins each number string with the text string at the same index, e.g. numbers[i] followed by
	 * texts[i]. The result has the length of the shorter array.
	 */
	public String[] getRowArrays(int textId, int numId) {
		String[] rowArrayText = mActivity.getResources().getStringArray(textId);
		String[] rowArrayNum = mActivity.getResources().getStringArray(numId);
		if (rowArrayText != null && rowArrayNum != null) {
			int size;
			if (rowArrayText.length < rowArrayNum.length) {
				size = rowArrayText.length;
			} else {
				size = rowArrayNum.length;
			}
			String[] reArray = new String[size];
			for (int i = 0; i < size; i++) {
				reArray[i] = new StringBuilder().append(rowArrayNum[i])
						.append(rowArrayText[i]).toString();
			}
			return reArray;
		}
		return rowArrayText;
	}

	/**
	 * Gives the icon-size value picked last, which the confirm dialog saves.
	 */
	public int getIconSizeIndex() {
		return mIconSizeIndex;
	}

	public void setIconSizeIndex(int mIconSizeIndex) {
		this.mIconSizeIndex = mIconSizeIndex;
	}

	/**
	 * Skips the last entry, which is kept for the custom style. Each entry's first and third
	 * characters are read as single-digit rows and columns. Any failure, including short strings
	 * or an empty array, falls back to defScreenRowColumn.
	 */
	private void initRowColumnNum() {
		try {
			int[][] rowColumeList = null;
			String[] screenRowNum = mActivity.getResources().getStringArray(
					R.array.screen_rows_cols_title_num);
			int length = screenRowNum.length -1; //因为最后一个是用来做为自定义为预留字段
			rowColumeList = new int[length][2];
			mIndexScreenRowColumn = rowColumeList;
			for (int i = 0; i < length; i++) {
				rowColumeList[i][0] = Integer.parseInt(screenRowNum[i]
						.substring(0, 1));
				rowColumeList[i][1] = Integer.parseInt(screenRowNum[i]
						.substring(2, 3));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIndexScreenRowColumn = defScreenRowColumn;
		}
	}
	
	/**
	 * Dismisses the shared custom-grid dialog and drops the static reference.
	 */
	public void clear(){
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
}
