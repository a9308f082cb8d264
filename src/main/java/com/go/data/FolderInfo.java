/*
 * Base type for folder items, adding a title, an open flag and a creation time to ItemInfo. It
 * extends the column mapping for the "workspace" and "appdrawer" table keys. An app-drawer folder
 * titled with the default folder name stores no title, and reading back an empty title restores
 * that default. Static helpers fetch a folder by id from a map and replace any entry of the wrong
 * kind. getTitleCharacter returns the title, or its SortUtils conversion when it contains Chinese,
 * cached until the title changes.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.utils.SortUtils;

import java.util.HashMap;

/**
 * 文件夹类
 */
public abstract class FolderInfo extends ItemInfo{
	/** 文件夹可容纳的最大APP数量 */
    public static final int MAX_CONTAIN_NUM = 36;
    /** 标题 */
    public CharSequence title;

    /** 是否打开 */
    public boolean opened;
    
    /** 创建时间 */
    public long createDatetime; 

    /**
     * Cached converted title. It is computed on first use and recomputed when the title changes.
     */
    private String mChineseSpell = null;

    /** Title from which mChineseSpell was computed. */
    private String mChineseSpellSource = null;

	/**
	 * 文件夹的构造函数.
	 */
	public FolderInfo() {
		title = LauncherApplication.getInstance().getResources().getText(R.string.folder_name);
	}

	/**
	 * 文件夹的构造函数
	 * @param pInfo
	 */
	public FolderInfo(FolderInfo pInfo) {
		super(pInfo);
		// The default title is set first and replaced only when the source title is non-null;
		// refId is assigned here in addition to the super copy.
		title = LauncherApplication.getInstance().getResources().getText(R.string.folder_name);
		refId = pInfo.refId;
		 if(pInfo.title != null){
			 title = pInfo.title;
			 }
	}
	
	@Override
	public void writeObject(ContentValues vContentValues, String vSql) {
		// The superclass writes its shared columns first, and this method adds the folder-specific
		// ones.
		super.writeObject(vContentValues, vSql);
		
		if ("workspace".equals(vSql)) {
			//桌面分区
			vContentValues.put("refId", refId);
			String titleStr = title != null ? title.toString() : null;
			vContentValues.put("title",  titleStr);
		} else if ("appdrawer".equals(vSql)) { 
			//应用分区
			CharSequence defTitle =  LauncherApplication.getInstance().getResources().getText(R.string.folder_name);
			// Only a non-empty title that differs from the default name is written; otherwise the
			// "title" key is left out entirely.
			if(title != null && title.toString() != null && title.toString().length() != 0 && !title.equals(defTitle) ){
				vContentValues.put("title",  title.toString());
			}
			// isExist is always 1, and createDatetime goes into the "installDateTime" column.
			vContentValues.put("isExist", 1);
			vContentValues.put("installDateTime", createDatetime);
		}
	}

	@Override
	public void readObject(Cursor vCursor, String vSql) {
		super.readObject(vCursor, vSql);
		if ("workspace".equals(vSql)) {
			//桌面分区
			refId = vCursor.getLong(vCursor.getColumnIndex("refId"));
			title = vCursor.getString(vCursor.getColumnIndex("title"));
		} else if ("appdrawer".equals(vSql)) {
			//应用分区
			title = vCursor.getString(vCursor.getColumnIndex("title"));
			// A null or empty stored title becomes the default name, which matches writeObject
			// leaving default titles out.
			if(title == null || title.toString() == null || title.toString().length() == 0)
			{
				title = LauncherApplication.getInstance().getResources().getText(R.string.folder_name);
			}
			createDatetime = vCursor.getLong(vCursor.getColumnIndex("installDateTime"));
		}
	}
	
	/**
	 * 在HashMap中查找文件夹，找不到则新建
	 *
	 * @param folders
	 * @param id
	 * @return
	 */
	public static UserFolderInfo findOrMakeUserFolder(HashMap<Long, FolderInfo> folders, long id) {
		FolderInfo folderInfo = folders.get(id);
		// An entry of the other folder class is replaced in the map by a new empty folder under
		// the same id.
		if (folderInfo == null || folderInfo instanceof UserFolderInfo == false) {
			folderInfo = new UserFolderInfo();
			folders.put(id, folderInfo);
		}
		return (UserFolderInfo) folderInfo;
	}
	
    /**
	 * 在HashMap中查找实时文件夹，找不到则新建
	 *
	 * @param folders
	 * @param id
	 * @return
	 */
	public static LiveFolderInfo findOrMakeLiveFolder(HashMap<Long, FolderInfo> folders, long id) {
		FolderInfo folderInfo = folders.get(id);
		if (folderInfo == null || folderInfo instanceof LiveFolderInfo == false) {
			folderInfo = new LiveFolderInfo();
			folders.put(id, folderInfo);
		}
		return (LiveFolderInfo) folderInfo;
	}
	
	public String getTitleCharacter() {
		String returnStr = null;
		if (title != null) {
			returnStr = title.toString();
			if (SortUtils.isContainsChinese(returnStr)) {
				// The conversion is recomputed only when nothing is cached or the title has
				// changed since the last conversion.
				if(mChineseSpell == null || !returnStr.equals(mChineseSpellSource)){
					mChineseSpell = SortUtils.convertCharacterToChinese(returnStr);
					mChineseSpellSource = returnStr;
				}
				returnStr = mChineseSpell;
			}
		}else{
			// A null title clears the cached conversion and returns null.
			mChineseSpell = returnStr;
		}
		return returnStr;
	}
}
