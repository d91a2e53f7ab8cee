package com.galvonex.ui.common;

/** TODO core */
public class CommonListItem {
}
