package com.galvonex.checkin.util;

import android.text.TextUtils;

import com.galvonex.checkin.data.database.DASignOfflineData;

import java.util.List;

/**
 * 离线签到列表的查找
 */
public class CheckinListUtils {

    /**
     * @return 该 id 在列表中的位置，没有时为 -1
     */
    public static int indexOfId(List<DASignOfflineData> list, String id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).id, id)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
