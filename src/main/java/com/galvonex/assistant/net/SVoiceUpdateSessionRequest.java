/*
 * Sends the current location to the update-session endpoint and parses the robot user model
 * returned. The request URL chooses v3 or v2 once, when the object is constructed. setLocation
 * copies a location into string fields, getPureJSON serialises them as a flat map, and parse
 * decodes the reply with Gson.
 */
package com.galvonex.assistant.net;

import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.location.LocationInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交位置
 */

public class SVoiceUpdateSessionRequest extends PureJSONRequest<SRobotUserModel> {

    private static final String UPDATE_SESSION_V2 = "gateway/robot-assistant/v2/updateSession";
    private static final String UPDATE_SESSION_V3 = "gateway/robot-assistant/v3/updateSession";

    /**
     * Each field remains null unless setLocation is called with a non-null location.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String addressName;
    private String addressDetail;
    private String district;
    private String city;
    private String province;

    public SVoiceUpdateSessionRequest(Response.ResponseCallback<SRobotUserModel> callback) {
        super(UrlUtils.buildUrl(AssistantConfig.isV3Enabled() ? UPDATE_SESSION_V3:
                UPDATE_SESSION_V2), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Coordinates go out as strings produced by String.valueOf; for example, 31.2 becomes the
        // text "31.2".
        Map<String, String> sensitive = new HashMap<>();
        sensitive.put("latitude", latitude);
        sensitive.put("longitude", longitude);
        sensitive.put("address", address);
        sensitive.put("addressName", addressName);
        sensitive.put("addressDetail", addressDetail);
        sensitive.put("district", district);
        sensitive.put("city", city);
        sensitive.put("province", province);
        JSONObject bodyJson = new JSONObject(sensitive);
        return bodyJson.toString();
    }

    @Override
    protected SRobotUserModel parse(String result) throws ParseException {
        try {
            // Empty or missing response text returns null instead of a model; a Gson failure is
            // rethrown as a ParseException.
            if (!StringUtils2.isEmpty(result)) {
                return GsonProvider.getGson().fromJson(result, SRobotUserModel.class);
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return null;
    }

    public void setLocation(LocationInfo location) {
        // Passing null does nothing, so previously set coordinates are kept.
        if (location != null)  {
            this.latitude = String.valueOf(location.getLatitude());
            this.longitude = String.valueOf(location.getLongitude());
            // The feature name fills both address and addressName; getAddress supplies
            // addressDetail.
            this.address = location.getFeatureName();
            this.addressName = location.getFeatureName();
            this.addressDetail = location.getAddress();
            this.district = location.getDistrict();
            this.city = location.getCity();
            this.province = location.getProvince();
        }
    }
}
