package com.galvonex.contact.cooperativespace.request;

import com.galvonex.config2.EnvConfig;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages through the cooperative spaces I belong to, filtered by key.
 */
public class LinkSpaceGetAllRequest extends PureJSONRequest<List<SpaceInfo>> {
    private String key;
    private int page;
    private int size;

    public LinkSpaceGetAllRequest(Response.ResponseCallback<List<SpaceInfo>> listener) {
        super(UrlUtils.buildUrl("api/linkspace/space/app/list"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("key", key);
        object.put("page", page);
        object.put("size", size);
        return object.toString();
    }

    @Override
    protected List<SpaceInfo> parse(String body) throws ParseException {
        try {
            JSONArray array = new JSONObject(body).optJSONArray("list");
            List<SpaceInfo> items = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(new SpaceInfo(array.getJSONObject(i)));
            }
            return items;
        } catch (JSONException | RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
