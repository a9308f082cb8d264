/*
 * Declares one callback that hands a FolderRingAnimator to a container so that it can hide a
 * folder-accept indication.
 */
package com.go.component.folder;

public interface FolderCreateContainer {

	void hideFolderAccept(FolderRingAnimator ring);
}
