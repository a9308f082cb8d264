/*
 * Reads the desk theme XML and writes the wallpaper name, icon image names and two font colors
 * directly into the nested fields of a DeskThemeBean. createThemeBean builds the bean for a
 * package, and parseXml fills it event by event. A Desk element supplies the wallpaper through its
 * Wallpaper attribute. Icon elements are routed by their Identity attribute to one image field in
 * the dock, preview, indicator, workspace editor or trash can groups, and Font elements are routed
 * to one of two color fields. Any exception ends the scan and is printed, and fields already
 * written keep their values.
 */
package com.go.launcherpad.data.theme.parser;

import android.graphics.Color;

import com.go.launcherpad.data.theme.ThemeConfig;
import com.go.launcherpad.data.theme.bean.DeskThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

import org.xmlpull.v1.XmlPullParser;

/** 
 * <br>描述:解析桌面
 */
public class DeskThemeParser extends IParser{
	/**
	 * DESK, ICON and FONT are element names; WALLPAPER, IDENTITY, IMAGE and COLOR are attribute
	 * names. The rest are Identity values.
	 */
	private static String DESK = "Desk";
	private static String WALLPAPER = "Wallpaper";
	private static String ICON = "Icon";
	private static String IDENTITY = "Identity";
	private static String DOCKBG = "Dockbg";
	private static String IMAGE = "Image";
	private static String FONT = "Font";
	private static String COLOR = "Color";
	/**
	 * Identity values for Icon elements. Each one maps to exactly one mImage field in the bean.
	 */
	private static String PREVIEWBORDER = "PreviewBorder";
	private static String PREVIEWBORDERLIGHT = "PreviewBorderLight";
	private static String PREVIEWBORDDEL = "PreviewBordDel";
	private static String PREVIEWBORDERDRAG = "PreviewBorderDrag";
	private static String PREVIEWHOME = "PreviewHome";
	private static String PREVIEWHOMELIGHT = "PreviewHomeLight";
	private static String PREVIEWDEL = "PreviewDel";
	private static String PREVIEWDELLIGHT = "PreviewDelLight";
	private static String PREVIEWADD = "PreviewAdd";
	private static String PREVIEWCROSSNORMAL = "PreviewCrossNormal";
	private static String PREVIEWCROSSPRESS = "PreviewCrossPress";
	private static String CURRENTINDICATOR = "CurrentIndicator";
	private static String UNCURRENTINDICATOR = "UnCurrentIndicator";
	private static String CURRENTLINEINDICATOR = "CurrentLineIndicator";
	private static String UNCURRENTLINEINDICATOR = "UnCurrentLineIndicator";
	private static String SORTBYLETTER = "SortByLetter";
	private static String SORTBYRATE = "SortByRate";
	/**
	 * Identity values for Font elements. They select either the desk color or the default text
	 * color.
	 */
	private static String DESKCOLOR = "DeskColor";
	private static String DEFAULTTEXTCOLOR = "DefaultTextColor";
	private static String TRASHCAN = "TrashCan";
	/**
	 * 设置解析文件名
	 */
	public DeskThemeParser() {

		// Ties this parser to the desk theme file name held in the inherited field.
		mAutoParserFileName = ThemeConfig.DESKTHEMEFILENAME;
	}
	
	@Override
	public void parseXml(XmlPullParser parser, ThemeBean themeBean) {
		// instanceof is false for null, so both a null bean and a bean of another type are ignored
		// silently.
		if (parser != null) {
			DeskThemeBean deskThemeBean = null;
			if (themeBean instanceof DeskThemeBean) {
				deskThemeBean = (DeskThemeBean) themeBean;
			}
			if (deskThemeBean != null) {
				try {
					while (parser.next() != XmlPullParser.END_DOCUMENT) {
						String tag = parser.getName();
						// value is reused within each branch: first it holds the Identity, then
						// the Image or Color attribute that Identity selects.
						String value = null;
						if (tag != null) {
							if (tag.equals(DESK)) {
								// Only a present Wallpaper attribute overwrites mDeskWallpaper, so
								// a Desk element without that attribute leaves the earlier value
								// in place.
								value = parser.getAttributeValue(null, WALLPAPER);
								if (value != null) {
									deskThemeBean.mDeskWallpaper = String.valueOf(value);
								}
								continue;
							} else if (tag.equals(ICON)) {
								// An Icon element with no Identity, or with an Identity not listed
								// below, is ignored.
								value = parser.getAttributeValue(null, IDENTITY);
								if (value != null) {
									if (value.equals(DOCKBG)) {
										// Unlike the Desk branch, Image is not null-checked, and
										// String.valueOf(null) yields the four-letter text "null".
										// Example: <Icon Identity="Dockbg" Image="dock"/> sets the
										// dock background image to "dock".
										value = parser.getAttributeValue(null, IMAGE);
										// The nested objects in this chain are not created here;
										// the bean must already hold them when parseXml runs.
										deskThemeBean.mDockBean.mDockIconStyle.mBackgroundIcon.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWHOME)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewHome.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWHOMELIGHT)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewHomeLight.mImage = String.valueOf(value);
										continue;
									}  else if (value.equals(PREVIEWDEL)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewDel.mImage = String.valueOf(value);
										continue;
									}  else if (value.equals(PREVIEWDELLIGHT)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewDelLight.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(CURRENTINDICATOR)) {
										// The indicator group holds four images: current and
										// non-current for both the dot style and the line style.
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mIndicatorBean.mIndicatorIconStyle.mCurrentIndicator.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(UNCURRENTINDICATOR)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mIndicatorBean.mIndicatorIconStyle.mUnCurrentIndicator.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(CURRENTLINEINDICATOR)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mIndicatorBean.mIndicatorIconStyle.mLineCurrentIndicator.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(UNCURRENTLINEINDICATOR)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mIndicatorBean.mIndicatorIconStyle.mLineUnCurrentIndicator.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWBORDER)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBorder.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWBORDERLIGHT)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBorderLight.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWBORDDEL)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBordDel.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWBORDERDRAG)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewBorderDrag.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWADD)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewAdd.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWCROSSNORMAL)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewCrossNormal.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(PREVIEWCROSSPRESS)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mPreviewBean.mPreviewIconStyle.mPreviewCrossPress.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(SORTBYLETTER)) {
										// SortByLetter and SortByRate fill the workspace editor
										// icon group instead of the preview group.
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mWorkSpaceEditorIcon.mSortByLetter.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(SORTBYRATE)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mWorkSpaceEditorIcon.mSortByRate.mImage = String.valueOf(value);
										continue;
									} else if (value.equals(TRASHCAN)) {
										value = parser.getAttributeValue(null, IMAGE);
										deskThemeBean.mTrashCan.mTrashCanIcon.mImage = String.valueOf(value);
										continue;
									}
								}
							} else if (tag.equals(FONT)) {
								value = parser.getAttributeValue(null, IDENTITY);
								if (value != null) {
									if (value.equals(DESKCOLOR)) {
										// The color is parsed only when present, so a Font element
										// without Color keeps the previous value. For example,
										// "#80000000" becomes 0x80000000, which is
										// half-transparent black.
										value = parser.getAttributeValue(null, COLOR);
										if (value != null) {
											deskThemeBean.mDeskFont.mColor = Color.parseColor(value);
										}
										continue;
									} else if (value.equals(DEFAULTTEXTCOLOR)) {
										value = parser.getAttributeValue(null, COLOR);
										if (value != null) {
											deskThemeBean.mDeskDefaultFont.mColor = Color.parseColor(value);
										}
										continue;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Catching Exception also covers the IllegalArgumentException from
					// Color.parseColor, so a malformed color ends the scan here instead of
					// propagating to the caller.
					e.printStackTrace();
				} 				
			}
		}
	}

	@Override
	protected ThemeBean createThemeBean(String packageName) {

		// Returns a new, unfilled bean for the package; parseXml accepts it because it passes the
		// instanceof test.
		return new DeskThemeBean(packageName);
	}
}
