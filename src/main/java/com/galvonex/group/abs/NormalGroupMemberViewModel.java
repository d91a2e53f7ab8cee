/*
 * Concrete view model that uses every default hook. getInstance returns the instance scoped to the
 * activity, so the activity's fragments share one loaded member list.
 */
package com.galvonex.group.abs;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

public class NormalGroupMemberViewModel extends AbsGroupMemberViewModel {
    public NormalGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    public static NormalGroupMemberViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(NormalGroupMemberViewModel.class);
    }
}
