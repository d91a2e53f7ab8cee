/*
 * Response whose BaseResponse payload is a list of T holding group history, plus the group id,
 * item count, request message id and a hasMore flag; the fields are public and can also be set
 * through setters.
 */
package com.galvonex.imsdk.model;

import java.util.List;

public class GroupHistoryResult<T> extends BaseResponse<List<T>> {
    public String groupId;
    public int count;
    public String requestMsgId;
    public boolean hasMore;

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRequestMsgId(String requestMsgId) {
        this.requestMsgId = requestMsgId;
    }

}
