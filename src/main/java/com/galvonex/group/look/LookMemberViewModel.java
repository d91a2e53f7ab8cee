/*
 * Loads an existing group's members with managers listed first, and exposes the member count,
 * add-button visibility and a chat result intent as LiveData. The base class drives loading
 * through the callback from createCallback. ManagerFirstCallback sets managers aside, adds the
 * current user, and puts the sorted managers back on top once the rest are ready. managerMembers
 * is shared with the add-members path, which merges picked contacts into the non-manager members
 * and then prepends managers again. Selector results run through GroupMemberOperator.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.GroupMemberResult;
import com.galvonex.group.select2.GroupMemberSelector;
import com.galvonex.utils.RxUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class LookMemberViewModel extends AbsGroupMemberViewModel {
    private static final String TAG = "LookMemberViewModel";
    /**
     * Filled by ManagerFirstCallback during loading and read when picked contacts are merged after
     * an add.
     */
    private List<PersonDetail> managerMembers = new ArrayList<>();
    private GroupMemberOperator operator;
    private MutableLiveData<Integer> memberCount = new MutableLiveData<>();
    private MutableLiveData<Boolean> rightBtnVisible = new MutableLiveData<>();
    private MutableLiveData<Intent> intentResult = new MutableLiveData<>();
    /**
     * Read once when the view model is built.
     */
    private String adminLabel = ResourceUtils.getString(R.string.administrator);

    public LookMemberViewModel(@NonNull Application application) {
        super(application);
        operator = new GroupMemberOperator(application);
    }

    public static LookMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LookMemberViewModel.class);
    }

    @Override
    protected MemberCallback createCallback() {
        return new ManagerFirstCallback();
    }

    public MutableLiveData<Integer> getMemberCount() {
        return memberCount;
    }

    MutableLiveData<Boolean> getRightBtnVisible() {
        return rightBtnVisible;
    }

    MutableLiveData<Intent> getIntentResult() {
        return intentResult;
    }

    /**
     * Groups of type 2 use request code 1111, which adds to the existing group. All other types
     * use 1112, which creates a new group from the current members plus the picks.
     */
    void openAddMembers(Activity activity) {
        boolean outGroup = false;
        if (getCurrentGroup().groupType == 2) {
            outGroup = true;
        }
        GroupMemberSelector.startMemberSelect(activity, getCurrentGroup(), outGroup ? 1111 : 1112, outGroup);
    }


    /**
     * Returns true when the result belonged to one of the two request codes and was passed to the
     * operator. Results other than RESULT_OK return false.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1111) {
                operator.addMembers(data, new GroupMemberOperator.OnContactsPickedListener() {
                    @Override
                    public void onGroupResult(Group group, Intent data) {
                        intentResult.setValue(data);
                    }

                    @Override
                    public void onContactsPicked(final List<PersonDetail> contacts) {
                        ObservableOnSubscribe<GroupMemberResult> s = new ObservableOnSubscribe<GroupMemberResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<GroupMemberResult> emitter) throws Exception {
                                // Copies all members and drops the managers, so sorting and the
                                // section index cover only ordinary members. Managers are put back
                                // at the front afterwards.
                                List<PersonDetail> listContacts = new ArrayList<>(allMembers);
                                listContacts.removeAll(managerMembers);
                                for (PersonDetail p : contacts) {
                                    // Picked contacts need their sort info filled before sort can
                                    // place them among the existing members.
                                    fillSortInfo(p);
                                }
                                listContacts.addAll(contacts);
                                sort(listContacts);
                                Pair pair = buildSectionIndex(listContacts);
                                listContacts.addAll(0, managerMembers);
                                emitter.onNext(buildResult(listContacts, pair));
                                emitter.onComplete();
                            }
                        };
                        RxUtils.execute(s, new Consumer<GroupMemberResult>() {
                            @Override
                            public void accept(GroupMemberResult memberGroupResult) throws Exception {
                                onResult(memberGroupResult);
                            }

                            public void onResult(GroupMemberResult result) throws Exception {
                                getMemberResult().setValue(result);
                                // Here the count is the size of the rebuilt list, managers
                                // included.
                                memberCount.postValue(result.getMembers().size());
                            }
                        });
                    }
                });
                return true;
            } else if (requestCode == 1112) {
                operator.createGroupWithMembers(data, new GroupMemberOperator.OnGroupResultListener() {
                    @Override
                    public void onGroupResult(Group group, Intent data) {
                        intentResult.setValue(data);
                    }
                });
                return true;
            }
        }
        return false;
    }

    private class ManagerFirstCallback extends NoOpMemberCallback {
        @Override
        public boolean shouldSkip(PersonDetail detail) {
            // A manager gets the administrator label and is kept aside in managerMembers.
            // Returning true keeps it out of the main list.
            if (getCurrentGroup().isManager(detail.id)) {
                detail.sortLetter = adminLabel;
                managerMembers.add(detail);
                return true;
            }
            return super.shouldSkip(detail);
        }

        @Override
        public void fillMembers(Group group, List<PersonDetail> list) {
            super.fillMembers(group, list);
            operator.setGroup(group);
            // Adds one for the current user. For example, 4 participants give a count of 5, and a
            // null participant list gives 1.
            memberCount.postValue(group.paticipant == null ? 1 : group.paticipant.size() + 1);
            // The add button shows when the current user is the group manager, or when adding is
            // not restricted to managers.
            rightBtnVisible.postValue(group.isGroupManagerIsMe() || !group.isOnlyManagerCanAddMember());
            managerMembers.clear();
            Me me = Me.get();
            PersonDetail meDetail = PersonDao.getInstance().queryPersonById(me.id);
            // When the local database has no usable record for the current user, it builds a
            // minimal one from the Me profile.
            if (meDetail == null || TextUtils.isEmpty(meDetail.name)) {
                meDetail = new PersonDetail();
                meDetail.id = me.id;
                meDetail.name = me.name;
                meDetail.photoId = me.photoId;
                meDetail.photoUrl = me.photoUrl;
                meDetail.hasOpened = 1;
                meDetail.status = 3;
                meDetail.logoBitmap = me.logoBitmap;
            }
            fillSortInfo(meDetail);
            // The current user goes with the managers when they manage the group, and into the
            // ordinary list otherwise.
            if (group.isGroupManagerIsMe()) {
                meDetail.sortLetter = adminLabel;
                managerMembers.add(meDetail);
            } else {
                list.add(meDetail);
            }
        }

        @Override
        public void onMembersReady(List<PersonDetail> list) {
            super.onMembersReady(list);
            // Managers are sorted among themselves, then inserted at index 0, so they precede
            // every ordinary member.
            sort(managerMembers);
            list.addAll(0, managerMembers);
        }
    }
}
