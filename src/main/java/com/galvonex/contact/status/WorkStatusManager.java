package com.galvonex.contact.status;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.event.BaseViewHolder;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the persons' work statuses: fetches a person's status, stores it with the person's detail
 * and announces the change on the bus.
 */
public class WorkStatusManager {

    private static final WorkStatusManager INSTANCE = new WorkStatusManager();

    public static WorkStatusManager getInstance() {
        return INSTANCE;
    }

    public void refreshStatus(final String personId) {
        NetworkManager.getInstance().sendRequest(new WorkStatusRequest(personId, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String statusJson) {
                PersonDetail detail = PersonDao.getInstance().getPersonDetail(personId);
                if (detail != null && statusJson != null && !statusJson.equals(detail.workStatusJson)) {
                    detail.workStatusJson = statusJson;
                    PersonDao.getInstance().savePersonDetail(detail);
                    BusProvider.getInstance().post(new BaseViewHolder(personId));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    static class WorkStatusRequest extends Request<String> {
        private final String personId;

        WorkStatusRequest(String personId, Response.Listener<String> listener) {
            super(1, UrlUtils.buildUrl("gateway/workstatus/getStatus"), listener);
            this.personId = personId;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("personId", personId);
            return params;
        }

        @Override
        protected String parse(String response) throws ParseException {
            return response;
        }
    }
}
