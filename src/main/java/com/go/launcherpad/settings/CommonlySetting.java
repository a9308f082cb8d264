/*
 * Preference screen for the home-screen grid, the app-drawer grid, screen looping and dock hiding,
 * backed by the ScreenSettings and AppFunSettings objects from LauncherApplication. onCreate reads
 * row and column limits, builds list titles and preset row/column tables from resources, binds the
 * preferences, then loads stored values while initializing is true, so applying them opens no
 * dialog. Later list changes go through applyListValue, which stores the style index and either
 * opens a custom-size dialog or applies a preset size; screen presets go through a confirmation
 * dialog that uses pendingRows and pendingCols. Both custom-size dialogs share one pair of seek
 * bars whose progress is an offset from the minimum count.
 */
package com.go.launcherpad.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import com.go.launcherpad.R;
import com.go.launcherpad.config.AppFunSettings;
import com.go.launcherpad.config.ScreenSettings;

public class CommonlySetting extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * List value that selects the custom app-drawer size; screenDiyIndex below plays the same role
	 * for the home screen.
	 */
	private final int appFunDiyIndex = 5;
	private final int screenDiyIndex = 4;
	ListPreference gridModelPref;
	ListPreference appFunStylePref;
	Activity activity;
	ScreenSettings screenSettings;
	AppFunSettings appFunSettings;

	private CheckBoxPreference loopingPref;
	private CheckBoxPreference hideDockPref;

	/**
	 * Static, so every instance shares it and each custom-size dialog created replaces the
	 * previous one.
	 */
	static AlertDialog sizeDialog = null;
	SeekBar rowSeekBar;
	SeekBar colSeekBar;
	private TextView rowValueText;
	private TextView colValueText;
	/**
	 * Seek bar maxima are stored as offsets above the minimum; readResourceLimits replaces these
	 * starting values from resources.
	 */
	private int maxColDelta = 7;
	private int maxRowDelta = 2;
	int minRow = 3;
	int minColumn = 3;
	/**
	 * Stays -1 until loadCurrentValues or applyListValue sets it.
	 */
	int screenStyleIndex = -1;
	int appFunStyleIndex = -1;
	/**
	 * Preset size kept for the confirmation dialog; it is not written to the settings here.
	 */
	int pendingRows;
	int pendingCols;

	private String[] gridModelTitles;
	private String[] appFunStyleTitles;
	private int[][] gridModelRowsCols;
	private int[][] appFunRowsCols;
	/**
	 * While true, applyListValue updates values and summaries but opens no dialog.
	 */
	boolean initializing = true;
	/**
	 * Fallback preset tables, used only when parsing the resource strings in loadGridTables fails.
	 */
	private final int[][] defaultRowsCols = { { 4, 8 }, { 5, 8 }, { 5, 9 } };
	private final int[][] defaultAppFunRowsCols = { { 4, 8 }, { 4, 9 }, { 5, 8 }, { 5, 9 } };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		initializing = true;
		// The limits must be read before any seek bar is bound, because bindSeekBars uses them as
		// the seek bar maxima.
		readResourceLimits();
		loadTitles();
		loadGridTables();
		screenSettings = LauncherApplication.getSettings().getScreenSettings();
		appFunSettings = LauncherApplication.getSettings().getAppFunSettings();
		addPreferencesFromResource(R.xml.commonly_fragment);
		gridModelPref = (ListPreference) findPreference(activity.getString(R.string.key_screen_grid_model));
		gridModelPref.setEntries(gridModelTitles);
		gridModelPref.setOnPreferenceChangeListener(this);

		loopingPref = (CheckBoxPreference) findPreference(activity.getString(R.string.key_screen_looping));
		loopingPref.setOnPreferenceClickListener(this);

		hideDockPref = (CheckBoxPreference) findPreference(activity.getString(R.string.key_hide_dock));
		hideDockPref.setOnPreferenceClickListener(this);

		appFunStylePref = (ListPreference) findPreference(activity.getString(R.string.key_func_app_grid_setting));
		appFunStylePref.setEntries(appFunStyleTitles);
		appFunStylePref.setOnPreferenceChangeListener(this);

		// Runs after every preference is found, since applying values writes to those fields; it
		// also clears initializing.
		loadCurrentValues();
		removeDialogs();
	}

	public void removeDialogs() {
		// Removes every dialog id in the shared list, so the next show builds a fresh dialog from
		// current values.
		for (int i = 0; i < MainSettingHeaders.DIALOG_IDS.length; i++) {
			activity.removeDialog(MainSettingHeaders.DIALOG_IDS[i]);
		}
	}

	private void showScreenGridDialog() {
		activity.showDialog(18, null);
	}

	private void showAppFunGridDialog() {
		activity.showDialog(19, null);
	}

	private void readResourceLimits() {
		Resources res = activity.getResources();
		minRow = res.getInteger(R.integer.screen_min_row);
		minColumn = res.getInteger(R.integer.screen_min_column);
		// Example: a minimum of 3 rows and a maximum of 5 give a delta of 2, so the row seek bar
		// runs from 0 to 2.
		maxRowDelta = res.getInteger(R.integer.screen_max_row) - minRow;
		maxColDelta = res.getInteger(R.integer.screen_max_column) - minColumn;
	}

	private void loadCurrentValues() {
		if (screenSettings != null) {
			screenStyleIndex = screenSettings.getStyleIndex();
			// A negative stored index means no choice was saved yet; the resource default is then
			// set without running applyListValue, so the summary and entries are not refreshed
			// here.
			if (screenStyleIndex >= 0) {
				applyListValue(gridModelPref, Integer.valueOf(screenStyleIndex).toString());
			} else {
				screenStyleIndex = activity.getResources().getInteger(R.integer.screen_style_index);
				gridModelPref.setValue(Integer.valueOf(screenStyleIndex).toString());
			}
			applyCheckbox(loopingPref, screenSettings.isScreenLooping());
			applyCheckbox(hideDockPref, screenSettings.isDockHidden());
		}

		if (appFunSettings != null) {
			appFunStyleIndex = appFunSettings.getStyleIndex();
			if (appFunStyleIndex >= 0) {
				applyListValue(appFunStylePref, Integer.valueOf(appFunStyleIndex).toString());
			} else {
				appFunStyleIndex = activity.getResources().getInteger(R.integer.appfun_style_index);
				appFunStylePref.setValue(Integer.valueOf(appFunStyleIndex).toString());
			}
		}
		initializing = false;

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Clears cached dialogs before any checkbox change, so a dialog reopened later is rebuilt.
		removeDialogs();
		if (preference == loopingPref) {
			boolean looping = loopingPref.isChecked();
			screenSettings.setScreenLooping(looping, true);
		}

		if (preference == hideDockPref) {
			boolean hide = hideDockPref.isChecked();
			screenSettings.setDockHidden(hide, true);
		}

		return true;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Every change listened for here comes from one of the two ListPreferences, so the cast
		// holds; returning true lets the preference keep the new value.
		applyListValue((ListPreference) preference, newValue.toString());
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void applyCheckbox(final CheckBoxPreference pref, final boolean checked) {
		pref.setChecked(checked);
	}

	private void applyListValue(final ListPreference listPref, final String value) {

		try {
			// The value and summary are set before parsing, so a non-numeric value still changes
			// the list and then stops at the NumberFormatException without touching the settings.
			listPref.setValue(value);
			listPref.setSummary(listPref.getEntry());
			int valueInt = Integer.parseInt(value);
			// Negative values are treated as 0, which the row and column lookups then map to the
			// first preset.
			if (valueInt < 0) {
				valueInt = 0;
			}

			if (listPref == gridModelPref) {
				screenStyleIndex = valueInt;
				screenSettings.setStyleIndex(screenStyleIndex, false);
				// The custom entry keeps the stored size and shows it in the summary, for example
				// "(5×9)" after the custom-size label.
				if (valueInt == screenDiyIndex) {
					listPref.setSummary(activity.getString(R.string.screen_grid_diy) + "(" + screenSettings.getRows() + "×" + screenSettings.getColumns() + ")");
					updateScreenEntries(false);
					if (!initializing) {
						showScreenGridDialog();
					}
				} else {
					// Outside initialization this stores the preset size and opens the
					// confirmation dialog; during initialization it only stores it.
					setPendingGrid(getScreenRows(valueInt), getScreenCols(valueInt), initializing ? false : true);
					updateScreenEntries(true);
				}
			} else if (listPref == appFunStylePref) {
				appFunStyleIndex = valueInt;
				appFunSettings.setStyleIndex(appFunStyleIndex);
				if (valueInt == appFunDiyIndex) {
					listPref.setSummary(activity.getString(R.string.screen_grid_diy) + "(" + appFunSettings.getRows() + "×" + appFunSettings.getColumns() + ")");
					updateAppFunEntries(false);
					if (!initializing) {
						showAppFunGridDialog();
					}
				} else {
					// Unlike the screen grid, a preset drawer size is written straight to the
					// settings with no confirmation step.
					appFunSettings.setGridSize(getAppFunRows(valueInt), getAppFunCols(valueInt), initializing ? false : true);
					updateAppFunEntries(true);
				}
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * With check false only the pending size is stored; with check true cached dialogs are removed
	 * first, so the confirmation dialog is built anew.
	 */
	public void setPendingGrid(final int rows, final int cols, boolean check) {
		pendingRows = rows;
		pendingCols = cols;
		if (check) {
			removeDialogs();
			activity.showDialog(20, null);
		}
	}

	public Dialog createConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.ranks_numbe_effect));
		// Both buttons get listeners holding this fragment, through which they can read the
		// pending size.
		builder.setPositiveButton(activity.getString(R.string.ok), new ConfirmOkListener(this));
		builder.setNegativeButton(activity.getString(R.string.cancel), new ConfirmCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public Dialog createScreenDiyDialog() {
		// config preference dialog
		sizeDialog = new ScreenGridDialog(this, activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View dialogView = inflater.inflate(R.layout.seekbar_double, null);
		sizeDialog.setView(dialogView);
		sizeDialog.setIcon(android.R.drawable.ic_dialog_info);
		sizeDialog.setTitle(activity.getString(R.string.screen_grid_diy));
		bindSeekBars(dialogView);

		updateScreenDiyViews();

		sizeDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new ScreenGridOkListener(this));

		sizeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new ScreenGridCancelListener(this));

		// The seek bars are refreshed from the settings again just before the first show.
		if (!sizeDialog.isShowing()) {
			if (screenSettings != null) {
				updateScreenDiyViews();
			}
			sizeDialog.show();
		}
		return sizeDialog;
	}

	private void updateScreenDiyViews() {
		// Progress is the offset from the minimum: 5 stored rows with a minimum of 3 give progress
		// 2.
		rowSeekBar.setProgress(screenSettings.getRows() - minRow);
		String valueText = String.valueOf(screenSettings.getRows());
		rowValueText.setText(valueText);
		colSeekBar.setProgress(screenSettings.getColumns() - minColumn);
		valueText = String.valueOf(screenSettings.getColumns());
		colValueText.setText(valueText);
	}

	public Dialog createAppFunDiyDialog() {
		// config preference dialog
		sizeDialog = new AppFunGridDialog(this, activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View dialogView = inflater.inflate(R.layout.seekbar_double, null);
		sizeDialog.setView(dialogView);
		sizeDialog.setIcon(android.R.drawable.ic_dialog_info);
		sizeDialog.setTitle(activity.getString(R.string.screen_grid_diy));

		bindSeekBars(dialogView);

		updateAppFunDiyViews();

		sizeDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new AppFunGridOkListener(this));

		sizeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new AppFunGridCancelListener(this));

		if (!sizeDialog.isShowing()) {
			if (screenSettings != null) {
				updateAppFunDiyViews();
			}
			sizeDialog.show();
		}
		return sizeDialog;
	}

	private void updateAppFunDiyViews() {
		// Uses the same minimum row and column values as the screen grid, since both dialogs share
		// one pair of seek bars.
		rowSeekBar.setProgress(appFunSettings.getRows() - minRow);
		String valueText = String.valueOf(appFunSettings.getRows());
		rowValueText.setText(valueText);
		colSeekBar.setProgress(appFunSettings.getColumns() - minColumn);
		valueText = String.valueOf(appFunSettings.getColumns());
		colValueText.setText(valueText);
	}

	private void bindSeekBars(View dialogView) {
		// Fills the fields that the update methods and onProgressChanged use, so it must run
		// before either of them.
		rowSeekBar = (SeekBar) dialogView.findViewById(android.R.attr.label);
		colSeekBar = (SeekBar) dialogView.findViewById(android.R.attr.manageSpaceActivity);
		rowValueText = (TextView) dialogView.findViewById(android.R.attr.icon);
		colValueText = (TextView) dialogView.findViewById(android.R.attr.allowClearUserData);
		rowSeekBar.setOnSeekBarChangeListener(this);
		// Progress is capped at the offset range, so the top position shows the minimum plus the
		// delta.
		rowSeekBar.setMax(maxRowDelta);
		colSeekBar.setOnSeekBarChangeListener(this);
		colSeekBar.setMax(maxColDelta);
	}

	private void updateAppFunEntries(boolean isDone) {
		String diyText = activity.getString(R.string.screen_grid_diy) + "(" + appFunSettings.getRows() + "×" + appFunSettings.getColumns() + ")";
		if (isDone) {
			appFunStylePref.setEntries(appFunStyleTitles);
		} else {
			// Needs at least four drawer titles; it keeps the first four presets and replaces the
			// rest with a custom entry that shows the current size.
			appFunStylePref.setEntries(new CharSequence[] { appFunStyleTitles[0], appFunStyleTitles[1], appFunStyleTitles[2], appFunStyleTitles[3], diyText });
		}
	}

	private void updateScreenEntries(boolean isDone) {
		String diyText = activity.getString(R.string.screen_grid_diy) + "(" + (screenSettings.getRows()) + "×" + (screenSettings.getColumns()) + ")";
		if (isDone) {
			gridModelPref.setEntries(gridModelTitles);
		} else {
			// Keeps the first three screen presets and adds a custom entry that shows the current
			// size.
			gridModelPref.setEntries(new CharSequence[] { gridModelTitles[0], gridModelTitles[1], gridModelTitles[2], diyText });
		}
	}

	final String getScreenStyleSummary() {
		String summary = null;
		if (screenStyleIndex == screenDiyIndex) {
			summary = activity.getString(R.string.screen_grid_diy) + "(" + (screenSettings.getRows()) + "×" + (screenSettings.getColumns()) + ")";
			updateScreenEntries(false);
		} else {
			final String[] styleTitles = gridModelTitles;
			// List values start at 1, so value 1 maps to title 0; any other value leaves the
			// summary null.
			switch (screenStyleIndex) {
			case 1:
				summary = styleTitles[0];
				break;
			case 2:
				summary = styleTitles[1];
				break;
			case 3:
				summary = styleTitles[2];
				break;
			default:
				break;
			}
			updateScreenEntries(true);
		}
		return summary;
	}

	final String getAppFunStyleSummary() {
		String summary = null;
		boolean isDiy = (appFunStyleIndex == appFunDiyIndex);
		if (isDiy) {
			summary = activity.getString(R.string.screen_grid_diy) + "(" + appFunSettings.getRows() + "×" + appFunSettings.getColumns() + ")";
			updateAppFunEntries(false);
		} else {
			final String[] styleTitles = appFunStyleTitles;
			switch (appFunStyleIndex) {
			case 1:
				summary = styleTitles[0];
				break;
			case 2:
				summary = styleTitles[1];
				break;
			case 3:
				summary = styleTitles[2];
				break;
			case 4:
				summary = styleTitles[3];
				break;
			default:
				break;
			}
			updateAppFunEntries(true);
		}
		return summary;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == rowSeekBar) {
			// set label while row change
			String rowValueString = String.valueOf(minRow + progress);
			rowValueText.setText(rowValueString);
		} else if (seekBar == colSeekBar) {
			String colValueString = String.valueOf(minColumn + progress);
			colValueText.setText(colValueString);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private int getScreenRows(final int index) {
		// List values are 1-based, so value 2 reads row 1 of the table; values outside the table
		// fall back to the first preset.
		int row = index - 1;
		final int sizeTbl = gridModelRowsCols.length;
		if ((row < 0) || (row >= sizeTbl)) {
			row = 0;
		}
		return gridModelRowsCols[row][0];
	}

	private int getScreenCols(final int index) {
		int col = index - 1;
		final int sizeTbl = gridModelRowsCols.length;
		if ((col < 0) || (col >= sizeTbl)) {
			col = 0;
		}
		return gridModelRowsCols[col][1];
	}

	private int getAppFunRows(final int index) {
		int row = index - 1;
		final int sizeTbl = appFunRowsCols.length;
		if ((row < 0) || (row >= sizeTbl)) {
			row = 0;
		}
		return appFunRowsCols[row][0];
	}

	private int getAppFunCols(final int index) {
		int col = index - 1;
		final int sizeTbl = appFunRowsCols.length;
		if ((col < 0) || (col >= sizeTbl)) {
			col = 0;
		}
		return appFunRowsCols[col][1];
	}

	private void loadTitles() {
		gridModelTitles = buildTitles(R.array.screen_rows_cols_title_text, R.array.screen_rows_cols_title_num);
		appFunStyleTitles = buildTitles(R.array.grid_list_title_text, R.array.grid_list_title_num);
	}

	public String[] buildTitles(int titlesRes, int colsRes) {
		final String[] titlesText = activity.getResources().getStringArray(titlesRes);
		final String[] titlesNum = activity.getResources().getStringArray(colsRes);
		String[] values = titlesText;
		// If either array is null, the plain text titles are returned unchanged.
		if ((titlesText != null) && (titlesNum != null)) {
			// Only as many titles as the shorter array are built, each as its number string
			// followed by its text.
			final int valueNum = (titlesText.length < titlesNum.length) ? titlesText.length : titlesNum.length;
			values = new String[valueNum];
			for (int i = 0; i < valueNum; i++) {
				values[i] = titlesNum[i] + titlesText[i];
			}
		}
		return values;
	}

	private void loadGridTables() {
		try {
			String tempTitle;
			int valueSize = 0;

			// load grid model tables
			final String[] screenRowsNumStr = activity.getResources().getStringArray(R.array.screen_rows_cols_title_num);
			// The last entry of the resource array is left out of the preset table.
			valueSize = screenRowsNumStr.length - 1;
			gridModelRowsCols = new int[valueSize][2];

			for (int i = 0; i < valueSize; i++) {
				tempTitle = (String) screenRowsNumStr[i];
				// Only one character is read for rows and one for columns, at positions 0 and 2;
				// for example "5×9" gives 5 rows and 9 columns.
				gridModelRowsCols[i][0] = Integer.parseInt(tempTitle.substring(0, 1));
				gridModelRowsCols[i][1] = Integer.parseInt(tempTitle.substring(2, 3));
			}

			// load appfun grid tables
			final String[] appfunTitlesNum = activity.getResources().getStringArray(R.array.grid_list_title_num);
			valueSize = appfunTitlesNum.length - 1;
			appFunRowsCols = new int[valueSize][2];
			for (int i = 0; i < valueSize; i++) {
				tempTitle = (String) appfunTitlesNum[i];
				appFunRowsCols[i][0] = Integer.parseInt(tempTitle.substring(0, 1));
				appFunRowsCols[i][1] = Integer.parseInt(tempTitle.substring(2, 3));
			}

		} catch (Exception e) {
			e.printStackTrace();
			gridModelRowsCols = defaultRowsCols;
			appFunRowsCols = defaultAppFunRowsCols;
		}
	}
}
