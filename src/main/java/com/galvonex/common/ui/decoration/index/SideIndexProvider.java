package com.galvonex.common.ui.decoration.index;

/**
 * A list sectioned by index letters: the section of each position, and the first position of a section.
 */
public interface SideIndexProvider {
    /**
     * The section name of the row at position, or null for rows outside any section.
     */
    String getGroupName(int position);

    /**
     * The adapter position of the first row of the section key (index is its place in the side index), or
     * -1.
     */
    int getSectionPosition(int index, String key);
}
