/*
 * Gets and sets a flag saying whether folder elements need handling.
 */
package com.go.launcherpad.folderhandler;

/**
 * 
 * 是处理文件夹元素
 * 
 */
public interface FolderElementHandlingListener {
	
	boolean needHandleFolderElement();
	
	void setNeedHandleFolderElement(boolean value);
}
