/*
 * Builds the new-session request that sends the device location and reads back the robot user
 * model. The endpoint version is picked at construction from AssistantConfig. setLocation fills
 * the eight location fields, getPureJSON writes them as a flat JSON object, and parse maps the
 * response text with Gson.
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
 * 开启一个新会话
 */

public class SVoiceNewSessionRequest extends PureJSONRequest<SRobotUserModel> {

    private static final String NEW_SESSION_V2 = "gateway/robot-assistant/v2/newSession";
    private static final String NEW_SESSION_V3 = "gateway/robot-assistant/v3/newSession";

    /**
     * All location fields stay null until setLocation receives a non-null location.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String addressName;
    private String addressDetail;
    private String district;
    private String city;
    private String province;

    public SVoiceNewSessionRequest(Response.ResponseCallback<SRobotUserModel> callback) {
        super(UrlUtils.buildUrl(AssistantConfig.isV3Enabled()?NEW_SESSION_V3 : NEW_SESSION_V2), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Values are strings, so latitude and longitude are sent as their decimal text, not as
        // JSON numbers.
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
            // An empty response yields null rather than an exception, so callers must check for
            // null; parse errors are wrapped in ParseException.
            if (!StringUtils2.isEmpty(result)) {
                return GsonProvider.getGson().fromJson(result, SRobotUserModel.class);
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return null;
    }

    public void setLocation(LocationInfo location) {
        // A null location is ignored and leaves any earlier values in place.
        if (location != null)  {
            this.latitude = String.valueOf(location.getLatitude());
            this.longitude = String.valueOf(location.getLongitude());
            // address and addressName both carry the feature name; the street address goes to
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
