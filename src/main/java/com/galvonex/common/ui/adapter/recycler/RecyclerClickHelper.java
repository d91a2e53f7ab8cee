package com.galvonex.common.ui.adapter.recycler;

/** TODO core */
public class RecyclerClickHelper {
}
