/*
 * Holds the picker's selected people, scoped to the activity through ViewModelProviders, so every
 * obtain call with the same activity gets the same instance. The list is either created empty on
 * first access or replaced by a PersonDao lookup of open IDs.
 */
package com.galvonex.group.select;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DefaultSelectGroupMemberViewModel extends AbsGroupMemberViewModel {
    private List<PersonDetail> selectedMembers;

    public DefaultSelectGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    public static DefaultSelectGroupMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(DefaultSelectGroupMemberViewModel.class);
    }

    /**
     * Returns the same list on each call until loadSelectedMembers replaces it, so callers never
     * receive null.
     */
    public List<PersonDetail> getSelectedMembers() {
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }

        return selectedMembers;
    }

    public void loadSelectedMembers(List<String> openIds) {
        // A null or empty ID list leaves the current selection as it is; any other list replaces
        // the selection rather than merging into it.
        if (CollectionUtils.isNotEmpty(openIds)) {
            selectedMembers = PersonDao.getInstance().findByOpenIds(openIds);
        }
    }
}
