package com.galvonex.search.home.event;

/**
 * Posted when the search box is cleared.
 */
public class EditClearEvent {
}
