/*
 * Member list adapter without selection: each row hides its checkbox and right-side icon, and
 * binding adds nothing beyond what the base adapter draws.
 */
package com.galvonex.group.look;

import android.content.Context;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class ReadOnlyGroupMemberAdapter extends AbsGroupMemberAdapter {
    public ReadOnlyGroupMemberAdapter(Context context, List<PersonDetail> list) {
        super(context, list);
    }

    @Override
    protected void initItemView(ItemViewHolder holder, ContactInfoHolder helper) {
        helper.setCheckBoxVisibility(View.GONE);
        helper.setRightIconVisibility(View.GONE);
    }

    @Override
    protected void bindMember(ItemViewHolder holder, ContactInfoHolder helper, PersonDetail detail, int position) {

    }
}
