/*
 * Describes the action bar portion of a theme as a tree of public nested objects: a background,
 * divider lines, a button section and a menu section, each ending in Icon records and, for buttons
 * and menu, a Font record. The constructor builds the whole tree at once, so every nested section
 * and Icon object exists after construction, and callers can write into its fields directly
 * without null checks. Only the leaf values start empty: Icon and Font strings are null and their
 * ints are 0 until something assigns them.
 */
package com.go.launcherpad.data.theme.bean;

public class ActionBarThemeBean extends ThemeBean {
	/**
	 * Leaf record for one image, holding an identity string, an image string and an int fill
	 * value, all null or 0 until assigned; as an inner class it can only be created through an
	 * ActionBarThemeBean instance.
	 */
	public class Icon {
		public String mIdentity;
		public String mImage;
		public int mFill;
	}

	public class Font {
		public String mIdentity;
		public int mColor;
		/**
		 * Size is kept as a String here, unlike the int size in the Font type nested in
		 * DeskThemeBean; the two Font types are separate and not interchangeable.
		 */
		public String mSize;
	}
	
	
	public class ActionBackGround{
		/**
		 * actionbar 的背景
		 */
		public Icon mActionBgIcon;
		public ActionBackGround(){
			mActionBgIcon = new Icon();
		}
	}
	
	public class ActionDividLines{
		public Icon mActionDividLinesIcon;
		public ActionDividLines(){
			mActionDividLinesIcon = new Icon();
		}
	}
	
	
	
	public class ActionButton{
		
		public class DeskActionBtnIconStyle{
			public Icon mGoogleBtnDefaultIcon;
			public Icon mGoogleBtnClickIcon;
			public Icon mVoiceBtnDefaultIcon;
			public Icon mVoiceBtnClickIcon;
			public Icon mAppDrawerBtnDefaultIcon;
			public Icon mAppDrawerBtnClickIcon;
			public Icon mAddDefaultIcon;
			public Icon mAddClickIcon;
			public Icon mGestrueBtnDefaultIcon;
			public Icon mGestrueBtnClickIcon;
			public Icon mMenuBtnDefaultIcon;
			public Icon mMenuBtnClickIcon;
			public Icon mTrashBtnDefaultIcon;
			public Icon mTrashBtnClickIcon;
			public DeskActionBtnIconStyle(){
				mGoogleBtnDefaultIcon = new Icon();
				mGoogleBtnClickIcon = new Icon();
				mVoiceBtnDefaultIcon = new Icon();
				mVoiceBtnClickIcon = new Icon();
				mAppDrawerBtnDefaultIcon = new Icon();
				mAppDrawerBtnClickIcon = new Icon();
				mAddDefaultIcon = new Icon();
				mAddClickIcon = new Icon();
				mGestrueBtnDefaultIcon = new Icon();
				mGestrueBtnClickIcon = new Icon();
				mMenuBtnDefaultIcon = new Icon();
				mMenuBtnClickIcon = new Icon();
				mTrashBtnDefaultIcon = new Icon();
				mTrashBtnClickIcon = new Icon();
			}
		}
		
		/**
		 * Has no members; the button section still creates one, so its field is never null.
		 */
		public class EditActionBtnIconStyle{
			
		}
		
		public class APPActionBtnIconStyle{
			public Icon mSortBtnDefaultIcon;
			public Icon mSortBtnClickIcon;
			public Icon mNewFolderDefaultIcon;
			public Icon mNewFolderClickIcon;
			public Icon mAppHideDefaultIcon;
			public Icon mAppHideClickIcon;
			public Icon mMoreDefaultIcon;
			public Icon mMoreClickIcon;
			public Icon mTabBg;
			
			public Icon mCleanBtnDefaultIcon;
			public Icon mCleanBtnClickIcon;
			public Icon mRunningBgIcon;
			public Icon mMemoryFullIcon;
			public Icon mMemoryTensionIcon;
			public Icon mMemoryOutIcon;
			
			public APPActionBtnIconStyle(){
				mSortBtnDefaultIcon = new Icon();
				mSortBtnClickIcon = new Icon();
				mNewFolderDefaultIcon = new Icon();
				mNewFolderClickIcon = new Icon();
				mAppHideDefaultIcon = new Icon();
				mAppHideClickIcon = new Icon();
				mMoreDefaultIcon = new Icon();
				mMoreClickIcon = new Icon();
				mTabBg = new Icon();
				mCleanBtnDefaultIcon = new Icon();
				mCleanBtnClickIcon = new Icon();
				mRunningBgIcon = new Icon();
				mMemoryFullIcon = new Icon();
				mMemoryTensionIcon = new Icon();
				mMemoryOutIcon = new Icon();
			}
		}
		
		public Font mActionBarFont;
		public DeskActionBtnIconStyle mDeskActionBtnIconStyle;
		public APPActionBtnIconStyle mAPPActionBtnIconStyle;
		public EditActionBtnIconStyle mEditActionBtnIconStyle;
		/**
		 * Creates the font and all three icon styles eagerly, so code reading a style finds Icon
		 * objects rather than null.
		 */
		public ActionButton(){
			mActionBarFont = new Font();
			mDeskActionBtnIconStyle = new DeskActionBtnIconStyle();
			mAPPActionBtnIconStyle = new APPActionBtnIconStyle();
			mEditActionBtnIconStyle = new EditActionBtnIconStyle();
		}
	}
	
	public class ActionMenu{
		public class ActionMenuIconStyle{
			public Icon mMenuBgIcon;
			public Icon mMenuLineIcon;
			public Icon mMenuListLineIcon;
			public Icon mMenuclickIcon;
			public Icon mMenuDeskSettingIcon;
			public Icon mMenuSystemSettingIcon;
			public Icon mMenuDeskEditIcon;
			public Icon mMenuThemeIcon;
			public Icon mMenuFeedBackIcon;
			public Icon mMenuLockeditIcon;
			public Icon mMenuUnLockeditIcon;
			public Icon mMenuNotification;
			public ActionMenuIconStyle(){
				mMenuBgIcon = new Icon();
				mMenuLineIcon = new Icon();
				mMenuListLineIcon = new Icon();
				mMenuclickIcon = new Icon();
				mMenuDeskSettingIcon = new Icon();
				mMenuSystemSettingIcon = new Icon();
				mMenuDeskEditIcon = new Icon();
				mMenuThemeIcon = new Icon();
				mMenuFeedBackIcon = new Icon();
				mMenuLockeditIcon = new Icon();
				mMenuUnLockeditIcon = new Icon();
				mMenuNotification = new Icon();
			}
		}
		public ActionMenuIconStyle mActionMenuIconStyle;
		public Font mMenuFont;
		public ActionMenu(){
			mActionMenuIconStyle = new ActionMenuIconStyle();
			mMenuFont = new Font();
		}
	}
	public ActionBackGround mActionBackGround;
	public ActionDividLines mActionDividLines;
	public ActionButton mActionButton;
	public ActionMenu mActionMenu;

	/**
	 * Sets the bean type tag to 6, which differs from the values 3, 4, 7 and 8 set by the other
	 * theme beans in this package, then builds each of the four top-level sections.
	 */
	public ActionBarThemeBean(String pkgName){
		super(pkgName);
		mBeanType = 6;
		mActionBackGround = new ActionBackGround();
		mActionDividLines = new ActionDividLines();
		mActionButton = new ActionButton();
		mActionMenu = new ActionMenu();
	}
}
