package com.galvonex.ui.side;

/**
 * Tells the side index bar where a letter's section starts in the list.
 */
public interface SideIndexProvider {

    /**
     * Adapter position of the first row of the section named key (its index in the side bar), or
     * -1 when there is none.
     */
    int getSectionPosition(int index, String key);
}
