package com.galvonex.meeting.common.provider;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Person look-ups of the host: local ones return at once, load and fetch call back.
 */
public interface PersonService {

    interface PersonDetailCallback {
        void onPersonLoaded(PersonDetail personDetail);
    }

    interface PersonListCallback {
        void onSuccess(List<PersonDetail> persons);
    }

    void loadPersonDetail(String personId, PersonDetailCallback callback);

    void fetchPersons(String wbUserIds, PersonListCallback callback);

    PersonDetail getPersonByCode(String code);

    List<PersonDetail> getPersons(List<String> wbUserIds);

    void forwardPersons(List<String> faceToIds);

    PersonDetail getPerson(String personId);
}
