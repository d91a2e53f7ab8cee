package com.galvonex.contact.status;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.event.PersonStatusChangeEvent;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a person's work status (the status line and emoji) and posts a PersonStatusChangeEvent when it arrives.
 */
public class PersonStatusManager {

    private static final PersonStatusManager INSTANCE = new PersonStatusManager();

    public static PersonStatusManager getInstance() {
        return INSTANCE;
    }

    public void loadStatus(final String personId) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<String>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/personStatus.action"), new Response.Callback<String>() {
            @Override
            protected void onSuccess(final String statusJson) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PersonDetail person = PersonDao.getInstance().getPersonDetail(personId);
                        if (person != null) {
                            person.workStatusJson = statusJson;
                            PersonDao.getInstance().savePersonDetail(person);
                        }
                        EventBus.post(new PersonStatusChangeEvent(personId));
                    }
                }).start();
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("personId", personId).toString();
            }

            @Override
            protected String parse(String data) {
                return data;
            }
        });
    }
}
