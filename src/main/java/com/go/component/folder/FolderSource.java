package com.go.component.folder;

/**
 * Marks a view that holds folder icons (the dock layout).
 */
public interface FolderSource {
}
