/*
 * Carries one load result from the view model: the sorted members, the map from each section
 * letter to its first member position, and the ordered section letters. It also carries extra info
 * for external-group members keyed by wbUserId, which is null unless an external group has been
 * loaded.
 */
package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtendedUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberResult {
    private List<PersonDetail> members;
    private HashMap<String, ExtendedUserInfo> extGroupInfos;

    private Map<String, Integer> indexMap;
    private String[] sectionLetters;

    public GroupMemberResult(List<PersonDetail> members, Map<String, Integer> indexMap, String[] sectionLetters, HashMap<String, ExtendedUserInfo> extGroupInfos) {
        this.members = members;
        this.indexMap = indexMap;
        this.sectionLetters = sectionLetters;
        this.extGroupInfos=extGroupInfos;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }

    public Map<String, Integer> getIndexMap() {
        return indexMap;
    }

    public String[] getSectionLetters() {
        return sectionLetters;
    }
    public HashMap<String, ExtendedUserInfo> getExtGroupInfos(){
        return extGroupInfos;
    }
}
