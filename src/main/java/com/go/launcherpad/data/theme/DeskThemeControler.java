/*
 * Resolves drawables, colors and resource ids for launcher UI pieces, preferring images and colors
 * from the applied theme and falling back to the app's bundled resources. Four theme beans, keyed
 * by the type codes 3, 6, 8 and 7, are fetched from ThemeManager into fields. The shared instance
 * loads all four through getAllThemeBeans, while the public constructor loads one type. Each
 * getter takes a bundled resource id plus a type code, finds the id in a switch over that bean's
 * fields, and loads the named image through ImageExplorer. The bundled resource is returned when
 * the bean is absent, the id is unmatched or the lookup yields nothing. Paired normal and pressed
 * images are combined into state lists by getStateListDrawable.
 */
package com.go.launcherpad.data.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.go.graphics.ImageExplorer;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.AppDrawerThemeBean;
import com.go.launcherpad.data.theme.bean.DeskThemeBean;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;
import com.go.utils.OutOfMemoryHandler;

/**
 * 默认主题控制类,用于获得主题的默认资源
 *
 */
public class DeskThemeControler {
	/**
	 * Context used for the bundled-resource fallbacks; for the shared instance it is the
	 * application context.
	 */
	private Context mContext;
	/**
	 * Source of the applied-theme flag and of the theme beans for each type code.
	 */
	private ThemeManager mThemeManager;
	/**
	 * Theme beans filled by getAllThemeBeans or initDeskThemeBean. Each stays null when no theme
	 * is applied or when the bean for its type code is missing or of another class. A null bean
	 * sends every lookup of its type to the bundled resources.
	 */
	private DeskThemeBean mDeskThemeBean;
	private ActionBarThemeBean mActionBarThemeBean;
	private AppDrawerThemeBean mAppDrawerThemeBean;
	private FolderThemeBean mFolderThemeBean;
	/**
	 * Loads theme images by name and maps image names to resource ids.
	 */
	private ImageExplorer mImageExplorer;
	
	/**
	 * Shared instance created lazily by getInstance; the public constructor builds separate
	 * instances outside it.
	 */
	private static DeskThemeControler sInstance = null;
	
	/**
	 * Cached icon glow and outline colors, with -1 meaning not yet resolved; see
	 * getIconGlowOrOutlineColor.
	 */
	private int mIconGlowColor = -1;
	private int mIconOutlineColor = -1;
	
	/**
	 * Used only by getInstance. It loads no beans, so the shared instance returns bundled
	 * resources until getAllThemeBeans is called.
	 */
	private DeskThemeControler(Context context) {
		mContext = context;
		mThemeManager = ThemeManager.getInstance(mContext);
		mImageExplorer = ImageExplorer.getInstance(mContext);
	}

	/**
	 * Builds a standalone instance holding only the bean for themeType, so lookups for any other
	 * type code fall back to bundled resources. mContext keeps the context as passed, while
	 * ImageExplorer receives the application context.
	 */
	public DeskThemeControler(Context context, int themeType) {
		mContext = context;
		mThemeManager = ThemeManager.getInstance(mContext);
		initDeskThemeBean(themeType);
		mImageExplorer = ImageExplorer.getInstance(mContext.getApplicationContext());
	}
	
	/**
	 * Synchronized so concurrent first calls create a single instance. The context of the first
	 * call wins and later contexts are ignored; called first from an activity, the stored context
	 * is that activity's application context.
	 */
	public static synchronized DeskThemeControler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DeskThemeControler(context.getApplicationContext());
		}
		return sInstance;
	}
	
	/**
	 * Refreshes all four beans from ThemeManager. The fields are nulled first, so after a switch
	 * to no theme, or to a theme lacking a bean, no bean from the previous theme survives. Call it
	 * after the applied theme changes; it does not reset the cached glow and outline colors.
	 */
	public void getAllThemeBeans() {
		mDeskThemeBean = null;
		mActionBarThemeBean = null;
		mAppDrawerThemeBean = null;
		mFolderThemeBean = null;
		if (mThemeManager.isApplyTheme()) {
			ThemeBean bean = mThemeManager.getThemeBean(3);
			// A bean of another class for this type code is ignored instead of causing a
			// ClassCastException.
			if (bean != null && bean instanceof DeskThemeBean) {
				mDeskThemeBean = (DeskThemeBean) bean;
			}
			
			bean = mThemeManager.getThemeBean(6);
			if (bean != null && bean instanceof ActionBarThemeBean) {
				mActionBarThemeBean = (ActionBarThemeBean) bean;
			}
			
			bean = mThemeManager.getThemeBean(8);
			if (bean != null && bean instanceof AppDrawerThemeBean) {
				mAppDrawerThemeBean = (AppDrawerThemeBean) bean;
			}
			
			bean = mThemeManager.getThemeBean(7);
			if (bean != null && bean instanceof FolderThemeBean) {
				mFolderThemeBean = (FolderThemeBean)bean;
			}
		}
	}
	
	/**
	 * Same reset as getAllThemeBeans, but only the bean for themeType is loaded; an unknown type
	 * code leaves all four null.
	 */
	private void initDeskThemeBean(int themeType) {
		mDeskThemeBean = null;
		mActionBarThemeBean = null;
		mAppDrawerThemeBean = null;
		mFolderThemeBean = null;
		if (mThemeManager.isApplyTheme()) {
			ThemeBean bean = null;
			
			switch (themeType) {
			case 3:
				bean = mThemeManager.getThemeBean(3);
				if (bean != null && bean instanceof DeskThemeBean) {
					mDeskThemeBean = (DeskThemeBean) bean;
				}
				break;
			case 6:
				bean = mThemeManager.getThemeBean(6);
				if (bean != null && bean instanceof ActionBarThemeBean) {
					mActionBarThemeBean = (ActionBarThemeBean) bean;
				}
				break;
			case 8:
				bean = mThemeManager.getThemeBean(8);
				if (bean != null && bean instanceof AppDrawerThemeBean) {
					mAppDrawerThemeBean = (AppDrawerThemeBean) bean;
				}
				break;
			case 7:
				bean = mThemeManager.getThemeBean(7);
				if (bean != null && bean instanceof FolderThemeBean) {
					mFolderThemeBean = (FolderThemeBean)bean;
				}
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Null when no theme is applied or when the desk bean was not loaded.
	 */
	public DeskThemeBean getDeskThemeBean() {
		return mDeskThemeBean;
	}
	
	/**
	 * Returns ImageExplorer's result for the name directly, with no bundled-resource fallback,
	 * unlike getDrawable.
	 */
	public Drawable getThemeResDrawable(String resName) {
		return mImageExplorer.getDrawable(resName);
	}
	
	/**
	 * Returns the theme's image for the bundled drawable resId within the section chosen by
	 * themeType, or else the bundled drawable. For example,
	 * getDrawable(R.drawable.dock_background, 3) with a desk bean loaded returns the dock
	 * background image named in that bean. The same id with type code 6 matches no case and
	 * returns the bundled dock background.
	 */
	public Drawable getDrawable(int resId, int themeType) {
		Drawable drawable = null;
		String drawableString;
		try {
			if (themeType == 3) {
				if (mDeskThemeBean != null) {
					// Ids not listed here leave drawable null, so they reach the bundled fallback
					// below.
					switch (resId) {
					case R.drawable.dock_background:
						drawableString = mDeskThemeBean.mDockBean.mDockIconStyle.mBackgroundIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.default_wallpaper:
						drawableString = mDeskThemeBean.mDeskWallpaper;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.indicator_normalbar:
						drawableString = mDeskThemeBean.mIndicatorBean.mIndicatorIconStyle.mUnCurrentIndicator.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.indicator_lightbar:
						drawableString = mDeskThemeBean.mIndicatorBean.mIndicatorIconStyle.mCurrentIndicator.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.sort_by_name_selector:
						drawableString = mDeskThemeBean.mWorkSpaceEditorIcon.mSortByLetter.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.sort_by_frequency_selector:
						drawableString = mDeskThemeBean.mWorkSpaceEditorIcon.mSortByRate.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.preview_home_btn:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewHome.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.preview_del_btn:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewDel.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.preview_bg_add:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewAdd.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.preview_home_btn_light:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewHomeLight.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.preview_del_btn_light:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewDelLight.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.preview_border:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBorder.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					// layout_background, layout_background_other and preview_border_light all map
					// to the same highlighted preview border image.
					case R.drawable.layout_background:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBorderLight.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.layout_background_other:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBorderLight.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.preview_border_light:
						drawableString = mDeskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBorderLight.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					default:
						break;
					}
				}
			} else if (themeType == 6) {
				if (mActionBarThemeBean != null) {
					switch (resId) {
					// Selector ids pair a default image and a click image into a pressed-state
					// drawable via getStateListDrawable.
					case R.drawable.action_custom_gesture_selector:
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGestrueBtnDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGestrueBtnClickIcon.mImage;
						// two is declared here and reused by the later cases of this switch, which
						// assign it before reading it. Moving or removing this case would need a
						// new declaration in the next case.
						Drawable two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_screen_menu_menu_selector:
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mMenuBtnDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mMenuBtnClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_screen_menu_apps_selector:
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAppDrawerBtnDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAppDrawerBtnClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_edit_add_selector:
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAddDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mAddClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_screen_search_normal_selector:
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGoogleBtnDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mGoogleBtnClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_screen_search_voice_selector:
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mVoiceBtnDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mDeskActionBtnIconStyle.mVoiceBtnClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					// The ids from here to the end of this switch, other than the app drawer
					// selectors, load a single image with no pressed state.
					case R.drawable.menu_bg:
						drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuBgIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.abs__action_item_divider:
						drawableString = mActionBarThemeBean.mActionDividLines.mActionDividLinesIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.abs__tab_indicator_holo:
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mTabBg.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.menu_divide_line:
						drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuLineIcon.mImage;
						
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.action_appdrawer_kill_selector:
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mCleanBtnDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mCleanBtnClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_appdrawer_menu_more:
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mMoreDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mMoreClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_appdrawer_sort_selector:
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mSortBtnDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mSortBtnClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_appdrawer_newfolder_selector:
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mNewFolderDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mNewFolderClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					case R.drawable.action_hide_app:
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mAppHideDefaultIcon.mImage;
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mActionBarThemeBean.mActionButton.mAPPActionBtnIconStyle.mAppHideClickIcon.mImage;
						two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					default:
						break;
					}
				}
			} else if (themeType == 8) {
				if (mAppDrawerThemeBean != null) {
					switch(resId) {
						// The app drawer and folder beans expose image names through getters
						// rather than fields. Each of those switch blocks declares its own two.
						case R.drawable.screen_preview_button_left:
							drawableString = mAppDrawerThemeBean.getScreenPreviewLBtnString();
							drawable = mImageExplorer.getDrawable(drawableString);
							drawableString = mAppDrawerThemeBean.getScreenPreviewLBtnLightString();
							Drawable two = mImageExplorer.getDrawable(drawableString);
							drawable = getStateListDrawable(drawable, two);
							break;
						case R.drawable.screen_preview_button_right:
							drawableString = mAppDrawerThemeBean.getScreenPreviewRBtnString();
							drawable = mImageExplorer.getDrawable(drawableString);
							drawableString = mAppDrawerThemeBean.getScreenPreviewRBtnLightString();
							two = mImageExplorer.getDrawable(drawableString);
							drawable = getStateListDrawable(drawable, two);
							break;
						case R.drawable.info:
							drawableString = mAppDrawerThemeBean.getInfoString();
							drawable = mImageExplorer.getDrawable(drawableString);
							break;
						case R.drawable.info_light:
							drawableString = mAppDrawerThemeBean.getInfoLightString();
							drawable = mImageExplorer.getDrawable(drawableString);
							break;
						case R.drawable.addtoscreen_bg_full:
							drawableString = mAppDrawerThemeBean.getAddToScreenBgFullString();
							drawable = mImageExplorer.getDrawable(drawableString);
							break;
					    case R.drawable.addtoscreen_selece:
							drawableString = mAppDrawerThemeBean.getAddToScreenSelectedString();
							drawable = mImageExplorer.getDrawable(drawableString);
							break;
					    case R.drawable.addtoscreen_bg:
							drawableString = mAppDrawerThemeBean.getAddToScreenBgString();
							drawable = mImageExplorer.getDrawable(drawableString);
							break;
						default:
							break;
					}	
				}
			} else if (themeType == 7) {
				if (mFolderThemeBean != null) {
					switch (resId) {
					case R.drawable.folder_icon_bg:
						drawableString = mFolderThemeBean.getFolderIconBgString();
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.folder_bottom_arrow:
						drawableString = mFolderThemeBean.getFolderBottomArrowString();
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.folder_top_arrow:
						drawableString = mFolderThemeBean.getFolderTopArrowString();
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.folder_userfolder_bg:
						drawableString = mFolderThemeBean.getFolderUserFolderBgString();
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.folder_userfolder_edittext_bg:
						drawableString = mFolderThemeBean.getFolderUserFolderEditTextBgString();
						drawable = mImageExplorer.getDrawable(drawableString);
						break;
					case R.drawable.folder_userfolder_edit_selector:
						drawableString = mFolderThemeBean.getFolderUserFolderEditString();
						drawable = mImageExplorer.getDrawable(drawableString);
						drawableString = mFolderThemeBean.getFolderUserFolderEditLightString();
						Drawable two = mImageExplorer.getDrawable(drawableString);
						drawable = getStateListDrawable(drawable, two);
						break;
					default:
						break;
					}
				}
			}
		}catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
		}
		

		// Fallback for a null bean, an unmatched id or a null image from ImageExplorer. It reads
		// the app's own resources, so resId must be a bundled drawable id.
		if (drawable == null) {
			drawable = mContext.getResources().getDrawable(resId);
		}
		return drawable;

	}
	
	/**
	 * Returns the themed color for the bundled color resId, or the bundled color. Zero marks no
	 * theme color, so a theme color of exactly 0 (transparent black) is replaced by the bundled
	 * value. A desk font color of 0xFF333333 for workspace_edit_text_color_press is returned as
	 * is.
	 */
	public int getColor(int resId, int themeType) {
		int color = 0;
		if (themeType == 3) {
			if (mDeskThemeBean != null) {
				switch (resId) {
				// Outline, glow, pressed edit text and ruler focus colors all come from the desk
				// font color; only the normal edit text color uses the default font color.
				case R.color.icon_outline_color:
					color = mDeskThemeBean.mDeskFont.mColor;
					break;
				case R.color.icon_glow_color:
					color = mDeskThemeBean.mDeskFont.mColor;
					break;
				case R.color.workspace_edit_text_color:
					color = mDeskThemeBean.mDeskDefaultFont.mColor;
					break;
				case R.color.workspace_edit_text_color_press:
					color = mDeskThemeBean.mDeskFont.mColor;
					break;
				case R.color.ruler_text_focus_color:
					color = mDeskThemeBean.mDeskFont.mColor;
					break;
				default:
					break;
				}
			}
		} else if (themeType == 6) {
			// The action bar section themes only the pressed tab text color.
			if (mActionBarThemeBean != null) {
				switch (resId) {
				case R.color.abs_tab_text_color_press:
					color = mActionBarThemeBean.mActionButton.mActionBarFont.mColor;
					break;
				default:
					break;
				}
			}

		} else if (themeType == 8) {
			// App drawer text colors come from the bean's getters for default and selected text.
			if (mAppDrawerThemeBean != null) {
				switch (resId) {
				case R.color.app_info_text_def_color:
					color = mAppDrawerThemeBean.getDefaultTextColor();
					break;
				case R.color.app_info_text_sel_color:
					color = mAppDrawerThemeBean.getSelectedTextColor();
					break;
				default:
					break;
				}
			}
		}
		
		// With a null context the method returns 0 instead of looking up the resource.
		if (color == 0 && mContext != null) {
			color = mContext.getResources().getColor(resId);
		}
		
		return color;
	}
	
	/**
	 * Returns the outline or glow color and caches the first resolved value in a field, so later
	 * calls skip the lookup; any other id returns -1. The -1 sentinel equals opaque white
	 * (0xFFFFFFFF), so a resolved white color is never seen as cached and is looked up again on
	 * every call. The cache survives getAllThemeBeans, so a theme change does not replace a color
	 * already cached.
	 */
	public int getIconGlowOrOutlineColor(int resId) {
		int color = -1;
		switch (resId) {
		case R.color.icon_outline_color:
			if (mIconOutlineColor == -1) {
				if (mDeskThemeBean != null) {
					mIconOutlineColor = mDeskThemeBean.mDeskFont.mColor;
				} else {
					// With neither a bean nor a context, the field stays -1 and -1 is returned.
					if (mContext != null) {
						mIconOutlineColor = mContext.getResources().getColor(resId);
					}
				}
			}
			color = mIconOutlineColor;
			break;
			
		case R.color.icon_glow_color:
			if (mIconGlowColor == -1) {
				if (mDeskThemeBean != null) {
					mIconGlowColor = mDeskThemeBean.mDeskFont.mColor;
				} else if (mContext != null) {
					mIconGlowColor = mContext.getResources().getColor(resId);
				} 
			}
			color = mIconGlowColor;
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Maps a bundled drawable id to the id of the theme's image resource, for callers that need an
	 * id rather than a Drawable. The theme id is looked up in the Resources returned by
	 * ImageExplorer.getDrawableResource. Only the desk (3) and action bar (6) sections have
	 * mappings; every other type code returns resId.
	 */
	public int getResourceId(int resId, int themeType) {
		String drawableString;
		int targetId = resId;
		Resources resources = ImageExplorer.getInstance(mContext).getDrawableResource();
		if (themeType == 3){
			if (mDeskThemeBean != null) {
				switch (resId) {
				case R.drawable.default_wallpaper:
					drawableString = mDeskThemeBean.mDeskWallpaper;
					// A null image name keeps targetId at resId.
					if(drawableString != null){
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}						
					break;
				case R.drawable.indicator_focus:
					drawableString = mDeskThemeBean.mIndicatorBean.mIndicatorIconStyle.mLineCurrentIndicator.mImage;
					if(drawableString != null){
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}						
					break;
				default:
					break;
				}
			}
		}else if (themeType == 6) {
			if (mActionBarThemeBean != null) {
				switch (resId) {
				case R.drawable.menuitem_theme:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuThemeIcon.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				case R.drawable.menuitem_preference:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuDeskSettingIcon.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				case R.drawable.menuitem_syssetting:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuSystemSettingIcon.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				case R.drawable.menuitem_notification:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuNotification.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				case R.drawable.menuitem_screenedit:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuDeskEditIcon.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				case R.drawable.menuitem_lockscreen:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuLockeditIcon.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				case R.drawable.menuitem_unlockscreen:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuUnLockeditIcon.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				case R.drawable.menuitem_fb:
					drawableString = mActionBarThemeBean.mActionMenu.mActionMenuIconStyle.mMenuFeedBackIcon.mImage;
					if(drawableString != null) {
						targetId = ImageExplorer.getInstance(mContext).getDrawableResourceId(resources, drawableString);
					}
					break;
				default:
					break;
				}
			}
			
		}
		// ImageExplorer's -1 result means the name had no resource, and the bundled id is returned
		// instead. A menu theme icon name that resolves to -1 yields R.drawable.menuitem_theme
		// back.
		return targetId != -1 ? targetId : resId;
	}
	
	/**
	 * Builds a drawable that shows two while pressed and one otherwise. StateListDrawable uses the
	 * first matching state, so the pressed entry must come before the wildcard. If the order were
	 * reversed, the wildcard would match every state and two would never show.
	 */
	public StateListDrawable getStateListDrawable(Drawable one, Drawable two) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, two);
		drawable.addState(StateSet.WILD_CARD, one);
		return drawable;
	}
	
	/**
	 * Builds a color list in which selected, pressed or focused views use selector and all other
	 * views use normal. The first matching row wins, so a view that is both selected and pressed
	 * still gets selector, and the wildcard row must stay last. getColorStateList(0xFFFF0000,
	 * 0xFF000000) renders a focused view red and an idle view black.
	 */
	public ColorStateList getColorStateList(int selector, int normal) {
		int[][] states = new int[][] {  
				new int[] {android.R.attr.state_selected},
	            new int[] { android.R.attr.state_pressed}, // pressed  
	            new int[] { android.R.attr.state_focused}, // focused
	            StateSet.WILD_CARD // empty
	    };
	    
		int[] colors = new int[] {selector, selector, selector, normal};
		ColorStateList colorlist = new ColorStateList(states,colors);
		return colorlist;
	}
}
