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

import com.melvenix.android.dao.PersonDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.GroupMemberResult;
import com.galvonex.group.member.AddMemberLauncher;
import com.galvonex.utils.RxUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.k;
import io.reactivex.l;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the member list with managers pinned at the top under the administrator label, and
 * handles adding members or spinning off a new group.
 */
public class LookMemberViewModel extends AbsGroupMemberViewModel {
    private static final String TAG = "LookMemberViewModel";
    private List<PersonDetail> managerMembers = new ArrayList<>();
    private GroupMemberOperator operator;
    private MutableLiveData<Integer> memberCount = new MutableLiveData<>();
    private MutableLiveData<Boolean> rightBtnVisible = new MutableLiveData<>();
    private MutableLiveData<Intent> intentResult = new MutableLiveData<>();
    /**
     * Resolved once when the view model is created and reused for every manager row.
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
    protected MemberCallback getMemberCallback() {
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

    void openAddMembers(Activity activity) {
        boolean outGroup = false;
        // For groupType 2, members are added to this group (1111); for any other type, a new group
        // is created from the current and picked members (1112).
        if (getGroup().groupType == 2) {
            outGroup = true;
        }
        AddMemberLauncher.launch(activity, getGroup(), outGroup ? 1111 : 1112, outGroup);
    }


    /**
     * Returns true only for the two request codes this class starts itself.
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
                        l<GroupMemberResult> s = new l<GroupMemberResult>() {
                            @Override
                            public void subscribe(k<GroupMemberResult> emitter) throws Exception {
                                // Managers are taken out before sorting and put back at the front
                                // afterwards, so they stay above every section.
                                List<PersonDetail> listContacts = new ArrayList<>(memberList);
                                listContacts.removeAll(managerMembers);
                                for (PersonDetail p : contacts) {
                                    preparePerson(p);
                                }
                                listContacts.addAll(contacts);
                                sort(listContacts);
                                // Sections are built before the managers are reinserted, so the
                                // managers are not counted in any letter section.
                                Pair pair = buildSections(listContacts);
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
                                getResultData().setValue(result);
                                // postValue is used here because the size may be published off the
                                // main thread, and it counts the managers too.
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

    private class ManagerFirstCallback extends DefaultMemberCallback {
        @Override
        public boolean interceptMember(PersonDetail detail) {
            // A manager is taken out of the sorted list and kept aside, to be put back at the top
            // in onMembersReady.
            if (getGroup().isManager(detail.id)) {
                detail.sortLetter = adminLabel;
                managerMembers.add(detail);
                return true;
            }
            return super.interceptMember(detail);
        }

        @Override
        public void onGroupLoaded(Group group, List<PersonDetail> list) {
            super.onGroupLoaded(group, list);
            operator.setGroup(group);
            // Adds one for the current user; a null participant list still gives 1.
            memberCount.postValue(group.paticipant == null ? 1 : group.paticipant.size() + 1);
            // The add button shows when the current user is the manager, or when anyone may add
            // members.
            rightBtnVisible.postValue(group.isGroupManagerIsMe() || !group.isOnlyManagerCanAddMember());
            // Cleared before the new load, so a reload does not list the same managers twice.
            managerMembers.clear();
            Me me = Me.get();
            PersonDetail meDetail = PersonDataHelper.getInstance().queryById(me.id);
            // Falls back to a record built from Me when the local database has no usable name.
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
            preparePerson(meDetail);
            // The current user goes to the manager group only when it is the group manager;
            // otherwise it joins the normal list to be sorted.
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
            // Managers are sorted among themselves and then put before everyone else.
            sort(managerMembers);
            list.addAll(0, managerMembers);
        }
    }
}
