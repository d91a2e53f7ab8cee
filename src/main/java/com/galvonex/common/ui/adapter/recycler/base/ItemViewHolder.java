package com.galvonex.common.ui.adapter.recycler.base;

/** TODO core */
public class ItemViewHolder {
}
