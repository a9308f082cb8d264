/*
 * Loads the launcher's stored workspace options into preferences and writes user changes back
 * through a SettingScreenInfo taken from the application settings. onCreate reads grid limits and
 * labels from resources and binds the preferences to this activity's listeners. initData then
 * fills them, while mIsFirstShow keeps dialogs closed. Check boxes save in onPreferenceClick. List
 * choices go through updateListReference, which saves direction, labels and indicator at once but
 * sends grid and icon size changes to restart dialogs. A new grid waits in mRow and mColumn until
 * the restart dialog's OK saves it and exits the application.
 */
package com.go.launcherpad.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.go.launcherpad.R;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.settings.MainSettingHeaders;

/**
 * The activity is its own listener for preference clicks, list changes and the custom grid seek
 * bars, and it serves as mActivity for resources and dialogs.
 */
public class WorkspaceSetting extends BaseSettingPreference implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, SeekBar.OnSeekBarChangeListener{

	/**
	 * Direction values 1 to 3; initData treats a stored direction as a 1-based index into the
	 * direction labels.
	 */
	public static final int SCREEN_AUTO_ROATE = 1;
	public static final int SCREEN_PORTRAIT_MODEL = 2;
	public static final int SCREEN_LANDSPACE_MODEL = 3;
	/**
	 * Wallpaper cut models: the check box is shown checked only for 1, and onPreferenceClick saves
	 * 1 when checked and 2 when not.
	 */
	public static final int WallpaperDefModel = 1;
	public static final int WallpaperFastenModel = 2;
	
	/**
	 * Grid style value that opens the custom rows and columns dialog instead of applying a preset;
	 * presets are styles 1 to 3.
	 */
	private final int DIY_SCREEN_STYLE = 4;
	private Activity mActivity;
	private SettingScreenInfo mSettingScreenInfo;
	private ListPreference mScreenDirectionPref;
	private CheckBoxPreference mScreenLoopingPref;
	private CheckBoxPreference mShowDockPref;
	private ListPreference mScreenShowTitlePref;
	private ListPreference mScreenRowsColsPref;
	private ListPreference mScreenShowIndicatorPref;
	private ListPreference mScreenIconSizePref;

	
	private String[] screenGridStyles;
	private String[] ScreenDirectionStyle;
	private String[] wallpaperCutStyle;
	/**
	 * Seek bar spans and lowest values; initRowColumRange replaces these start values from integer
	 * resources before any dialog uses them.
	 */
	private int rangeColum = 7; 
	private int rangeRow = 2;
	private int minRow = 3;//default min rows
	private int minColum = 3;//default min colums
	/**
	 * Last grid style in effect, -1 when none; DIY Cancel and back return the list to it, and the
	 * restart dialog saves it when it is not -1.
	 */
	private int mScreenlastStyle = -1;

	private int mScreenDirectionIndex = 0; //default screen direction 
	private int mWallpaperCutIndex = 0; //default wallpaper cut mode
	
	/**
	 * True while onCreate and initData fill the preferences, so updateListReference then sets
	 * values without opening the DIY or restart dialogs.
	 */
	private boolean mIsFirstShow = true; 
	private int mShowTitleIndex = 0;
	private int mShowIndicatorIndex = 0;
	/**
	 * Pending grid size, written by setScreenRowAndColumn and saved to settings only when the
	 * restart dialog's OK is pressed.
	 */
	private int mRow, mColumn;//Temp save screen's rows and colums
	/**
	 * Static, so the custom grid dialog is shared by every instance and kept until clear nulls it;
	 * its back handler dismisses through this field.
	 */
	private static AlertDialog mAlertDialog = null;	
	private CheckBoxPreference mWallpaperCutPref;
	private SeekBar mRowSeekBar;
	private SeekBar mColumnSeekBar;
	private TextView mRowValueText;
	private TextView mColumnValueText;
	/**
	 * Set in onSaveInstanceState and restored from the bundle; when true and isCancel is false,
	 * initData shows the restored, unsaved icon size instead of the stored one.
	 */
	private boolean mflag = false;

	private int mIconSizeIndex;
	/**
	 * Set by the icon size prompt's Cancel so the next initData reloads the stored icon size;
	 * initData clears it again.
	 */
	private boolean isCancel;

	/**
	 * Size per preset style: entry style-1 holds {rows, columns}.
	 */
	private int[][] mIndexScreenRowColumn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
        // Set before initData so filling the grid preference opens no dialog; initData resets it
        // to false at its end.
        mIsFirstShow = true;
        // Ranges, labels and the preset table come first, since the grid preference's entries and
        // initData depend on them.
        initRowColumRange();
        initRowClomnText();
        initRowColumnNum();
		mSettingScreenInfo = LauncherApplication.getSettings().createSettingScreenInfo();
		addPreferencesFromResource(R.xml.workspace_fragment);

		// After recreation, restore the pending icon size, grid size and save flag, none of which
		// were written to settings yet.
		if (savedInstanceState != null) {
			mIconSizeIndex = savedInstanceState.getInt("screen_icon_size");
			mflag = savedInstanceState.getBoolean("screen_change_flag");
			mRow = savedInstanceState.getInt("screen_x_cells");
			mColumn = savedInstanceState.getInt("screen_y_cells");
			mScreenlastStyle = savedInstanceState.getInt("screen_last_style");
		} 
		
		
		//screen rows cols style select pref
		mScreenRowsColsPref = (ListPreference)findPreference(mActivity.getString(R.string.key_screen_grid_model));
		// Starts with the plain labels; screenGridSetEntries later swaps in a fourth entry showing
		// the custom grid size.
		mScreenRowsColsPref.setEntries(screenGridStyles);
		mScreenRowsColsPref.setOnPreferenceChangeListener(this);

		//screen looping  pref
		mScreenLoopingPref = (CheckBoxPreference)findPreference(mActivity.getString(R.string.key_screen_looping));
		mScreenLoopingPref.setOnPreferenceClickListener(this);

		//dock show hide pref
		mShowDockPref = (CheckBoxPreference)findPreference(mActivity.getString(R.string.key_hide_dock));
		mShowDockPref.setOnPreferenceClickListener(this);
		// screen direction pref
	    mScreenDirectionPref = (ListPreference)findPreference(mActivity.getString(R.string.key_screen_direction));
	    mScreenDirectionPref.setEntries(ScreenDirectionStyle);
	    mScreenDirectionPref.setOnPreferenceChangeListener(this);
	    
	    //wallpaper cut Pref
	    mWallpaperCutPref = (CheckBoxPreference)findPreference(mActivity.getString(R.string.key_wallpaper_cut_check));
		mWallpaperCutPref.setOnPreferenceClickListener(this);

		//show title Pref	    
		mScreenShowTitlePref = (ListPreference)findPreference(mActivity.getString(R.string.key_screen_show_title));
		mScreenShowTitlePref.setOnPreferenceChangeListener(this);
		//show indicator Pref
		mScreenShowIndicatorPref = (ListPreference)findPreference(mActivity.getString(R.string.key_screen_show_indicator));
		mScreenShowIndicatorPref.setOnPreferenceChangeListener(this);
		//screen icon size pref
		mScreenIconSizePref = (ListPreference)findPreference(mActivity.getString(R.string.key_screen_icon_size));
		mScreenIconSizePref.setOnPreferenceChangeListener(this);
		// Fill values and summaries from stored settings, then drop cached dialogs.
		initData();
		removeDialog();
	}
	
	/**
	 * Removes the managed dialogs whose ids are in MainSettingHeaders.dialogID, counting up to the
	 * length of SettingActivity.dialogID, so the next showDialog for those ids builds a new dialog
	 * through onCreateDialog.
	 */
	public void removeDialog() {
		for (int i = 0; i < SettingActivity.dialogID.length; i++) {
			mActivity.removeDialog(MainSettingHeaders.dialogID[i]);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks that a saved state exists, which initData uses to prefer the restored icon size.
		mflag = true;
		outState.putBoolean("screen_change_flag", mflag);
		outState.putInt("screen_icon_size", mIconSizeIndex);
		outState.putInt("screen_x_cells", mRow);
		outState.putInt("screen_y_cells", mColumn);
		// Stored as a serializable Integer, which getInt in onCreate reads back as an int.
		outState.putSerializable("screen_last_style", mScreenlastStyle);
	}
	
	/**
	 * Builds the dialogs requested through showDialog: the custom grid and the two restart
	 * prompts; other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle arg) {
		Dialog dialog = null;
		switch (id) {
			case IDialogId.DIALOG_SETTING_DIY_SCREEN: //diy screen grid dialog
				dialog = showDiyScreenGrid();
				break;
			case IDialogId.DIALOG_SETTING_SCREEN_RANKS_EFFECTS: //restart dialog for rows & columns
				dialog = getRestartDialog();
				break;
			case IDialogId.DIALOG_SETTING_SCREEN_ICON_SIZE_EFFECTS: //restart dialog for icon size
				dialog = getRestartDialogForIconSize();
				break;
			default:
				dialog = super.onCreateDialog(id, arg);
				break;
			}
		return dialog;
	}
	
	//Display Diy screen rows & columns dialog
	private void showDiyScreenDialog() {
		
		mActivity.showDialog(IDialogId.DIALOG_SETTING_DIY_SCREEN, null);
	}
	
	/**
	 * Restart prompt for a new icon size: OK saves mIconSizeIndex, starts SettingActivity with an
	 * Exit extra and exits the application; Cancel reloads the screen from stored settings.
	 */
	public Dialog getRestartDialogForIconSize() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mActivity.getString(R.string.icon_size_effect));

		builder.setPositiveButton(mActivity.getString(R.string.ok),
			new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					mSettingScreenInfo.setScreenIconSizeMode(mIconSizeIndex, true);
					Intent intent = new Intent();
					intent.setClass(WorkspaceSetting.this, SettingActivity.class);
					intent.putExtra("Exit", "Exit"); 
					startActivity(intent);
					LauncherApplication.exit();
				}
			});
		
		builder.setNegativeButton(mActivity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						isCancel = true;
						// With isCancel set, initData reads the icon size from settings again
						// instead of the pending one, then clears isCancel.
						onCreate(null);
					}
		});
		
		AlertDialog dialog = builder.create();
		// Not cancelable, so back does nothing and the user must pick OK or Cancel; the dialog is
		// already shown before it is returned.
		dialog.setCancelable(false);
		dialog.show();
		
		return dialog;
	}

	/**
	 * Each seek bar span is max minus min, e.g. rows from 3 to 5 give rangeRow 2, so progress 0..2
	 * maps to 3..5.
	 */
	private void initRowColumRange() {
		minRow = mActivity.getResources().getInteger(R.integer.screen_min_row);
		minColum = mActivity.getResources().getInteger(R.integer.screen_min_column);
		rangeRow = mActivity.getResources().getInteger(R.integer.screen_max_row) - minRow;
		rangeColum = mActivity.getResources().getInteger(R.integer.screen_max_column) - minColum;
	}

	/**
	 * Copies stored settings into every preference and its summary; it runs with mIsFirstShow
	 * true, so the grid update inside opens no dialog.
	 */
	private void initData() {
		int styleIndex = 0;
        if(mSettingScreenInfo != null){
        	if(!mflag) {
        		mflag = false;
        	}

        	mScreenlastStyle = mSettingScreenInfo.getCurrScreenStyle();
        	// A negative stored style means none was chosen yet, so the resource default style is
        	// used.
        	if(mScreenlastStyle < 0){
        		mScreenlastStyle = styleIndex = mActivity.getResources().getInteger(R.integer.screen_style_index);
        		mScreenRowsColsPref.setValue(Integer.valueOf(styleIndex).toString());
        	}
        	// set screen rows & columns style preference
        	updateListReference(mScreenRowsColsPref, Integer.valueOf(mScreenlastStyle).toString());
        	
			// set screen looping Preference
        	updateCheckBoxReference(mScreenLoopingPref, mSettingScreenInfo.isScreenLooping());
        	// set dock  show/hide Preference
        	updateCheckBoxReference(mShowDockPref, !mSettingScreenInfo.isHideDock());
        	//set last screen direction
        	mScreenDirectionIndex = mSettingScreenInfo.getScreenDirection();
        	mScreenDirectionPref.setValue(Integer.valueOf(mScreenDirectionIndex).toString());
        	// Direction values are 1-based and the summary is set only when the value has a label,
        	// e.g. 2 shows ScreenDirectionStyle[1].
        	if(mScreenDirectionIndex > 0 && mScreenDirectionIndex <= ScreenDirectionStyle.length){
        		mScreenDirectionPref.setSummary(ScreenDirectionStyle[mScreenDirectionIndex-1]);
        	}
        	//set last wallpaper cut mode
        	mWallpaperCutIndex = mSettingScreenInfo.getWallpaperCutModel();
        	// Checked only for WallpaperDefModel (1).
        	updateCheckBoxReference(mWallpaperCutPref, mWallpaperCutIndex != 1?false:true);
        	
        	mShowTitleIndex = mSettingScreenInfo.getShowLabels();
        	mScreenShowTitlePref.setValue(Integer.valueOf(mShowTitleIndex).toString());
        	mScreenShowTitlePref.setSummary(mScreenShowTitlePref.getEntry());
        	mShowIndicatorIndex = mSettingScreenInfo.getScreenIndicatorMode();
        	mScreenShowIndicatorPref.setValue(Integer.valueOf(mShowIndicatorIndex).toString());
        	mScreenShowIndicatorPref.setSummary(mScreenShowIndicatorPref.getEntry());
        	// After recreation the pending icon size is shown unless its prompt was cancelled;
        	// otherwise the stored size is shown and becomes mIconSizeIndex.
        	if (mflag && !isCancel){
        		mScreenIconSizePref.setValue(Integer.valueOf(mIconSizeIndex).toString());
                mScreenIconSizePref.setSummary(mScreenIconSizePref.getEntry());
        	} else {
        		mIconSizeIndex = mSettingScreenInfo.getScreenIconSizeModel();
                mScreenIconSizePref.setValue(Integer.valueOf(mSettingScreenInfo.getScreenIconSizeModel()).toString());
                mScreenIconSizePref.setSummary(mScreenIconSizePref.getEntry());
                isCancel = false;
        	}
        }
        mIsFirstShow = false;
      }

	/**
	 * Check boxes save at once with the flag true; isChecked already holds the toggled state when
	 * this listener runs. The dock box means show dock, so it is saved inverted as hide dock.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(preference == mScreenLoopingPref){
			mSettingScreenInfo.setScreenLooping(mScreenLoopingPref.isChecked(), true);
		}
		if(preference == mShowDockPref){
			mSettingScreenInfo.setHideDock(!mShowDockPref.isChecked(), true);
		}
		if(preference == mWallpaperCutPref) {
			mSettingScreenInfo.setWallpaperCutModel(mWallpaperCutPref.isChecked() ? WallpaperDefModel : WallpaperFastenModel, true);
		}
		return true;
	}

	/**
	 * All four list preferences come here; updateListReference sets the value itself, and
	 * returning true lets the framework store it too.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		updateListReference((ListPreference)preference, newValue.toString());
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void updateCheckBoxReference(CheckBoxPreference checkBoxPreference, boolean value){
		checkBoxPreference.setChecked(value);
	}
	
	/**
	 * Sets a list preference's value and summary, then acts on its integer value per preference.
	 * Negative values count as 0, and a non-numeric value is only logged, after value and summary
	 * are already set.
	 */
	private void updateListReference(ListPreference listPreference, String value) {
		try {
			listPreference.setValue(value);
			listPreference.setSummary(listPreference.getEntry());
			int v = Integer.parseInt(value);
			if (v < 0) {
				v = 0;
			}
			if(listPreference == mScreenRowsColsPref) {
				int screenStyle = v;
				// Preset styles become current at once (flag false); DIY becomes current only on
				// the custom dialog's OK, so Cancel can return to the previous style.
				if (screenStyle != DIY_SCREEN_STYLE) {
					mScreenlastStyle = screenStyle;
					mSettingScreenInfo.setCurrScreenStyle(mScreenlastStyle, false);
				}
				if(screenStyle == DIY_SCREEN_STYLE){//display diy rows&colums dialog
					// Summary shows the stored custom size as rows×columns, from getYCells then
					// getXCells.
					String summaryContents = new StringBuilder(mActivity.getString(R.string.screen_grid_diy)).append("(")
					.append(mSettingScreenInfo.getYCells()).append("×").append(mSettingScreenInfo.getXCells()).append(")").toString();

					listPreference.setSummary(summaryContents);
					screenGridSetEntries(false);
					if(!mIsFirstShow) {
						showDiyScreenDialog();
					}
				}
				else {//default rows and colums model
					// Presets look up their size, e.g. style 2 reads entry 1 of
					// mIndexScreenRowColumn; the restart dialog opens unless this is the first
					// fill.
					int row = getScreenRow(screenStyle);
					int colum = getScreenColumn(screenStyle);
					setScreenRowAndColumn(row, colum, mIsFirstShow ? false : true);
					screenGridSetEntries(true);
				}				
			} else if(listPreference == mScreenDirectionPref) {
				mScreenDirectionIndex = v;
				//save new screen direction index
				mSettingScreenInfo.setScreenDirection(mScreenDirectionIndex, true);
			} else if(listPreference == mScreenShowTitlePref) {
				mShowTitleIndex = v;
				mSettingScreenInfo.setShowLabels(mShowTitleIndex, true);
			}
			else if(listPreference == mScreenShowIndicatorPref)
			{
				mShowIndicatorIndex = v;
				mSettingScreenInfo.setScreenIndicatorMode(mShowIndicatorIndex, true);
			} else if (listPreference == mScreenIconSizePref) {
			    mIconSizeIndex = v;
			    setScreenIconSize();
			}
		} catch (NumberFormatException e) {
					e.printStackTrace();
		}
	}

    /**
     * Stores the pending size only; nothing is saved until the restart dialog's OK.
     */
    public void setScreenRowAndColumn(int row, int colum, boolean isShowDialog) {
	  	mRow = row;
		mColumn = colum;
	  if (isShowDialog) {
	  	mActivity.showDialog(IDialogId.DIALOG_SETTING_SCREEN_RANKS_EFFECTS, null);
	  }
    }
    
    /**
     * Opens the icon size restart prompt, which saves mIconSizeIndex on OK.
     */
    public void setScreenIconSize() {
        if (mActivity != null) {
            mActivity.showDialog(IDialogId.DIALOG_SETTING_SCREEN_ICON_SIZE_EFFECTS, null);
        }
    }


	/**
	 * Restart prompt for a new grid size: OK saves mRow and mColumn, and the style when one is
	 * known, then relaunches SettingActivity with an Exit extra and exits the application.
	 */
	public Dialog getRestartDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mActivity.getString(R.string.ranks_numbe_effect));

		builder.setPositiveButton(mActivity.getString(R.string.ok),
			new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					mSettingScreenInfo.setScreenRowAndColumn(mRow, mColumn, !mIsFirstShow);
          
					if(-1 != mScreenlastStyle){
		            	mSettingScreenInfo.setCurrScreenStyle(mScreenlastStyle, true);
						screenGridSetEntries(false);
					}
          
					Intent intent = new Intent();
					intent.setClass(WorkspaceSetting.this, SettingActivity.class);
					intent.putExtra("Exit", "Exit"); 
					startActivity(intent);
					LauncherApplication.exit();
				}
			});
		
		builder.setNegativeButton(mActivity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel rebuilds the screen from stored settings; mIsFirstShow keeps that
						// refill from opening this dialog again.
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
	 * Builds and shows the custom grid dialog, with one seek bar for rows and one for columns,
	 * both starting at the stored size.
	 */
	public Dialog showDiyScreenGrid(){
		mAlertDialog = new AlertDialog(mActivity){
			// Back acts like Cancel: the list returns to the last style and its summary.
			@Override
			public void onBackPressed() {
				mScreenRowsColsPref.setValue(String.valueOf(mScreenlastStyle));
				mScreenRowsColsPref.setSummary(getScreenGridSummaryContents());
				WorkspaceSetting.mAlertDialog.dismiss();
			}
			
		};
		View layout = LayoutInflater.from(mActivity).inflate(R.layout.seekbar_double, null);
		mAlertDialog.setView(layout);
		mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
		mAlertDialog.setTitle(mActivity.getString(R.string.screen_grid_diy));

        findAndSetCmps(layout);
		initScreenBar();

		mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								mActivity.getString(R.string.ok), 
								new DialogInterface.OnClickListener() {	
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// Seek bar progress is offset by the minimum, e.g. minRow
										// 3 and progress 2 give 5 rows; the restart dialog then
										// asks to apply the new size.
										setScreenRowAndColumn(mRowSeekBar.getProgress() + minRow , mColumnSeekBar.getProgress() + minColum, true);
										String summaryContents = new StringBuilder(mActivity.getString(R.string.screen_grid_diy)).append("(")
										.append(mSettingScreenInfo.getYCells()).append("×").append(mSettingScreenInfo.getXCells()).append(")").toString();
										mScreenRowsColsPref.setSummary(summaryContents);
										// DIY becomes the current style and is saved, and the list
										// gains the DIY entry.
										mScreenlastStyle = DIY_SCREEN_STYLE;
										mSettingScreenInfo.setCurrScreenStyle(mScreenlastStyle, true);
										screenGridSetEntries(false);
										dialog.dismiss();
									}
								});

		mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
			                    mActivity.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
										
									@Override
									public void onClick(DialogInterface dialog,int whichButton) {
										// Cancel leaves settings unchanged and puts the list back
										// on the last style.
										mScreenRowsColsPref.setValue(String.valueOf(mScreenlastStyle));
										mScreenRowsColsPref.setSummary(getScreenGridSummaryContents());
										dialog.dismiss();
									}
		});
		

		// A freshly built dialog is not showing yet, so it is shown here after the seek bars are
		// set again.
		if (!mAlertDialog.isShowing()) {
			if (mSettingScreenInfo != null) {
				initScreenBar();
			}
			mAlertDialog.show();
		} 

		return mAlertDialog;
	}

	/**
	 * Places the seek bars at stored cells minus the minimum, e.g. 4 rows with minRow 3 gives
	 * progress 1, and shows the actual counts beside them.
	 */
	private void initScreenBar() {
		mRowSeekBar.setProgress(mSettingScreenInfo.getYCells() - minRow);
		String value = String.valueOf(mSettingScreenInfo.getYCells());
		mRowValueText.setText(value);
		mColumnSeekBar.setProgress(mSettingScreenInfo.getXCells() - minColum);
		value = String.valueOf(mSettingScreenInfo.getXCells());
		mColumnValueText.setText(value);			
	}

	/**
	 * Binds the seek bars and labels from the inflated layout; each bar's max is its range, so its
	 * progress covers min to max.
	 */
	private void findAndSetCmps(View layout) {
		mRowSeekBar =  (SeekBar)layout.findViewById(R.id.mRowBar);
	    mColumnSeekBar= (SeekBar)layout.findViewById(R.id.mColumnBar);
		mRowValueText = (TextView)layout.findViewById(R.id.rowActualValue);
		mColumnValueText = (TextView)layout.findViewById(R.id.columnActualValue);
		mRowSeekBar.setOnSeekBarChangeListener(this);
		mRowSeekBar.setMax(rangeRow);
		mColumnSeekBar.setOnSeekBarChangeListener(this);
		mColumnSeekBar.setMax(rangeColum);
	}

	/**
	 * true restores the plain labels; false keeps the first three and makes the fourth a DIY label
	 * with the stored size, so at least three labels are needed.
	 */
	private void screenGridSetEntries(boolean isReplaceDiy) {
		CharSequence diyGrid = new StringBuilder(mActivity.getString(R.string.screen_grid_diy)).append("(")
		.append(mSettingScreenInfo.getYCells()).append("×").append(mSettingScreenInfo.getXCells()).append(")").toString();
		if(isReplaceDiy){//flag is true,the entries must be replace diy string.
			mScreenRowsColsPref.setEntries(screenGridStyles);
		}
		else{//flag is false the entries should be add diy string in the last item
			mScreenRowsColsPref.setEntries(new CharSequence[]{
					screenGridStyles[0],
					screenGridStyles[1],
					screenGridStyles[2],
					diyGrid,
			});
		}
	}
	
	/**
	 * Summary for the last style: the DIY label with the stored size for DIY, label style-1 for
	 * styles 1 to 3, and null for anything else. It also resets the list entries to match.
	 */
	private String getScreenGridSummaryContents() {
		String summaryContents = null;
		if(mScreenlastStyle == DIY_SCREEN_STYLE) {
			summaryContents = new StringBuilder(mActivity.getString(R.string.screen_grid_diy)).append("(")
			.append(mSettingScreenInfo.getYCells()).append("×").append(mSettingScreenInfo.getXCells()).append(")").toString();
			screenGridSetEntries(false);
		}
		else {
			String[] str = screenGridStyles;
			switch (mScreenlastStyle) {
				case 1:
					summaryContents = str[0]; 
					break;
				case 2:
					summaryContents = str[1]; 
					break;
				case 3:
					summaryContents = str[2]; 
					break;
			}
		    screenGridSetEntries(true);
		} 
		return summaryContents;
	}

	/**
	 * Shows the real count, min plus progress, while a bar moves.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		String value = "";
		if(seekBar == mRowSeekBar){
			value = String.valueOf(minRow + progress);
			mRowValueText.setText(value);
		}
		else if(seekBar == mColumnSeekBar) {
			value = String.valueOf(minColum + progress);
			mColumnValueText.setText(value);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {}

	public void onStopTrackingTouch(SeekBar seekBar) {}

	/**
	 * Style s reads entry s-1; styles outside the table, such as DIY 4 with a three-entry table,
	 * fall back to the first preset.
	 */
	private int getScreenRow(int screenStyle) {
		int len;
		int row;
		len = screenStyle - 1;
		if (len < 0 || len >= mIndexScreenRowColumn.length) {
			len = 0;
		}
		row = mIndexScreenRowColumn[len][0];
		return row;
	}

	/**
	 * Same lookup as getScreenRow, reading the column value.
	 */
	private int getScreenColumn(int screenStyle) {
		int len;
		int colum;
		len = screenStyle - 1;
		if (len < 0 || len >= mIndexScreenRowColumn.length) {
			len = 0;
		}
		colum = mIndexScreenRowColumn[len][1];
		return colum;
	}

	/**
	 * Grid labels join the number and title arrays; direction labels feed the direction summary.
	 */
	private void initRowClomnText() {
		screenGridStyles = getRowArrays(R.array.screen_rows_cols_title_text, R.array.screen_rows_cols_title_num);
		ScreenDirectionStyle = getResources().getStringArray(R.array.screen_direciton_set_text);
		wallpaperCutStyle = getResources().getStringArray(R.array.wallpaper_cut_summary);
	}

	/**
	 * Prefixes each title with the number string at the same index, using the shorter array's
	 * length, e.g. 4 titles and 3 numbers give 3 labels; if either array is null, the titles are
	 * returned unchanged.
	 */
	public String[] getRowArrays(int TitleResId, int NumResId) {
		String[] rowTitleStrings = mActivity.getResources().getStringArray(TitleResId);
		String[] rowNumStrings = mActivity.getResources().getStringArray(NumResId);
		String[] returnStrings = rowTitleStrings;

		if (rowTitleStrings != null && rowNumStrings != null) {
			int len;
			
			if (rowTitleStrings.length < rowNumStrings.length) {
				len = rowTitleStrings.length;
			}else {
				len = rowNumStrings.length;
			}
			returnStrings = new String[len];

			for (int i = 0; i < len; i++) {
				returnStrings[i] = new StringBuilder(rowNumStrings[i]).append(rowTitleStrings[i]).toString();
			}
		}
		return returnStrings;
	}

	public int getIconSizeIndex() {
		return mIconSizeIndex;
	}
	
	public void setIconSizeIndex(int iconSizeIndex) {
	    mIconSizeIndex = iconSizeIndex;
	}

	/**
	 * Parses one {rows, columns} pair per number string except the last, taking the first
	 * character as rows and the third as columns, e.g. first and third characters 5 and 9 give {5,
	 * 9}. Any failure falls back to defScreenRowColumn.
	 */
	private void initRowColumnNum() {
		try {
			String[] rowNumStrings = mActivity.getResources().getStringArray(R.array.screen_rows_cols_title_num);
			int len = rowNumStrings.length - 1;
			mIndexScreenRowColumn = new int[len][2];
			for (int i = 0; i < len; i++) {
				mIndexScreenRowColumn[i][0] = Integer.parseInt(rowNumStrings[i].substring(0, 1));
				mIndexScreenRowColumn[i][1] = Integer.parseInt(rowNumStrings[i].substring(2, 3));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIndexScreenRowColumn = defScreenRowColumn;
		}
	}
	/**
	 * Fallback preset sizes; as an instance field initializer it is set before onCreate runs,
	 * though it is declared below its use.
	 */
	private final int[][] defScreenRowColumn = {
		{4, 8, },
		{5, 8, },
		{5, 9, },
	};
	
	/**
	 * Dismisses and drops the shared custom grid dialog, if there is one.
	 */
	public void clear() {
		if(mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

}
