package com.galvonex.search.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab of the search pages.
 */
public class SearchTabEntity implements CustomTabEntity {
    private final String title;

    public SearchTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
