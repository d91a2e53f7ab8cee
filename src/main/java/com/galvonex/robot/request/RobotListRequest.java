/*
 * Turns the JSON body of a robot lookup into a list of RobotCtoModel using the shared Gson
 * instance. RobotRequestApi constructs it with the lookup URL, a listener for the parsed list, and
 * the request body.
 */
package com.galvonex.robot.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotCtoInfo;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.List;

class RobotListRequest extends ObjectJsonRequest<List<RobotCtoModel>> {
    @Override
    protected List<RobotCtoModel> parse(String response) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the List element type, which a plain class
            // literal would lose.
            List<RobotCtoModel> robots = GsonProvider.getGson().fromJson(response,
                    new TypeToken<List<RobotCtoModel>>() {
                    }.getType());
            return robots;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON is logged and rethrown as ParseException wrapping the cause of the
            // Gson error, which may itself be null.
            throw new ParseException(e.getCause());
        }
    }

    public RobotListRequest(String apiUrl, Response.Listener<List<RobotCtoModel>> callback, RobotCtoInfo ctoInfo) {
        super(apiUrl, callback, ctoInfo, null);
    }
}
