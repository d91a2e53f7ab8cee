package com.galvonex.todonoticenew.model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoItem;
import com.galvonex.todonoticenew.data.TodoNoticePage;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The todos of one type (-1 @me, 0 notifications, 1 approvals, 2 processed, 3 later) and what the
 * user does with them; every change is sent to the server and its outcome published.
 */
public class TodoNoticeViewModel extends ViewModel {

    private static final int PAGE_SIZE = 20;

    private final int todoType;
    private final int queryTodoType;
    private String appId = "";
    private final Set<String> pendingReadIds = new HashSet<>();

    private final MutableLiveData<TodoNoticePage> listData = new MutableLiveData<>();
    private final MutableLiveData<QuickApprovalResult> quickApprovalData = new MutableLiveData<>();
    private final MutableLiveData<String> ignoreData = new MutableLiveData<>();
    private final MutableLiveData<String> laterData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> oneKeyIgnoreData = new MutableLiveData<>();

    public TodoNoticeViewModel(int todoType, int queryTodoType) {
        this.todoType = todoType;
        this.queryTodoType = queryTodoType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public MutableLiveData<TodoNoticePage> getListData() {
        return listData;
    }

    public MutableLiveData<QuickApprovalResult> getQuickApprovalData() {
        return quickApprovalData;
    }

    public MutableLiveData<String> getIgnoreData() {
        return ignoreData;
    }

    public MutableLiveData<String> getLaterData() {
        return laterData;
    }

    public MutableLiveData<Boolean> getOneKeyIgnoreData() {
        return oneKeyIgnoreData;
    }

    /** Ids marked read here whose mark the server has not confirmed yet. */
    public Collection<String> getPendingReadIds() {
        return pendingReadIds;
    }

    /**
     * Loads the page after sourceId (direction 1) or the first page (direction 0).
     */
    public void loadPage(String sourceId, int direction) {
        Map<String, String> params = typeParams();
        params.put("sourceId", sourceId);
        params.put("direction", String.valueOf(direction));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        send("gateway/todo/list", params, new Result() {
            @Override
            public void onResult(JSONObject json) {
                listData.setValue(json == null ? null : toPage(json));
            }
        });
    }

    /** Searches this type's todos for the keyword; the hits are published as a page. */
    public void search(String keyword) {
        Map<String, String> params = typeParams();
        params.put("keyword", keyword);
        send("gateway/todo/search", params, new Result() {
            @Override
            public void onResult(JSONObject json) {
                listData.setValue(json == null ? null : toPage(json));
            }
        });
    }

    /** Starts again from the first page. */
    public void resetPage() {
        loadPage("", 0);
    }

    public void approve(List<String> ids) {
        Map<String, String> params = typeParams();
        params.put("ids", new JSONArray(ids).toString());
        send("gateway/todo/approve", params, new Result() {
            @Override
            public void onResult(JSONObject json) {
                QuickApprovalResult result = new QuickApprovalResult();
                JSONArray approved = json == null ? null : json.optJSONArray("successIds");
                for (int i = 0; approved != null && i < approved.length(); i++) {
                    result.successIds.add(approved.optString(i));
                }
                quickApprovalData.setValue(result);
            }
        });
    }

    public void finishItem(String id) {
        deal(id, "finish", null);
    }

    public void laterItem(final String id) {
        deal(id, "later", laterData);
    }

    public void ignoreItem(String id) {
        deal(id, "ignore", ignoreData);
    }

    public void markRead(final String id) {
        pendingReadIds.add(id);
        Map<String, String> params = typeParams();
        params.put("id", id);
        params.put("action", "read");
        send("gateway/todo/deal", params, new Result() {
            @Override
            public void onResult(JSONObject json) {
                if (json != null) {
                    pendingReadIds.remove(id);
                }
            }
        });
    }

    public void recordOpen(String id) {
        deal(id, "open", null);
    }

    public void oneKeyIgnore() {
        send("gateway/todo/ignoreAll", typeParams(), new Result() {
            @Override
            public void onResult(JSONObject json) {
                oneKeyIgnoreData.setValue(json != null);
            }
        });
    }

    /**
     * Sends one action on one todo; on success the id goes to the given data, if any.
     */
    private void deal(final String id, String action, final MutableLiveData<String> done) {
        Map<String, String> params = typeParams();
        params.put("id", id);
        params.put("action", action);
        send("gateway/todo/deal", params, new Result() {
            @Override
            public void onResult(JSONObject json) {
                if (done != null && json != null) {
                    done.setValue(id);
                }
            }
        });
    }

    private Map<String, String> typeParams() {
        Map<String, String> params = new HashMap<>();
        params.put("todoType", String.valueOf(todoType));
        params.put("queryTodoType", String.valueOf(queryTodoType));
        params.put("appId", appId);
        return params;
    }

    private static TodoNoticePage toPage(JSONObject json) {
        TodoNoticePage page = new TodoNoticePage();
        page.more = json.optBoolean("more");
        page.todoMap = new LinkedHashMap<>();
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            TodoItem item = new TodoItem(list.optJSONObject(i));
            page.todoMap.put(item.todosourceid, item);
        }
        return page;
    }

    private interface Result {
        /** The reply's data as JSON (empty when there is none), or null when the request failed. */
        void onResult(JSONObject json);
    }

    private static void send(String path, final Map<String, String> params, final Result result) {
        NetworkManager.getInstance().enqueue(new Request<JSONObject>(1, UrlUtils.buildUrl(path),
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject json) {
                        result.onResult(json);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        result.onResult(null);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected JSONObject parse(String response) throws ParseException {
                try {
                    return response == null ? new JSONObject() : new JSONObject(response);
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
