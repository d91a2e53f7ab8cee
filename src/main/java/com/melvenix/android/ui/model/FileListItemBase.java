package com.melvenix.android.ui.model;

/**
 * A row of a file list.
 */
public abstract class FileListItemBase {

    /** Drawn as a cell of the image grid rather than a full-width row. */
    public abstract boolean isGridItem();
}
