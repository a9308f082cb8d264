package com.go.component.folder;

import com.go.data.FolderInfo;

/**
 * An open folder view; cell layouts leave such views out of their cell checks.
 */
public interface Folder {

	public FolderInfo getInfo();
}
