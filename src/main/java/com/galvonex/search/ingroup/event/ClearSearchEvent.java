package com.galvonex.search.ingroup.event;

/**
 * Asks the search screen to show (View.VISIBLE) or hide its quick-search buttons.
 */
public class ClearSearchEvent {
    public final int visibility;

    public ClearSearchEvent(int visibility) {
        this.visibility = visibility;
    }
}
