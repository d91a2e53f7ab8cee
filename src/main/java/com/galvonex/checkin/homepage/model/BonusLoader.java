package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到成功后拉取奖励信息；拉取结束（成功或失败）后回调 onPageRefresh
 */
public class BonusLoader {
    private BonusCallback callback;
    private DABonusNetBean bonus;

    public BonusLoader(Context context) {
    }

    public void setCallback(BonusCallback callback) {
        this.callback = callback;
    }

    public DABonusNetBean getBonus() {
        return bonus;
    }

    public void loadBonus() {
        bonus = null;
        PureJSONRequest<DABonusNetBean> request = new PureJSONRequest<DABonusNetBean>(
                UrlUtils.buildUrl("attendance/clockin/bonus"), new Response.ResponseCallback<DABonusNetBean>() {
            @Override
            protected void onSuccess(DABonusNetBean result) {
                bonus = result;
                notifyRefresh();
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyRefresh();
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().toString();
            }

            @Override
            protected DABonusNetBean parse(String result) throws ParseException {
                try {
                    return result == null ? null : new Gson().fromJson(result, DABonusNetBean.class);
                } catch (Exception e) {
                    throw new ParseException(e);
                }
            }
        };
        NetworkManager.getInstance().enqueue(request);
    }

    private void notifyRefresh() {
        if (callback != null) {
            callback.onPageRefresh(true);
        }
    }

    public interface BonusCallback {
        void onPageRefresh(boolean isFirstTime);
    }
}
