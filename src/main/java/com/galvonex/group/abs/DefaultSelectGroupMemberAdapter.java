/*
 * Concrete SelectGroupMemberAdapter with nothing added, for screens that need only the base
 * check-mark behaviour, with or without a preselected list.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class DefaultSelectGroupMemberAdapter extends SelectGroupMemberAdapter {
    public DefaultSelectGroupMemberAdapter(Context context, List<PersonDetail> list) {
        super(context, list);
    }

    public DefaultSelectGroupMemberAdapter(Context context, List<PersonDetail> list, List<PersonDetail> selected) {
        super(context, list, selected);
    }
}
