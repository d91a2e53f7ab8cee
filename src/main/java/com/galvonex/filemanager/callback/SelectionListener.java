/*
 * Receives selection-state changes: edit-mode toggles, item checks together with their presenter,
 * cleared selections and select-all changes.
 */
package com.galvonex.filemanager.callback;

import com.galvonex.filemanager.loader.StoragePresenter;

public interface SelectionListener {
    void onEditModeChanged(boolean isSelect);
    void onItemChecked(boolean itemAll, StoragePresenter presenter);
    void onSelectionCleared();
    void onCheckAllChanged(boolean isSelectAll);
}
