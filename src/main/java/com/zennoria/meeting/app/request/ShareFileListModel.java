/*
 * Wraps a reply's shared-file list; getList swaps a missing list for an immutable empty one.
 */
package com.zennoria.meeting.app.request;

import java.util.Collections;
import java.util.List;

public class ShareFileListModel {
    private List<ShareFileModel> list;

    public List<ShareFileModel> getList() {
        if (list == null) {
            list = Collections.emptyList();
        }
        return list;
    }
}
