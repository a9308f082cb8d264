/*
 * Describes the desktop part of a theme: wallpaper settings, two fonts, and nested sections for
 * the screen, dock, page indicator, preview, workspace editor and trash can, built from Icon and
 * Font records. The constructor creates every nested section and both fonts up front, so these
 * references are non-null afterwards. The wallpaper fields start as null, 0 and false and are
 * written directly by callers.
 */
package com.go.launcherpad.data.theme.bean;

public class DeskThemeBean extends ThemeBean {

	public class Icon {
		public String mIdentity;
		public String mImage;
		public int mFill;
	}
	
	public class Font {
		public String mIdentity;
		public int mColor;
		/**
		 * Size is an int here, while the Font nested in ActionBarThemeBean stores it as a String.
		 */
		public int mSize;
	}
	
	/**
	 * Has no fields; it is still created, so mScreenBean is never null.
	 */
	public class ScreenBean {
		
	}
	
	public class DockBean {
		public class DockIconStyle {
			public Icon mBackgroundIcon;
			
			public DockIconStyle(){
				mBackgroundIcon = new Icon();
			}
		}
		
		public DockIconStyle mDockIconStyle;

		public DockBean(){
			mDockIconStyle = new DockIconStyle();
		}
	}
	
	public class IndicatorBean {
		public class IndicatorIconStyle {
			public Icon mCurrentIndicator;
			public Icon mUnCurrentIndicator;
			public Icon mLineCurrentIndicator;
			public Icon mLineUnCurrentIndicator;
			
			public IndicatorIconStyle() {
				mCurrentIndicator = new Icon();
				mUnCurrentIndicator = new Icon();
				mLineCurrentIndicator = new Icon();
				mLineUnCurrentIndicator = new Icon();
			}
		}
		
		public IndicatorIconStyle mIndicatorIconStyle;
		
		public IndicatorBean() {
			mIndicatorIconStyle = new IndicatorIconStyle();
		}
	}
	
	public class PreviewBean {
		public class PreviewIconStyle {
			public Icon mPreviewBorder;
			public Icon mPreviewBorderLight;
			public Icon mPreviewBordDel;
			public Icon mPreviewBorderDrag;
			public Icon mPreviewHome;
			public Icon mPreviewHomeLight;
			public Icon mPreviewDel;
			public Icon mPreviewDelLight;
			public Icon mPreviewAdd;
			public Icon mPreviewCrossNormal;
			public Icon mPreviewCrossPress;
			public PreviewIconStyle(){
				mPreviewBorder = new Icon();
				mPreviewBorderLight = new Icon();
				mPreviewBordDel = new Icon();
				mPreviewBorderDrag = new Icon();
				mPreviewHome = new Icon();
				mPreviewHomeLight = new Icon();
				mPreviewDel = new Icon();
				mPreviewDelLight = new Icon();
				mPreviewAdd = new Icon();
				mPreviewCrossNormal = new Icon();
				mPreviewCrossPress = new Icon();
			}
		}
		
		public PreviewIconStyle mPreviewIconStyle;
		
		public PreviewBean(){
			mPreviewIconStyle = new PreviewIconStyle();
		}
		
	}
	
	public class TrashCan
	{
		public Icon mTrashCanIcon;
		public TrashCan(){
			mTrashCanIcon = new Icon();
		}
	}
	public class WorkSpaceEditorIcon
	{
		public Icon mSortByLetter;
		public Icon mSortByRate;
		public WorkSpaceEditorIcon(){
			mSortByLetter = new Icon();
			mSortByRate = new Icon();
		}
	}
//	代表桌面的背景图片，它仅仅是一个标识符，需要到图片资源中去获得
    public String mDeskWallpaper;
    /**
     * The constructor sets neither this fill value nor the scroll flag, so they stay 0 and false
     * until assigned.
     */
    public int mWallpaperFill;
    public boolean mScollWallpaper;
    
    /**
     * 桌面界面
     */
    public ScreenBean mScreenBean;
    
    /**
     * 桌面dock条
     */
    public DockBean mDockBean;
    
    /**
     * 桌面屏幕指示符
     */
    public IndicatorBean mIndicatorBean;
    
    /**
     * 桌面预览界面
     */
    public PreviewBean mPreviewBean;
    
    public WorkSpaceEditorIcon mWorkSpaceEditorIcon; 
    
    /***
     * 桌面默认字体
     */
    public Font mDeskDefaultFont;
    
    public TrashCan mTrashCan;
    
    
//	桌面字体风格
	public Font mDeskFont;
	
	/**
	 * Sets the bean type tag to 3 and creates each nested section; mDeskFont and mDeskDefaultFont
	 * get two separate Font objects, so changing one does not change the other.
	 */
	public DeskThemeBean(String pkgName) {
		super(pkgName);
		mBeanType = 3;
		mScreenBean = new ScreenBean();
		mDockBean = new DockBean();
		mIndicatorBean = new IndicatorBean();
		mPreviewBean = new PreviewBean();
		mWorkSpaceEditorIcon = new WorkSpaceEditorIcon();
		mDeskFont = new Font();
		mTrashCan = new TrashCan();
		mDeskDefaultFont = new Font();
	}
}
