/*
 * Static helpers for group-related server calls. Each builds a request to a relative path resolved
 * by UrlUtils.buildUrl, with a body made by a RequestGroupMemberInfo factory or a
 * SendInviteGroupMsgInfo, and sends it at once. Calls built with newEmptyRequest hand the raw
 * reply to a MeetingStringCallback. Calls built with newRequest parse it into the given model
 * class, and the at-recommend call parses it into a typed list.
 */
package com.galvonex.group.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.group.request.info.RequestGroupMemberInfo;
import com.galvonex.group.request.info.SendInviteGroupMsgInfo;
import com.galvonex.group.request.model.AtRecommendCtoModel;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

import java.util.Collection;
import java.util.List;

public class GroupRequests {
    /**
     * 添加管理员
     */
    public static void addManager(String groupId, Collection<String> userIds, MeetingStringCallback responseCallback) {
        // An empty request parses no response model; the callback only learns of the outcome.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("xuntong/ecLite/convers/addManager"),
                responseCallback,
                RequestGroupMemberInfo.newAddManagerInfo(groupId, userIds)).send();
    }


    /**
     * 创建群
     */
    public static void createGroup(Collection<String> userIds, CreateGroupRequest responseCallback) {
        // The reply is parsed into CreateGroupCtoModel and passed to the CreateGroupRequest, which
        // saves the new group locally.
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/createGroup.action"),
                responseCallback, CreateGroupCtoModel.class,
                RequestGroupMemberInfo.newCreateGroupInfo(userIds)).send();
    }

    /**
     * 添加群用户
     */
    public static void addGroupMembers(String groupId, Collection<String> addedIds, Response.Listener<UpdateGroupMemberCtoModel> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/addGroupUser.action"),
                callback,
                UpdateGroupMemberCtoModel.class,
                RequestGroupMemberInfo.newAddMemberInfo(groupId, addedIds)).send();
    }

    /**
     * 移除群用户
     */
    public static void removeGroupMembers(String groupId,
                                          Collection<String> memberIds,
                                          Response.Listener<UpdateGroupMemberCtoModel> callback) {
        // Same reply model as adding members; RemoveGroupMemberViewModel reaches this through
        // GroupMemberOperator.
        ObjectJsonRequest.newRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/v2/delGroupUser.action"),
                callback,
                UpdateGroupMemberCtoModel.class,
                RequestGroupMemberInfo.newRemoveMemberInfo(groupId, memberIds))
                .send();
    }

    public static void getAtRecommendUsers(String groupId,
                                           Response.Listener<List<AtRecommendCtoModel>> callback) {
        // The anonymous TypeToken keeps the generic List element type for parsing, since a plain
        // class literal cannot carry it.
        new ObjectJsonListRequest<>(
                UrlUtils.buildUrl("openapi/client/v1/groupassist/recommend/at/user"),
                callback,
                RequestGroupMemberInfo.newGroupInfo(groupId),
                new TypeToken<List<AtRecommendCtoModel>>() {
                }).send();
    }

    /**
     * 删除群管理员
     */
    public static void deleteManager(String groupId, String userId, MeetingStringCallback responseCallback) {
        // Unlike addManager, this takes a single user id.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("xuntong/ecLite/convers/deleteManager"),
                responseCallback,
                RequestGroupMemberInfo.newDeleteManagerInfo(groupId, userId)).send();
    }

    /**
     * 发送邀请
     */
    public static void sendExtInvite(String groupId, List<String> extIds, final MeetingStringCallback responseCallback) {
        SendInviteGroupMsgInfo info = new SendInviteGroupMsgInfo();
        info.setGroupId(groupId);
        info.setExtIds(extIds);
        // Among these calls, only this one turns on request signing.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openaccess/extcontact/sendinvite"),
                responseCallback,
                info).setUseSign(true).send();
    }
}
