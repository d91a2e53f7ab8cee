/*
 * Paging result whose list payload comes from BaseResponse. The count, limit, hasMore flag, update
 * time string, eid and id list are set through setters by whoever builds the result.
 */
package com.galvonex.imsdk.model;

import java.util.List;

/**
 * 分页的结果对象相对BaseResponse多了分页的参数
 */
public class PageResult<T> extends BaseResponse<List<T>> {
    private int count;
    private int limit;
    /**
     * Read through isHasMore; it defaults to false, so a result that was never filled reads as the
     * last page.
     */
    private boolean hasMore;
    private String updateTime;
    private String eid;
    private List<String> ids;

    public boolean isHasMore() {
        return hasMore;
    }

    public int getLimit() {
        return limit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public int getCount() {
        return count;
    }

    public String getEid() {
        return eid;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
