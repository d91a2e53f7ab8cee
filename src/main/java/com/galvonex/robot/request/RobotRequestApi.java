/*
 * Static entry points for group robot calls. Each method fills a RobotCtoInfo body with only the
 * fields its endpoint needs, builds an ObjectJsonRequest for a path resolved by UrlUtils.buildUrl
 * and sends it, so results arrive only through the supplied callback. Creation returns a typed
 * RobotCreateCtoModel, and lookups return a list of RobotCtoModel via RobotListRequest. Enable,
 * update and delete use empty requests with string callbacks. The name, image and description
 * updates share sendUpdate, each sending a body with one field set plus the robot id.
 */
package com.galvonex.robot.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoInfo;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotGroupResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RobotRequestApi {

    public static void createRobot(String groupId, String name, String avatar, String desc, int bizType, Response.Listener<RobotCreateCtoModel> callback) {
        RobotCtoInfo ctoInfo = new RobotCtoInfo();
        ctoInfo.setGroupId(groupId);
        ctoInfo.setRobotImg(avatar);
        ctoInfo.setRobotName(name);
        ctoInfo.setRobotDesc(desc);
        ctoInfo.setBizType(bizType);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/createGroupRobot"), callback, RobotCreateCtoModel.class, ctoInfo).send();
    }

    public static void setRobotEnabled(String robotId, boolean enabled, MeetingStringCallback callback) {
        RobotCtoInfo ctoInfo = new RobotCtoInfo();
        ctoInfo.setRobotId(robotId);
        // The enabled state is sent as a number: true becomes status 1 and false becomes 0.
        ctoInfo.setStatus(enabled ? 1 : 0);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/enableRobot"), callback, ctoInfo).send();
    }

    public static void getRobotsByIds(String groupId, List<String> ids, Response.Listener<List<RobotCtoModel>> callback) {
        RobotCtoInfo ctoInfo = new RobotCtoInfo();
        ctoInfo.setRobotIds(ids);
        ctoInfo.setGroupId(groupId);
        // Uses RobotListRequest instead of the generic factory because the response is a JSON
        // array that needs a list type.
        new RobotListRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/getRobotInfobyIds"), callback, ctoInfo).send();
    }

    public static void updateRobotImg(String robotId, String avatarImg, MeetingStringCallback callback) {
        RobotCtoInfo ctoInfo = new RobotCtoInfo();
        ctoInfo.setRobotImg(avatarImg);
        sendUpdate(ctoInfo, robotId, callback);
    }

    public static void getRobotById(String groupId, String robotId, Response.Listener<List<RobotCtoModel>> callback) {
        // The single id is wrapped in a one-element immutable list, so the callback still receives
        // a list.
        getRobotsByIds(groupId, Collections.singletonList(robotId), callback);
    }

    public static void updateRobotName(String robotId, String robotName, MeetingStringCallback callback) {
        RobotCtoInfo ctoInfo = new RobotCtoInfo();
        ctoInfo.setRobotName(robotName);
        sendUpdate(ctoInfo, robotId, callback);
    }

    public static void requestWithUrl(String groupId, String url, Response.Listener<RobotGroupResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // No body is sent; the group id travels in a method parameter map instead, and the
        // caller's path is resolved like the fixed ones.
        ObjectJsonRequest<RobotGroupResult> request = ObjectJsonRequest.newRequest(UrlUtils.buildUrl(url), callback, RobotGroupResult.class, null);
        request.setMethodParams(params);
        request.send();
    }

    public static void updateRobotDesc(String robotId, String desc, MeetingStringCallback callback) {
        RobotCtoInfo ctoInfo = new RobotCtoInfo();
        ctoInfo.setRobotDesc(desc);
        sendUpdate(ctoInfo, robotId, callback);
    }

    private static void sendUpdate(RobotCtoInfo ctoInfo, String robotId, MeetingStringCallback callback) {
        // The robot id is added here so the three update methods only set the field they change.
        ctoInfo.setRobotId(robotId);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/updateRobot"), callback, ctoInfo).send();
    }

    public static void deleteGroupRobot(String robotId, String groupId, MeetingStringCallback callback) {
        // Deletion needs both the robot id and the group it belongs to.
        RobotCtoInfo ctoInfo = new RobotCtoInfo();
        ctoInfo.setRobotId(robotId);
        ctoInfo.setGroupId(groupId);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/delGroupRobot"), callback, ctoInfo).send();
    }

}
