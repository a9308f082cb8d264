/*
 * Reads a folder theme XML document and copies image names into a FolderThemeBean. The constructor
 * records which theme file the base parser should open, createThemeBean supplies the empty bean
 * for an identify value, and parseXml fills that bean. parseXml walks every pull event up to the
 * end of the document. Only Wallpaper elements with a recognised Identity attribute change the
 * bean, and each one hands its Image attribute to the setter that matches its Identity.
 */
package com.go.launcherpad.data.theme.parser;

import com.go.launcherpad.data.theme.ThemeConfig;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FolderThemeParser extends IParser{
	/** 节点 **/
	private static String WALLPAPER = "Wallpaper";
	/** 属性 **/
	private static String IDENTITY = "Identity";
	/** values **/
	private static String FOLDERICONBG = "FolderIconBg";
	private static String FOLDEROPENTOP = "FolderOpenTop";
	private static String FOLDERCLOSETOP = "FolderCloseTop";
	private static String FOLDERBOTTOMARROW = "FolderBottomArrow";
	private static String FOLDERTOPARROW = "FolderTopArrow";
	private static String FOLDERUSERFOLDERBG = "FolderUserFolderBg";
	private static String FOLDERUSERFOLDEREDIT = "FolderUserFolderEdit";
	private static String FOLDERUSERFOLDEREDITLIGHT = "FolderUserFolderEditLight";
	private static String FOLDERUSERFOLDEREDITTEXTBG = "FolderUserFolderEditTextBg";
	private static String PORTALRINGINNERHOLO = "PortalRingInnerHolo";
	private static String PORTALRINGOUTERHOLO = "PortalRingOuterHolo";
	/** 属性 **/
	private static String IMAGE = "Image";
	
	public FolderThemeParser(){
		// Sets the inherited file-name field so the base parser knows which theme file this parser
		// handles.
		this.mAutoParserFileName = ThemeConfig.FOLDERTHEMEFILENAME;
	}
	
	@Override
	public void parseXml(XmlPullParser parser, ThemeBean bean) {
		if (parser != null && bean != null) {
			// The cast requires a FolderThemeBean; any other ThemeBean subclass throws
			// ClassCastException here.
			FolderThemeBean theme = (FolderThemeBean) bean;
			try {
				int event = parser.next();
				while (event != XmlPullParser.END_DOCUMENT) {
					String attrName = parser.getName();
					// Text and document-start events have no name, so they are skipped without
					// touching the bean.
					if (attrName == null) {
						event = parser.next();
						continue;
					}
					if (attrName.equals(WALLPAPER)) {
						// On the closing Wallpaper tag this returns null, so no branch matches and
						// the end tag has no effect.
						String IdentityString = parser.getAttributeValue(null, IDENTITY);
						// An Identity outside these eleven values is ignored; if two Wallpaper
						// elements share an Identity, the setter is called again with the later
						// Image value.
						if (IdentityString != null && IdentityString.equals(FOLDERICONBG)) {
							theme.setFolderIconBgString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDEROPENTOP)) {
							theme.setFolderOpenTopString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDERCLOSETOP)) {
							theme.setFolderCloseTopString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDERBOTTOMARROW)) {
							theme.setFolderBottomArrowString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDERTOPARROW)) {
							theme.setFolderTopArrowString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDERUSERFOLDERBG)) {
							theme.setFolderUserFolderBgString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDERUSERFOLDEREDIT)) {
							theme.setFolderUserFolderEditString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDERUSERFOLDEREDITLIGHT)) {
							theme.setFolderUserFolderEditLightString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(FOLDERUSERFOLDEREDITTEXTBG)) {
							theme.setFolderUserFolderEditTextBgString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(PORTALRINGINNERHOLO)) {
							theme.setPortalRingInnerHoloString(parser.getAttributeValue(null, IMAGE));
						}
						else if (IdentityString != null && IdentityString.equals(PORTALRINGOUTERHOLO)) {
							theme.setPortalRingOuterHoloString(parser.getAttributeValue(null, IMAGE));
						}
					}
					// Every named event, whether it matched or not, must advance here, or the loop
					// would keep reading the same tag forever.
					event = parser.next();
				}
			} catch (XmlPullParserException e) {
				// A malformed document or read failure stops parsing here; setters already called
				// keep their values, and the exception is not rethrown.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected ThemeBean createThemeBean(String identify) {
		// Creates the empty bean, keyed by identify, that parseXml later fills.
		return new FolderThemeBean(identify);
	}

}
