/*
 * Settings screen for the app drawer: grid size (a preset or a custom row×column), screen looping,
 * title visibility and indicator mode, all read from and written to a SettingAppFuncInfo. onCreate
 * must keep its order: the seek-bar ranges, the preset labels and the preset row/column table come
 * from resources before the preferences are bound. initData then pushes the stored values into the
 * widgets while mIsFirstShow is true, so no dialog opens during that first sync. Picking the
 * custom entry (value 5) asks the activity for a dialog that showDiyFunAppGrid can build, with two
 * seek bars offset by the minimum row and column. OK saves the custom grid, while cancel or back
 * restores the last style.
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
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IDialogId;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.R;
import com.go.launcherpad.pref.SettingAppFuncInfo;

public class AppDrawerSetting extends PreferenceFragment 
		implements OnPreferenceChangeListener, OnPreferenceClickListener, OnSeekBarChangeListener {

	private SettingAppFuncInfo mSettingAppFuncInfo;

	private int mShowIndicatorIndex = 0;
	private SeekBar mRowSeekBar;
	private SeekBar mColumnSeekBar;
	private TextView mRowValueText;
	private TextView mColumnValueText;
	/**
	 * Static, so one dialog reference is shared by every instance of this fragment; clear()
	 * dismisses it and resets it to null.
	 */
	private static AlertDialog mAlertDialog = null;
	
	private ListPreference mFuncRowsColsPref;
	private CheckBoxPreference mAppShowTitlePref;
	private CheckBoxPreference mAppDrawerLoopingPref;
	private ListPreference mAppShowIndicatorPref;
	
	private Activity mActivity;
	private String[] funAppGridStyles;
	private final int DIY_FUNTION_STYLE = 5;		//the position of diy style
	/**
	 * Defaults only: initRowColumRange overwrites all four from integer resources before any seek
	 * bar uses them.
	 */
	private int rangeColum = 7;
	private int rangeRow = 2;
	private int minRow = 3;
	private int minColum = 3;
	
	/**
	 * -1 means no style loaded yet; after initData it holds the last non-custom style, or 5 once a
	 * custom grid is confirmed.
	 */
	private int mFunAppLastStyle = -1;
	private boolean mIsFirstShow = true;
	
	/**
	 * Fallback preset table, used only when parsing grid_list_title_num throws.
	 */
	private final int[][] defFunAppRowColumn = {
        {4, 8}, {4, 9}, {5, 8}, {5, 9}
    };
	/**
	 * Row i holds {rows, columns} for preset style i + 1.
	 */
	private int[][] mIndexFunAppRowColumn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();

		mIsFirstShow = true;
		initRowColumRange();
		initRowClomnText();
		initRowColumnNum();
		mSettingAppFuncInfo = LauncherApplication.getSettings().createSettingAppFuncInfo();
		addPreferencesFromResource(R.xml.app_drawer_fragment);
		
		mAppDrawerLoopingPref = (CheckBoxPreference) findPreference(mActivity.getString(R.string.key_app_drawer_screen_looping));
		mAppDrawerLoopingPref.setOnPreferenceClickListener(this);
		
		mFuncRowsColsPref = (ListPreference) findPreference(mActivity.getString(R.string.key_func_app_grid_setting));
		mFuncRowsColsPref.setEntries(funAppGridStyles);
		mFuncRowsColsPref.setOnPreferenceChangeListener(this);
		
		mAppShowTitlePref = (CheckBoxPreference) findPreference(mActivity.getString(R.string.key_app_drawer_show_title));
		mAppShowTitlePref.setOnPreferenceClickListener(this);
		
		mAppShowIndicatorPref = (ListPreference) findPreference(mActivity.getString(R.string.key_app_drawer_indicator));
		mAppShowIndicatorPref.setOnPreferenceChangeListener(this);
		
		initData();
		removeDialog();
	}
	
	public void removeDialog() {
		for (int i = 0; i < MainSettingHeaders.dialogID.length; i++){
			mActivity.removeDialog(MainSettingHeaders.dialogID[i]);
		}
	}
	
	private void showDiyAppFunDialog() {
		mActivity.showDialog(IDialogId.DIALOG_SETTING_DIY_APPDRAWER, null);
	}
	
	/**
	 * Seek-bar progress counts up from the minimum, so each range is max minus min; with a minimum
	 * of 3 rows and a maximum of 6, the row bar spans 0..3 and shows 3..6.
	 */
	private void initRowColumRange() {
		minRow = mActivity.getResources().getInteger(R.integer.screen_min_row);
		minColum = mActivity.getResources().getInteger(R.integer.screen_min_column);
		rangeRow = mActivity.getResources().getInteger(R.integer.screen_max_row) - minRow; 
		rangeColum = mActivity.getResources().getInteger(R.integer.screen_max_column) - minColum; 
	}

	/**
	 * A negative stored style is replaced by the resource default and written into the list.
	 * updateListReference then applies it like a user choice, with mIsFirstShow still true.
	 */
	private void initData() {
		if (mSettingAppFuncInfo != null) {
			mFunAppLastStyle = mSettingAppFuncInfo.getCurFunAppStyle();
			
			if (mFunAppLastStyle < 0) {
				mFunAppLastStyle = mActivity.getResources().getInteger(R.integer.appfun_style_index);
				mFuncRowsColsPref.setValue(mFunAppLastStyle+"");
			}
			updateListReference(mFuncRowsColsPref, mFunAppLastStyle+"");
			updateCheckBoxReference(mAppDrawerLoopingPref, mSettingAppFuncInfo.isAppDrawerLooping());
			updateCheckBoxReference(mAppShowTitlePref, !mSettingAppFuncInfo.isAppHideTitle());
			mShowIndicatorIndex = mSettingAppFuncInfo.getAppIndicatorMode();
			mAppShowIndicatorPref.setValue(mSettingAppFuncInfo.getAppIndicatorMode() + "");
			mAppShowIndicatorPref.setSummary(mAppShowIndicatorPref.getEntry());
		}
		// From here on, choosing the custom entry opens the dialog, and presets pass true as the
		// last argument when saving rows and columns.
		mIsFirstShow = false;
	}
	
	/**
	 * Android toggles a checkbox before calling this listener, so isChecked already holds the new
	 * state; the title flag is inverted because the stored setting means hidden.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == mAppDrawerLoopingPref) {
			mSettingAppFuncInfo.setAppDrawerLooping(
					mAppDrawerLoopingPref.isChecked(), true);
		} else if (preference == mAppShowTitlePref) {
			mSettingAppFuncInfo.setAppHideTitle(
					!mAppShowTitlePref.isChecked(), true);
		} 
		return true;
	}
	
	private void updateCheckBoxReference(CheckBoxPreference preference, boolean value) {
		preference.setChecked(value);
	}
	
	private void initRowClomnText(){
		funAppGridStyles = getRowArrays(R.array.grid_list_title_text, R.array.grid_list_title_num);
	}
	
	/**
	 * Joins number and text entries pairwise and truncates to the shorter array, so 3 texts and 5
	 * numbers give 3 entries. If either array is null, the text array is returned unchanged.
	 */
	public String[] getRowArrays(int text, int num){
		String[] rowArrayText = mActivity.getResources().getStringArray(text);
		String[] rowArrayNum = mActivity.getResources().getStringArray(num);
		String[] rowArray = rowArrayText;
		if (rowArrayText != null && rowArrayNum != null) {
			
			int minLength = rowArrayText.length < rowArrayNum.length ? rowArrayText.length
					: rowArrayNum.length;
			rowArray = new String[minLength];
			for (int i = 0; i < minLength; i++) {
				rowArray[i] = rowArrayNum[i] + rowArrayText[i];
			}
		}
		return rowArray;
	}
	
	/**
	 * Value and summary are set before parsing, so a NumberFormatException only skips the saving
	 * steps, and it is printed rather than thrown. A negative value is treated as 0.
	 */
	private void updateListReference(ListPreference preference, String newValue) {
		try {
			preference.setValue(newValue);
			preference.setSummary(preference.getEntry());
			int value = Integer.parseInt(newValue);
			int Default = 0;
			if(value < 0){
				value = Default;
			}
			if (preference == mFuncRowsColsPref) {
				// Choosing custom leaves mFunAppLastStyle on the previous preset, which cancel and
				// back use to restore the list.
				if (value != DIY_FUNTION_STYLE) {
					mFunAppLastStyle = value;
					mSettingAppFuncInfo.setCurFunAppStyle(mFunAppLastStyle);
				}
				if (value == DIY_FUNTION_STYLE) {
					String summaryContents = mActivity.getString(R.string.screen_grid_diy)
		                        + "(" + mSettingAppFuncInfo.getFunAppRow() + "×"
		                        + mSettingAppFuncInfo.getFunAppColumn() + ")";
					preference.setSummary(summaryContents);
					// Adds a fifth entry labelled with the current custom grid, so the selected
					// custom value has a visible label.
					funAppGridSetEntries(false);
					if (!mIsFirstShow) {
						showDiyAppFunDialog();
					}
				} else {
					mSettingAppFuncInfo.setFunAppRowAndColumn(getFunAppRow(value), 
							getFunAppColumn(value), mIsFirstShow ? false : true);
					funAppGridSetEntries(true);
				}
			} else if (preference == mAppShowIndicatorPref) {
				mShowIndicatorIndex = value;
				mSettingAppFuncInfo.setAppIndicatorMode(mShowIndicatorIndex, true);
				// After saving the mode, sends APPDRAWER_GET_SETTINGAPPFUNCINFO addressed to
				// R.id.appdrawer.
				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_GET_SETTINGAPPFUNCINFO, 0);
			}
		}catch(NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The list value is already 5 when this dialog opens, so back and cancel both reset it to
	 * mFunAppLastStyle and rebuild its summary.
	 */
	public Dialog showDiyFunAppGrid() {
		mAlertDialog = new AlertDialog(mActivity) {
			@Override
			public void onBackPressed() {
				mFuncRowsColsPref.setValue(String.valueOf(mFunAppLastStyle));
				mFuncRowsColsPref.setSummary(getFunAppGridSummaryContents());
				mAlertDialog.dismiss();
			}
		};
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.seekbar_double, null);
        mAlertDialog.setView(layout);
        mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
        mAlertDialog.setTitle(mActivity.getString(R.string.screen_grid_diy));
        findAndSetCmps(layout);
        initFunAppBar();
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
        		mActivity.getString(R.string.ok),
        		new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Progress plus the minimum gives the real count; progress 2 with a
                    	// minimum of 3 rows saves 5 rows.
                    	int row = mRowSeekBar.getProgress() + minRow;
                    	int column = mColumnSeekBar.getProgress() + minColum;
						mSettingAppFuncInfo.setFunAppRowAndColumn(row, column, true);

						String currentText = mActivity.getString(R.string.screen_grid_diy)
		                        + "(" + mSettingAppFuncInfo.getFunAppRow() + "×"
		                        + mSettingAppFuncInfo.getFunAppColumn() + ")";
						mFuncRowsColsPref.setSummary(currentText);
						// 5 equals DIY_FUNTION_STYLE, so a later cancel or back restores the
						// custom grid.
						mFunAppLastStyle = 5;
						mSettingAppFuncInfo.setCurFunAppStyle(mFunAppLastStyle);
						funAppGridSetEntries(false);
						
                        dialog.dismiss();
                    }
                });
        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
        		mActivity.getString(R.string.cancel),
        		new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
				mFuncRowsColsPref.setValue(String.valueOf(mFunAppLastStyle));
				mFuncRowsColsPref.setSummary(getFunAppGridSummaryContents());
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
	
	/**
	 * Reverses the seek-bar offset, so 5 stored rows with a minimum of 3 set progress 2. It needs
	 * the views found by findAndSetCmps first.
	 */
	private void initFunAppBar() {
        mRowSeekBar.setProgress(mSettingAppFuncInfo.getFunAppRow() - minRow);
        String value = String.valueOf(mSettingAppFuncInfo.getFunAppRow());
        mRowValueText.setText(value);

        mColumnSeekBar.setProgress(mSettingAppFuncInfo.getFunAppColumn() - minColum);
        value = String.valueOf(mSettingAppFuncInfo.getFunAppColumn());
        mColumnValueText.setText(value);
    }
	
	private void findAndSetCmps(View view) {
		mRowSeekBar = (SeekBar) view.findViewById(R.id.mRowBar);
		mColumnSeekBar = (SeekBar) view.findViewById(R.id.mColumnBar);
		mRowValueText = (TextView) view.findViewById(R.id.rowActualValue);
		mColumnValueText = (TextView) view.findViewById(R.id.columnActualValue);
		mRowSeekBar.setOnSeekBarChangeListener(this);
		mRowSeekBar.setMax(rangeRow);
		mColumnSeekBar.setOnSeekBarChangeListener(this);
		mColumnSeekBar.setMax(rangeColum);
	}
	
	/**
	 * true restores the plain preset labels; false keeps the first four labels and adds the custom
	 * one, so at least four labels must exist.
	 */
	private void funAppGridSetEntries(boolean Default) {
        CharSequence diyGrid = mActivity.getString(R.string.screen_grid_diy)
                + "(" + mSettingAppFuncInfo.getFunAppRow() + "×"
                + mSettingAppFuncInfo.getFunAppColumn() + ")";
        String[] defaultEntries = funAppGridStyles;
		if (Default) {
        	mFuncRowsColsPref.setEntries(defaultEntries);
        } else {
        	mFuncRowsColsPref.setEntries(new CharSequence[] {funAppGridStyles[0], funAppGridStyles[1], 
                    funAppGridStyles[2], funAppGridStyles[3], diyGrid});
        }
    }
	
	/**
	 * Maps styles 1..4 to labels 0..3 and leaves any other non-custom style as null. As a side
	 * effect it rebuilds the list entries to match.
	 */
	private String getFunAppGridSummaryContents() {
		String currentText = null;
		if (mFunAppLastStyle == DIY_FUNTION_STYLE) {
				currentText = mActivity.getString(R.string.screen_grid_diy)
				+ "(" + mSettingAppFuncInfo.getFunAppRow() + "×"
				+ mSettingAppFuncInfo.getFunAppColumn() + ")";
			funAppGridSetEntries(false);
		} else {
			String[] defaultTexts = funAppGridStyles;
			switch (mFunAppLastStyle) {
				case 1:
					currentText = defaultTexts[0];
					break;
				case 2:
					currentText = defaultTexts[1];
					break;
				case 3:
					currentText = defaultTexts[2];
					break;
				case 4:
					currentText = defaultTexts[3];
					break;
			}
			funAppGridSetEntries(true);
		}
		return currentText;
	}
	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast holds because only the two list preferences register this listener.
		updateListReference((ListPreference) preference, newValue.toString());
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int curPos, boolean isFromUser) {
		if (seekBar == mRowSeekBar) {
			String value = String.valueOf(minRow + curPos);
			mRowValueText.setText(value);
		} else if (seekBar == mColumnSeekBar) {
			String value = String.valueOf(minColum + curPos);
			mColumnValueText.setText(value);
		}
	}
	
	/**
	 * Styles are 1-based, and any out-of-range style falls back to the first preset; with the
	 * fallback table, style 3 gives 5 rows and style 0 or 9 gives 4.
	 */
	private int getFunAppRow(int style) {
        style -= 1;
        final int lenth = mIndexFunAppRowColumn.length;
        if (style < 0 || style >= lenth) {
            style = 0;
        }
        return mIndexFunAppRowColumn[style][0];
    }

    private int getFunAppColumn(int style) {
        style -= 1;
        final int lenth = mIndexFunAppRowColumn.length;
        if (style < 0 || style >= lenth) {
            style = 0;
        }
        return mIndexFunAppRowColumn[style][1];
    }

	/**
	 * Reads a one-digit row at position 0 and a one-digit column at position 2 of each number
	 * string except the last. Any exception, even partway through, replaces the whole table with
	 * defFunAppRowColumn.
	 */
	private void initRowColumnNum() {
        try {
            String[] funAppRowNum = mActivity.getResources().getStringArray(
                    R.array.grid_list_title_num);
            final int lenth = funAppRowNum.length-1;
            mIndexFunAppRowColumn = new int[lenth][2];
            for (int i = 0; i < lenth; i++) {
                mIndexFunAppRowColumn[i][0] = Integer.parseInt(funAppRowNum[i].substring(0, 1));
                mIndexFunAppRowColumn[i][1] = Integer.parseInt(funAppRowNum[i].substring(2, 3));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIndexFunAppRowColumn = defFunAppRowColumn;
        }
    }
	
	/**
	 * Dismisses and forgets the shared static dialog, if there is one.
	 */
	public void clear() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
	
	
	/**
	 * No-ops, needed only to satisfy OnSeekBarChangeListener.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
