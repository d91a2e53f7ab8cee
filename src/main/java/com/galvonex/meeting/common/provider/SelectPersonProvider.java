package com.galvonex.meeting.common.provider;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Opens the host's people picker and hands back the chosen people.
 */
public interface SelectPersonProvider {

    interface SelectCallback {
        void onSuccess(List<PersonDetail> persons);
    }

    void selectGroupPersons(String groupId, int maxSelect, boolean showSelectAll, SelectCallback callback);

    void selectPersons(List<String> wbUserIds, int maxSelect, SelectCallback callback);

    void selectPersons(List<String> wbUserIds, SelectCallback callback);
}
