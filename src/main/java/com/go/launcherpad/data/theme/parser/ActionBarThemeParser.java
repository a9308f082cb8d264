/*
 * Reads the action-bar section of a theme from XML into an ActionBarThemeBean. The constructor
 * names the file to load through mAutoParserFileName, and createThemeBean supplies the empty bean.
 * parseXml then fills that bean. It walks every pull event: Icon elements copy their Image
 * attribute into the icon field chosen by their Identity, and Font elements copy a parsed Color
 * into the action-bar font. Identities that match nothing are skipped silently. Any exception
 * stops the walk, and fields set before it keep their values.
 */
package com.go.launcherpad.data.theme.parser;

import android.graphics.Color;

import com.go.launcherpad.data.theme.ThemeConfig;
import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * @describe 负责主题中的ActionBar配置文件的解析
 */
public class ActionBarThemeParser extends IParser {
	/**
	 * Element names compared against parser.getName(). Any other element is passed over without
	 * reading its attributes.
	 */
	private static String sICON = "Icon";
	private static String sFONT = "Font";
	/**
	 * Attribute on both Icon and Font whose value picks the bean field to fill. It is compared
	 * with the identity constants below by exact, case-sensitive equals.
	 */
	private static String sIDENTITY = "Identity";
	/**
	 * Attribute whose raw string is stored in the chosen icon's mImage. If it is absent, that
	 * field keeps whatever value it had before.
	 */
	private static String sIMAGE = "Image";
	/**
	 * Attribute read only for the Font identity menu_btn_text. Its text must be accepted by
	 * Color.parseColor.
	 */
	private static String sCOLOR = "Color";
	
	
	// Identity
	private static String sACTION_ITEM_DIVIDER = "action_item_divider";
	
	/**
	 * The Google, voice, app drawer, gesture, menu and add identities each come as a default/click
	 * pair, and all of them land in mActionButton.mDeskActionBtnIconStyle.
	 */
	private static String sGOOGLE_BTN_DEFAULT = "google_btn_default";
	
	private static String sGOOGLE_BTN_CLICK = "google_btn_click";
	
	private static String sVOICE_BTN_DEFAULT = "voice_btn_default";
	
	private static String sVOICE_BTN_CLICK = "voice_btn_click";
	
	private static String sAPPDRAWER_BTN_DEFAULT = "appdrawer_btn_default";
	
	private static String sAPPDRAWER_BTN_CLICK = "appdrawer_btn_click";
	
	private static String sGESTRUE_BTN_DEFAULT = "gestrue_btn_default";
	
	private static String sGESTRUE_BTN_CLICK = "gestrue_btn_click";
	
	private static String sMENU_BTN_DEFAULT = "menu_btn_default";
	
	private static String sMENU_BTN_CLICK = "menu_btn_click";
	
	private static String sADD_BTN_DEFAULT = "add_btn_default";
	
	private static String sADD_BTN_CLICK = "add_btn_click";
	
	/**
	 * The identities from menu_bg through menu_notification all fill fields of
	 * mActionMenu.mActionMenuIconStyle rather than the button styles.
	 */
	private static String sMENU_BG = "menu_bg";
	
	private static String sMENU_LINE = "menu_line";
	
	private static String sMENU_LIST_LINE = "menu_list_line";
	
	private static String sMENU_CLICK = "menu_click";
	
	private static String sMENU_DESK_SETTING = "menu_desk_setting";
	
	private static String sMENU_SYSTEM_SETTING = "menu_system_setting";

	private static String sMENU_DESK_EDIT = "menu_desk_edit";
		
	/**
	 * Matching uses this exact string value, so a theme file must spell the Identity attribute the
	 * same way for the theme icon to be picked up.
	 */
	private static String sMENU_THEME = "meun_theme";
	
	private static String sMENU_FEEDBACK = "menu_feedback";
	
	private static String sMENU_LOCKEDIT = "menu_lockedit";
	
	private static String sMENU_UNLOCKEDIT = "menu_unlockedit";
	
	private static String sMENU_NOTIFICATION = "menu_notification";
	
	/**
	 * The sort, new folder, app hide, tab background, more and clean identities all fill fields of
	 * mActionButton.mAPPActionBtnIconStyle.
	 */
	private static String sSORT_BTN_DEFAULT = "sort_btn_default";
	
	private static String sSORT_BTN_CLICK = "sort_btn_click";

	private static String sNEW_FOLDER_BTN_DEFAULT = "new_folder_btn_default";
	
	private static String sNEW_FOLDER_BTN_CLICK = "new_folder_btn_click";
	
	private static String sAPP_HIDE_BTN_DEFAULT = "app_hide_btn_default";
	
	private static String sAPP_HIDE_BTN_CLICK = "app_hide_btn_click";

	private static String sTAB_BG = "tab_bg";
	
	private static String sMOREDEFAULT = "more_default";
	
	private static String sMORECLICK = "more_click";
	
	private static String sCLEAN_BTN_DEFAULT = "clean_btn_default";
	
	private static String sCLEAN_BTN_CLICK = "clean_btn_click";
	
	/**
	 * This is the only Font identity handled. Any other Font identity is read and then ignored.
	 */
	private static String sMENU_BTN_TEXT = "menu_btn_text";
	
	public ActionBarThemeParser() {
		// The value tells the base parser which theme file to open for this bean type.
		mAutoParserFileName = ThemeConfig.ACTIONBARFILENAME;
	}

	@Override
	public void parseXml(XmlPullParser parser, ThemeBean data) {
		// With no parser there is nothing to read, so the bean is left untouched.
		if(parser == null){
			return;
		}
		ActionBarThemeBean actionBarThemeBean = null;
		// A bean of any other type makes the method return before reading a single event, since
		// every write below goes through ActionBarThemeBean fields.
		if(data instanceof ActionBarThemeBean){
			actionBarThemeBean = (ActionBarThemeBean)data;
		}
		if(actionBarThemeBean == null){
			return;
		}
		// Exceptions from the pull parser or from Color.parseColor all end here. Parsing stops at
		// the failing element, and any later elements in the file are not applied.
		try {
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				// getName() returns null for text and document events, which the next line skips.
				// End tags also return their name, so an Icon or Font end tag enters the same
				// branch as its start tag.
				String nodeName = parser.getName();
				if(nodeName == null){continue;}
				// For example, <Icon Identity="voice_btn_click" Image="a"/> matches here, fails
				// every earlier identity test, and stores "a" in mVoiceBtnClickIcon.mImage.
				if (nodeName.equals(sICON)) {
					String values = parser.getAttributeValue(null,
							sIDENTITY);
					// An Icon without an Identity has no field to map to and is skipped.
					if (values == null) {
						continue;
					}
					// Each branch reuses values for the Image attribute and then continues to the
					// next event. Because the identities are all distinct, the order of these
					// tests does not change which field is written.
					if (values.equals(sGOOGLE_BTN_DEFAULT)) { // 谷歌搜索按钮背景
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGoogleBtnDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					// The divider is the only icon stored outside mActionButton and mActionMenu.
					if (values.equals(sACTION_ITEM_DIVIDER)) { // 按钮之间的分隔线
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionDividLines.mActionDividLinesIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					// When an identity appears more than once in the file, the later element
					// overwrites the field set by the earlier one.
					if (values.equals(sGOOGLE_BTN_CLICK)) { // 谷歌搜索按钮背景
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGoogleBtnClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sVOICE_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mVoiceBtnDefaultIcon.mImage= String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sVOICE_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mVoiceBtnClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sAPPDRAWER_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAppDrawerBtnDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sAPPDRAWER_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAppDrawerBtnClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sGESTRUE_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGestrueBtnDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sGESTRUE_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGestrueBtnClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mMenuBtnDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mMenuBtnClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sADD_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAddDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sADD_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAddClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					// The menu entries run from here to menu_notification. Each writes one icon of
					// the action menu.
					if (values.equals(sMENU_BG)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuBgIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_LINE)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuLineIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_LIST_LINE)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuListLineIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuclickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_DESK_SETTING)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuDeskSettingIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_SYSTEM_SETTING)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuSystemSettingIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					if (values.equals(sMENU_DESK_EDIT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuDeskEditIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sMENU_THEME)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuThemeIcon.mImage = String.valueOf(values);
						}
						continue;
					}
						
					if (values.equals(sMENU_FEEDBACK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuFeedBackIcon.mImage = String.valueOf(values);
						}
						continue;
					}
						
					if (values.equals(sMENU_LOCKEDIT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuLockeditIcon.mImage = String.valueOf(values);
						}
						continue;
					}
												
					if (values.equals(sMENU_UNLOCKEDIT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuUnLockeditIcon.mImage = String.valueOf(values);
						}
						continue;
					}
						
					if (values.equals(sMENU_NOTIFICATION)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuNotification.mImage = String.valueOf(values);
						}
						continue;
					}
					
					// App-drawer action icons start here, switching the target from the desk style
					// to mAPPActionBtnIconStyle.
					if (values.equals(sSORT_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mSortBtnDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sSORT_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mSortBtnClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sNEW_FOLDER_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mNewFolderDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sNEW_FOLDER_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mNewFolderClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sAPP_HIDE_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mAppHideDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sAPP_HIDE_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mAppHideClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sMOREDEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mMoreDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sMORECLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mMoreClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					// Although named a tab background, this entry is stored among the app action
					// button icons.
					if (values.equals(sTAB_BG)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mTabBg.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sCLEAN_BTN_DEFAULT)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mCleanBtnDefaultIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
					if (values.equals(sCLEAN_BTN_CLICK)) {
						values = parser.getAttributeValue(null, sIMAGE);
						if (values != null) {
							actionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mCleanBtnClickIcon.mImage = String.valueOf(values);
						}
						continue;
					}
					
				} else if (nodeName.equals(sFONT)) {
					// The same Identity lookup is done for fonts, and a Font without it is
					// skipped.
					String values = parser.getAttributeValue(null,
							sIDENTITY);
					if (values == null) {
						continue;
					}
					
					if(values.equals(sMENU_BTN_TEXT)){
						values = parser.getAttributeValue(null, sCOLOR);
						if (values != null) {
							// Color.parseColor turns, for example, "#FF0000" into the ARGB int
							// 0xFFFF0000. Text it cannot parse throws IllegalArgumentException,
							// which the outer catch handles, so the rest of the file is not read.
							actionBarThemeBean.mActionButton.mActionBarFont.mColor = Color.parseColor(values);
						}
						continue;
					}
					
				}
			}
		} catch (Exception e) {
			// The stack trace is printed and the method returns normally, so callers get a partly
			// filled bean with no error signal.
			e.printStackTrace();
		}
	}

	@Override
	protected ThemeBean createThemeBean(String themePackage) {
		// Gives the base parser a fresh bean tied to the theme package, ready to be passed into
		// parseXml.
		return new ActionBarThemeBean(themePackage);
	}
}
