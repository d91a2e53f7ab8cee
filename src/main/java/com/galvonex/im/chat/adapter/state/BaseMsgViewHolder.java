package com.galvonex.im.chat.adapter.state;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Base of the content holders of chat rows; the row frame adds itemView into its bubble. */
public class BaseMsgViewHolder extends RecyclerView.ViewHolder {

    public BaseMsgViewHolder(View itemView) {
        super(itemView);
    }
}
