/*
 * Sends a member removal to the server for the view model's current group and publishes the
 * outcome as an Intent through LiveData. Only success produces a value; RemoveGroupMemberActivity
 * observes it and returns it as its result.
 */
package com.galvonex.group.remove;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.look.GroupMemberOperator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 删除群成员视图模型
 *
 */
public class RemoveGroupMemberViewModel extends AbsGroupMemberViewModel {

    private MutableLiveData<Intent> resultLiveData = new MutableLiveData<>();
    private GroupMemberOperator memberManager;

    public RemoveGroupMemberViewModel(@NonNull Application application) {
        super(application);
        memberManager = new GroupMemberOperator(application);
    }

    public static RemoveGroupMemberViewModel getInstance(FragmentActivity activity) {
        // Scoped to the activity, so the same instance survives configuration changes for as long
        // as that activity lives.
        return ViewModelProviders.of(activity).get(RemoveGroupMemberViewModel.class);
    }

    public MutableLiveData<Intent> getResultLiveData() {
        return resultLiveData;
    }

    void remove(List<PersonDetail> removing) {
        // Collected into a set, so a person listed twice is sent only once.
        Set<String> removingIds = new HashSet<>();
        for (PersonDetail p : removing) {
            removingIds.add(p.id);
        }

        memberManager.removeMembers(getCurrentGroup().groupId,
                removingIds,
                new GroupMemberOperator.OnMembersRemovedListener() {
                    @Override
                    public void onMembersRemoved() {
                        Intent intent = new Intent();
                        intent.putExtra("isDeleteMember", true);
                        intent.putExtra("groupChangeId", getCurrentGroup().groupId);
                        // LiveData.setValue must run on the main thread, so the removal listener
                        // is expected to be called there.
                        resultLiveData.setValue(intent);
                    }
                }
        );
    }
}
