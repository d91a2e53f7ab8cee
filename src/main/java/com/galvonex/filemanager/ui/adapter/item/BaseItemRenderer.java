/*
 * Shared base for the folder and file row delegates. It holds the activity, the callback that
 * receives row taps, and the FEConfig handed back with each tap. getItemCount asks the callback
 * for the list size so a subclass can tell whether a row is the last one, and reports 0 when there
 * is no callback.
 */
package com.galvonex.filemanager.ui.adapter.item;

import android.app.Activity;

import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileItemCallback;

public abstract class BaseItemRenderer<T extends FileItem> implements ItemDelegate<T> {

    protected Activity mAct;
    FileItemCallback listener;
    FEConfig config;

    BaseItemRenderer(Activity mAct, FileItemCallback listener, FEConfig config) {
        this.mAct = mAct;
        this.listener = listener;
        this.config = config;
    }

    int getItemCount() {
        if (listener != null) {
            return listener.getDataCount();
        } else {
            return 0;
        }
    }
}
