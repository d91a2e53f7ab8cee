package com.galvonex.common.ui.adapter.recycler.holder;

/** TODO core */
public class ItemViewHolder {
}
