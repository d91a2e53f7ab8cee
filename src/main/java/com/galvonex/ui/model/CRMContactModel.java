package com.galvonex.ui.model;

import android.content.Context;

import com.galvonex.domain.CrmItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CRM customer contacts, one paged list per tab: crm/contact/list (type = tab index, page,
 * size) answers {list, more}; crm/contact/checkOrg answers {isOpen}.
 */
public class CRMContactModel {

    public interface OnDataListener {
        void onDataLoaded(boolean success, boolean isFirstReq, boolean isEnd);

        void onFailed(String msg);

        void onOrgChecked(boolean isOpen);

        void onLoadingFinish();
    }

    private static final int PAGE_SIZE = 20;

    private Context context;
    private OnDataListener listener;
    private int currentIndex;
    private Map<Integer, List<CrmItem>> lists = new HashMap<>();
    private Map<Integer, Integer> pages = new HashMap<>();

    public CRMContactModel(Context context) {
        this.context = context;
    }

    public void setListener(OnDataListener listener) {
        this.listener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public List<CrmItem> getCurrentList() {
        List<CrmItem> list = lists.get(currentIndex);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(currentIndex, list);
        }
        return list;
    }

    public int getCurrentCount() {
        return getCurrentList().size();
    }

    /**
     * Whether the current tab got an answer for its first page.
     */
    public boolean isCurrentLoaded() {
        return pages.containsKey(currentIndex);
    }

    public void removeItem(int index) {
        getCurrentList().remove(index);
    }

    public void checkOrg() {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<Boolean>(UrlUtils.buildUrl("crm/contact/checkOrg"),
                new Response.Listener<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean isOpen) {
                        if (listener != null) {
                            listener.onOrgChecked(isOpen);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (listener != null) {
                            listener.onFailed(exception.getErrorMessage());
                            listener.onLoadingFinish();
                        }
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().toString();
            }

            @Override
            protected Boolean parse(String data) throws ParseException {
                try {
                    return new JSONObject(data).optBoolean("isOpen");
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }

    /**
     * Loads the first page of the current tab again (isFirstReq) or its next page.
     */
    public void loadList(final boolean isFirstReq) {
        final int index = currentIndex;
        final int page = isFirstReq || !pages.containsKey(index) ? 1 : pages.get(index) + 1;
        NetworkManager.getInstance().enqueue(new PureJSONRequest<JSONObject>(UrlUtils.buildUrl("crm/contact/list"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        List<CrmItem> list = lists.get(index);
                        if (list == null) {
                            list = new ArrayList<>();
                            lists.put(index, list);
                        }
                        if (page == 1) {
                            list.clear();
                        }
                        JSONArray items = result.optJSONArray("list");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            list.add(new CrmItem(items.optJSONObject(i)));
                        }
                        pages.put(index, page);
                        if (listener != null) {
                            listener.onDataLoaded(true, isFirstReq, !result.optBoolean("more"));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (listener != null) {
                            listener.onDataLoaded(false, isFirstReq, false);
                        }
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("type", index).put("page", page).put("size", PAGE_SIZE).toString();
            }

            @Override
            protected JSONObject parse(String data) throws ParseException {
                try {
                    return new JSONObject(data);
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
