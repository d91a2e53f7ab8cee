/*
 * Wraps the member list a search produced: either all loaded members or only the matches.
 */
package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class SearchResult {
    private List<PersonDetail> members;

    public SearchResult(List<PersonDetail> members) {
        this.members = members;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }
}
