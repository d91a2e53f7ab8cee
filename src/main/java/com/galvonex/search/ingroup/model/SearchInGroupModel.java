package com.galvonex.search.ingroup.model;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResult;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches the chat records of one group on the server (xuntong/ecLite/convers/searchGroupMsg.action). The group is loaded
 * from the cache once per search screen, so every hit carries it.
 */
public class SearchInGroupModel {
    private static final SearchInGroupModel INSTANCE = new SearchInGroupModel();

    private volatile String groupId;
    private volatile Group group;

    public static SearchInGroupModel getInstance() {
        return INSTANCE;
    }

    public void initGroupData(String groupId) {
        this.groupId = groupId;
        this.group = null;
    }

    public void loadGroupData(final String groupId) {
        IMSdkUtils.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Group loaded = GroupCacheItem.loadGroup(groupId, "");
                if (groupId != null && groupId.equals(SearchInGroupModel.this.groupId)) {
                    group = loaded;
                }
            }
        });
    }

    public void release() {
        groupId = null;
        group = null;
    }

    public void search(int searchType, JSONObject param, Response.ResponseCallback<SearchResult> callback) {
        NetworkManager.getInstance().enqueue(new SearchGroupMessageRequest(searchType, param, group, callback));
    }

    private static class SearchGroupMessageRequest extends PureJSONRequest<SearchResult> {
        private final int searchType;
        private final JSONObject param;
        private final Group group;

        SearchGroupMessageRequest(int searchType, JSONObject param, Group group, Response.ResponseCallback<SearchResult> callback) {
            super(UrlUtils.buildUrl("xuntong/ecLite/convers/searchGroupMsg.action"), callback);
            this.searchType = searchType;
            this.param = param;
            this.group = group;
        }

        @Override
        public String getPureJSON() throws org.json.JSONException {
            return new JSONObject(param.toString()).put("type", searchType).toString();
        }

        @Override
        protected SearchResult parse(String result) throws ParseException {
            try {
                JSONObject data = new JSONObject(result);
                SearchResult searchResult = new SearchResult();
                searchResult.hasMore = data.optBoolean("hasMore");
                searchResult.infoList = new ArrayList<>();
                JSONArray list = data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject hit = list.getJSONObject(i);
                    SearchInfo info = new SearchInfo();
                    info.message = new RecMessageItem();
                    info.message.msgId = hit.optString("msgId");
                    info.message.fromUserId = hit.optString("fromUserId");
                    info.message.sendTime = hit.optString("sendTime");
                    info.message.content = hit.optString("content");
                    info.message.msgType = hit.optInt("msgType");
                    info.highlight = hit.optString("highlight");
                    info.group = group;
                    searchResult.infoList.add(info);
                }
                return searchResult;
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
    }
}
