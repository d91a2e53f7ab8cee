package com.galvonex.search.entity;

import java.util.List;

/**
 * One page of search hits and whether the server has more.
 */
public class SearchResult {
    public List<SearchInfo> infoList;
    public boolean hasMore;
}
