package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of my documents from the document service (path: myDocs, showmydoc with a type of
 * download, stow or recent, showalluploadfile); the filters are sent as a JSON body. The reply is
 * the files, as an array or as {"list": [...]}.
 */
public class DocListRequest extends PureJSONRequest<List<KdFileInfo>> {

    private final JSONObject body = new JSONObject();

    public DocListRequest(String path) {
        super(UrlUtils.buildUrl(path), null);
    }

    public void setUserId(String userId) throws JSONException {
        body.put("userId", userId);
    }

    public void setParentId(String parentId) throws JSONException {
        body.put("parentId", parentId);
    }

    public void setKeyword(String keyword) throws JSONException {
        body.putOpt("keyword", keyword);
    }

    public void setMode(int mode) throws JSONException {
        body.put("mode", mode);
    }

    public void setFileExt(String fileExt) throws JSONException {
        body.put("fileExt", fileExt);
    }

    public void setType(String type) throws JSONException {
        body.put("type", type);
    }

    public void setGroupId(String groupId) throws JSONException {
        body.putOpt("groupId", groupId);
    }

    public void setWbUserId(String wbUserId) throws JSONException {
        body.putOpt("wbUserId", wbUserId);
    }

    public void setNetworkId(String networkId) throws JSONException {
        body.putOpt("networkId", networkId);
    }

    public void setAllowGroup(boolean allowGroup) throws JSONException {
        body.put("allowGroup", allowGroup);
    }

    public void setIncludeSub(boolean includeSub) throws JSONException {
        body.put("includeSub", includeSub);
    }

    public void setPageSize(int pageSize) throws JSONException {
        body.put("pageSize", pageSize);
    }

    public void setPageIndex(int pageIndex) throws JSONException {
        body.put("pageIndex", pageIndex);
    }

    public void setPage(int page) throws JSONException {
        body.put("page", page);
    }

    public void setStart(int start) throws JSONException {
        body.put("start", start);
    }

    public void setFileTypeCode(int fileTypeCode) throws JSONException {
        body.put("fileType", fileTypeCode);
    }

    @Override
    public String getPureJSON() {
        return body.toString();
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        List<KdFileInfo> files = new ArrayList<>();
        if (data == null) {
            return files;
        }
        try {
            String text = data.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                files.add(new KdFileInfo(array.getJSONObject(i)));
            }
            return files;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
