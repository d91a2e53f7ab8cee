package com.galvonex.contact.cooperativespace.request;

import com.galvonex.config2.EnvConfig;
import com.galvonex.contact.domain.PartnerInfo;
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
 * Pages through the partner enterprises of a cooperative space, filtered by key.
 */
public class LinkSpaceGetPartnersRequest extends PureJSONRequest<List<PartnerInfo>> {
    private String spaceId;
    private String key;
    private int page;
    private int size;

    public LinkSpaceGetPartnersRequest(Response.ResponseCallback<List<PartnerInfo>> listener) {
        super(UrlUtils.buildUrl("api/linkspace/partner/app/list"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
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
        object.put("spaceId", spaceId);
        object.put("key", key);
        object.put("page", page);
        object.put("size", size);
        return object.toString();
    }

    @Override
    protected List<PartnerInfo> parse(String body) throws ParseException {
        try {
            JSONArray array = new JSONObject(body).optJSONArray("list");
            List<PartnerInfo> items = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(new PartnerInfo(array.getJSONObject(i)));
            }
            return items;
        } catch (JSONException | RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
