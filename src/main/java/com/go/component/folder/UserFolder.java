/*
 * Contract of a folder view that reports the FolderInfo of the folder it shows.
 */
package com.go.component.folder;

import com.go.data.FolderInfo;

/**
 * A folder popup that items are dragged out of (CustomUserFolder).
 */
public interface UserFolder {

	public FolderInfo getInfo();
}
