package com.melvenix.android.ui.model.app;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.portal.request.PortalCtoModel;
import com.galvonex.portal.request.PortalInfoRequest;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.List;

/**
 * Loads the workbench's data: the top headline, my common apps and the portal settings.
 */
public class WorkBenchModel {

    public interface Callback {
        void onSuccess(Object result);

        void onFail(String error, NetworkException e);
    }

    public void loadHeadCase(Callback callback) {
        NetworkManager.getInstance().enqueue(new JsonRequest<>(
                UrlUtils.buildUrl("gateway/workbench/headCase"), HeadCaseBean.class, callback));
    }

    public void loadCommonApps(Callback callback) {
        NetworkManager.getInstance().enqueue(new JsonRequest<List<CommonAppBean>>(
                UrlUtils.buildUrl("gateway/workbench/commonApps"),
                new TypeToken<List<CommonAppBean>>() {
                }.getType(), callback));
    }

    public void loadPortalConfig(final FinishingCallback<PortalCtoModel> callback) {
        // PortalInfoRequest takes a screen callback; the outcome is handed on to the finishing one.
        NetworkManager.getInstance().enqueue(new PortalInfoRequest(new Response.ResponseCallback<PortalCtoModel>() {
            @Override
            public void deliver(com.galvonex.networksdk.network.Response<PortalCtoModel> response) {
                callback.deliver(response);
            }

            @Override
            protected void onSuccess(PortalCtoModel result) {
            }
        }));
    }

    /**
     * A GET whose JSON body Gson turns into the given type; the result goes to the model callback.
     */
    private static class JsonRequest<T> extends Request<T> {
        private final java.lang.reflect.Type type;

        JsonRequest(String url, java.lang.reflect.Type type, final Callback callback) {
            super(0, url, new Response.Callback<T>() {
                @Override
                protected void onSuccess(T result) {
                    callback.onSuccess(result);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    callback.onFail(exception.getMessage(), exception);
                }
            });
            this.type = type;
        }

        @Override
        protected T parse(String response) throws ParseException {
            try {
                return GsonProvider.getGson().fromJson(response, type);
            } catch (RuntimeException e) {
                throw new ParseException(e);
            }
        }
    }
}
