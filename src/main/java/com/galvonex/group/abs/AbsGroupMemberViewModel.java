/*
 * Loads the members of a group, of one user shown as a one-member group, or of a group handed in
 * directly, sorts them by pinyin, and publishes them with a section index through LiveData. It
 * also filters that list for keyword searches. load() picks the source from the state set by
 * setExternalGroup or setTarget and runs the work through AsyncRunner. Every source ends in
 * loadMembers, which applies the MemberCallback from createCallback, sorts, builds the index and
 * replaces allMembers. search reads allMembers, so it finds members only after a load has
 * delivered them. Subclasses change behaviour through createCallback, onLoaded, matchesExtra,
 * fillSortInfo and sort.
 */
package com.galvonex.group.abs;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.PinyinUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtendedUserInfo;
import com.galvonex.utils.AsyncRunner;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsGroupMemberViewModel extends AndroidViewModel {
    private static final String TAG = "AbsGroupMemberViewModel";
    /**
     * Last loaded, sorted member list that search filters; loadMembers and buildResult clear and
     * refill this same list object rather than replacing the reference.
     */
    protected List<PersonDetail> allMembers = new ArrayList<>();
    private MutableLiveData<GroupMemberResult> memberResult = new MutableLiveData<>();
    private MutableLiveData<SearchResult> searchResult = new MutableLiveData<>();
    /**
     * Set to true when load has no source or the group or user is missing from the cache;
     * searchingState is set true after an empty search keyword and false once a keyword search
     * finishes.
     */
    private MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
    private MutableLiveData<Boolean> searchingState = new MutableLiveData<>();
    private String groupId;
    private String userId;
    private Group currentGroup;
    private Group externalGroup;
    /**
     * Extra info for external-group members, keyed by wbUserId. It is only filled for external
     * groups, so it is null until one is loaded, and it is not reset by later loads of other
     * groups.
     */
    private HashMap<String, ExtendedUserInfo> extGroupInfos;

    public AbsGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Runs inside an AsyncRunner subscription and builds the list in a fixed order. First the
     * callback's fillMembers may add entries to the empty list. Then each participant not rejected
     * by shouldSkip gets sort info and is appended. Finally the whole list is sorted and indexed.
     * Entries added by fillMembers do not pass through fillSortInfo here, but the comparator in
     * sort fills it in for any entry lacking sortLetter or pinyin.
     */
    private void loadMembers(Group group, ObservableEmitter<GroupMemberResult> emitter,MemberCallback callback) {
        currentGroup = group;
        if(currentGroup.isExtGroup()){
            PersonDao pd=PersonDao.getInstance();
            extGroupInfos = new HashMap<>();
            for (PersonDetail ext : pd.getExtPersonMap(group).values()) {
                ExtendedUserInfo info = new ExtendedUserInfo();
                info.teamName = ext.company_name;
                info.workStatus = ext.workStatus;
                extGroupInfos.put(ext.wbUserId, info);
            }
        }
        List<PersonDetail> members = new ArrayList<>();
        callback.fillMembers(group,members);
        for (PersonDetail memberItem : group.paticipant) {
            if(callback.shouldSkip(memberItem)){
                continue;
            }
            // The participant object itself is added, so fillSortInfo writes pinyin and sortLetter
            // onto the instance held by group.paticipant.
            PersonDetail copyItem = memberItem;
            fillSortInfo(copyItem);
            members.add(copyItem);
        }

        sort(members);

        Pair<String[], Map<String, Integer>> result = buildSectionIndex(members);
        // The section index was already built, so any reordering the callback does to this list is
        // not reflected in the section positions.
        callback.onMembersReady(members);
        allMembers.clear();
        allMembers.addAll(members);
        GroupMemberResult data = new GroupMemberResult(members, result.second, result.first, extGroupInfos);
        emitter.onNext(data);
        emitter.onComplete();
    }

    private void loadUserAsGroup(final MemberCallback callback) {
        AsyncRunner.execute(new io.reactivex.ObservableOnSubscribe<GroupMemberResult>() {
            @Override
            public void subscribe(ObservableEmitter<GroupMemberResult> emitter) throws Exception {
                PersonDetail p = Cache.getPersonById(userId);
                if (p == null) {
                    // postValue is used because this runs inside the subscription rather than in
                    // the Consumer, which uses setValue. Completing without onNext means the
                    // Consumer never runs and memberResult keeps its previous value.
                    emptyState.postValue(true);
                    emitter.onComplete();
                    return;
                }

                // Wrap the single user into a fake one-member group
                Group group = new Group();
                group.groupType = 1;
                group.isFake = true;
                group.groupName = p.name;
                group.paticipant = new ArrayList<>();
                group.paticipant.add(p);
                group.paticipantIds = new ArrayList<>();
                group.paticipantIds.add(p.id);
                // The user id also serves as the group id of the one-member group.
                group.groupId = AbsGroupMemberViewModel.this.userId;
                loadMembers(group, emitter,callback);

            }
        }, new Consumer<GroupMemberResult>() {
            @Override
            public void accept(GroupMemberResult result) throws Exception {
                memberResult.setValue(result);

            }
        });
    }

    private void loadGroupById(final MemberCallback callback) {
        AsyncRunner.execute(new io.reactivex.ObservableOnSubscribe<GroupMemberResult>() {
            @Override
            public void subscribe(ObservableEmitter<GroupMemberResult> emitter) throws Exception {
                Group group = Cache.loadGroup(groupId);
                if (group == null) {
                    emptyState.postValue(true);
                    emitter.onComplete();
                    return;
                }
                // The cached group carries only member ids; the members come from the person store.
                group.paticipant = PersonDao.getInstance().queryPersonsByIds(group.paticipantIds);

                loadMembers(group, emitter, callback);

            }
        }, new Consumer<GroupMemberResult>() {
            @Override
            public void accept(GroupMemberResult result) throws Exception {
                memberResult.setValue(result);
                onLoaded();
            }
        });
    }
    private void loadExternalGroup(final MemberCallback callback) {
        AsyncRunner.execute(new io.reactivex.ObservableOnSubscribe<GroupMemberResult>() {
            @Override
            public void subscribe(ObservableEmitter<GroupMemberResult> emitter) throws Exception {
                // Uses whatever setExternalGroup stored; load only takes this path when that group
                // is non-null.
                Group group = externalGroup;
                loadMembers(group, emitter, callback);
            }
        }, new Consumer<GroupMemberResult>() {
            @Override
            public void accept(GroupMemberResult result) throws Exception {
                memberResult.setValue(result);
            }
        });
    }
    public void setExternalGroup(Group group){
        this.externalGroup=group;
    }

    /**
     * Computes pinyin only when it is empty, so an existing pinyin is kept, then takes its first
     * letter, uppercased, as sortLetter. For example, pinyin "zhang san" gives "Z", a pinyin
     * starting with "3" gives "#", and an empty name gives pinyin "" and "#".
     */
    protected void fillSortInfo(PersonDetail p) {

        String firstLetter = "";
        if (TextUtils.isEmpty(p.pinyin)) {
            String pinyin = "";
            if (TextUtils.isEmpty(p.name)) {
                firstLetter = "#";
            } else {
                pinyin = PinyinUtil.toPinyin(p.name);
            }
            p.pinyin = pinyin;
        }
        if (!TextUtils.isEmpty(p.pinyin)) {
            if (TextUtils.isEmpty(firstLetter)) {
                firstLetter = p.pinyin.toUpperCase().substring(0, 1);
            }
        }

        // Only a single ASCII capital is kept as a section; digits, symbols and any other first
        // character fall into "#".
        if (firstLetter.matches("[A-Z]")) {
            p.sortLetter = firstLetter;
        } else {
            p.sortLetter = "#";
        }
    }

    /**
     * Helper for subclasses that assemble a result outside loadMembers: it replaces allMembers the
     * same way, so search sees the new list, and attaches the current extGroupInfos.
     */
    protected GroupMemberResult buildResult(List<PersonDetail> members, Pair<String[], Map<String, Integer>> pair) {
        allMembers.clear();
        allMembers.addAll(members);
        return new GroupMemberResult(members, pair.second, pair.first, extGroupInfos);
    }
    /**
     * Sources are tried in priority order: a group from setExternalGroup, then a non-empty
     * groupId, then a non-empty userId. With none of these, emptyState is set immediately. Each
     * load gets a fresh callback from createCallback.
     */
    public final void load() {
        if(externalGroup!=null){
            loadExternalGroup(createCallback());
        }
        else if (!TextUtils.isEmpty(groupId))
            loadGroupById(createCallback());
        else if (!TextUtils.isEmpty(userId))
            loadUserAsGroup(createCallback());
        else
            emptyState.setValue(true);
    }

    public MutableLiveData<GroupMemberResult> getMemberResult() {
        return memberResult;
    }

    public MutableLiveData<SearchResult> getSearchResult() {
        return searchResult;
    }

    public MutableLiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public MutableLiveData<Boolean> getSearchingState() {
        return searchingState;
    }

    /**
     * Override to skip, pre-add or post-process members; the default changes nothing.
     */
    protected MemberCallback createCallback() {
        return new NoOpMemberCallback();
    }

    /**
     * Hooks called by loadMembers in the order fillMembers, then shouldSkip for each participant,
     * then onMembersReady with the sorted list.
     */
    public interface MemberCallback {
        @WorkerThread
        boolean shouldSkip(PersonDetail p);

        @WorkerThread
        void fillMembers(Group group, List<PersonDetail> members);

        @WorkerThread
        void onMembersReady(List<PersonDetail> members);
    }

    /**
     * An inner, non-static class, so each instance holds its enclosing view model. The protected
     * constructor lets subclasses extend it and override only the hooks they need.
     */
    public class NoOpMemberCallback implements MemberCallback {
        protected NoOpMemberCallback() {
            super();
        }

        @Override
        public boolean shouldSkip(PersonDetail p) {
            return false;
        }

        @Override
        public void fillMembers(Group group, List<PersonDetail> members) {

        }

        @Override
        public void onMembersReady(List<PersonDetail> members) {

        }
    }

    /**
     * Runs in the result Consumer after memberResult is set; only the groupId load path calls it.
     */
    protected void onLoaded() {

    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * When both values are given, load uses groupId whenever it is non-empty and ignores userId.
     */
    public void setTarget(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    /**
     * Extra match rule for search, tried only after the name and pinyin checks fail; the default
     * matches nothing.
     */
    protected boolean matchesExtra(PersonDetail item, String keyword) {
        return false;
    }

    /**
     * Maps each sortLetter to the position of its first member, so the list must already be sorted
     * with each letter's members contiguous. Example: letters A, A, B, # give {A=0, B=2, #=3} and
     * sections [A, B, #]. The LinkedHashMap keeps first-seen order for the section array.
     */
    protected Pair<String[], Map<String, Integer>> buildSectionIndex(List<PersonDetail> members) {

        final Map<String, Integer> indexMap = new LinkedHashMap<>();

        for (int i = 0; i < members.size(); i++) {
            PersonDetail person = members.get(i);
            String section = person.sortLetter;
            if (!indexMap.containsKey(section)) {
                indexMap.put(section, i);
            }
        }

        return Pair.create(indexMap.keySet().toArray(new String[0]), indexMap);
    }

    /**
     * The keyword is trimmed and lowercased. An empty keyword returns all of allMembers at once
     * and sets searchingState true. Otherwise filtering runs through AsyncRunner, and the Consumer
     * sets searchingState false before publishing the matches.
     */
    public void search(String text) {
        final String keyword = text.trim().toLowerCase();
        if (TextUtils.isEmpty(keyword)) {
            searchResult.setValue(new SearchResult(allMembers));
            searchingState.setValue(Boolean.TRUE);
            return;
        }
        AsyncRunner.execute(new io.reactivex.ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                List<PersonDetail> result = new ArrayList<>();
                for (PersonDetail item : allMembers) {
                    boolean matches = false;
                    if (!TextUtils.isEmpty(item.name)) {
                        if (item.name.contains(keyword)) {
                            matches = true;
                        }
                    }
                    if (!matches) {
                        if (!TextUtils.isEmpty(item.pinyin)) {
                            // Spaces are removed before comparing, so pinyin "zhang san" matches
                            // keyword "zhangs".
                            if (item.pinyin.replace(" ", "").contains(keyword)) {
                                matches = true;
                            } else {
                                // The split is cached on the item, so later searches reuse it.
                                if (item.pinyins == null) {
                                    item.pinyins = item.pinyin.split(" ");
                                }
                                if (item.pinyins.length > 0) {
                                    // Match against the initials of each pinyin syllable
                                    StringBuilder builder = new StringBuilder();
                                    for (String sub : item.pinyins) {
                                        if (sub.length() > 0) {
                                            builder.append(sub.substring(0, 1));
                                        }
                                    }
                                    // Syllables "zhang" and "san" give "zs", which matches the
                                    // keywords "z", "s" or "zs".
                                    if (builder.indexOf(keyword) >= 0) {
                                        matches = true;
                                    }
                                }
                            }
                        }
                    }

                    if (!matches) {
                        matches = matchesExtra(item, keyword);
                    }

                    if (matches) {
                        result.add(item);
                    }
                }

                emitter.onNext(result);
                emitter.onComplete();
            }
        }, new Consumer<List<PersonDetail>>() {
            @Override
            public void accept(List<PersonDetail> personDetails) throws Exception {
                searchingState.setValue(Boolean.FALSE);
                searchResult.setValue(new SearchResult(personDetails));
            }
        });
    }

    /**
     * Sorts in place. The comparator fills missing sort info lazily and puts "#" entries after all
     * lettered ones. Otherwise it orders by lowercased pinyin, which keeps letter sections
     * alphabetical because sortLetter is the first pinyin letter. Example: "li", "an" and a "#"
     * entry with pinyin "3x" end up as "an", "li", "3x".
     */
    protected void sort(List<PersonDetail> members) {
        Comparator<PersonDetail> comparator = new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail o1, PersonDetail o2) {
                if (TextUtils.isEmpty(o1.sortLetter)
                        || TextUtils.isEmpty(o1.pinyin)) {
                    fillSortInfo(o1);
                }
                if (TextUtils.isEmpty(o2.sortLetter)
                        || TextUtils.isEmpty(o2.pinyin)) {
                    fillSortInfo(o2);
                }

                if (o1 == o2) {
                    return 0;
                }
                // Entries under "#" go after all lettered entries
                if (TextUtils.equals(o1.sortLetter, "#") && TextUtils.equals(o2.sortLetter, "#")) {

                } else {
                    if (TextUtils.equals(o1.sortLetter, "#")) {
                        return 1;
                    } else if (TextUtils.equals(o2.sortLetter, "#")) {
                        return -1;
                    }
                }

                return o1.pinyin.toLowerCase().compareTo(o2.pinyin.toLowerCase());
            }
        };

        Collections.sort(members, comparator);
    }
}
