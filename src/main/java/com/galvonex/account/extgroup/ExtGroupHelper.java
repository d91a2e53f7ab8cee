package com.galvonex.account.extgroup;

import android.app.Activity;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.group.request.GroupRequests;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.common.util.MainThreadUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * External groups: members from outside the company cannot join an internal group, so an external group
 * with the same members (plus the new ones) is created instead, and outside contacts are added to it.
 */
public class ExtGroupHelper {

    public interface Callback {
        void onSuccess(Group group);

        void onFail(String msg);
    }

    public static void createExtGroup(Group group, String[] ids, final Callback callback) {
        Set<String> members = new LinkedHashSet<>(group.paticipantIds);
        members.addAll(Arrays.asList(ids));
        CreateGroupRequestV3 request = new CreateGroupRequestV3(group.groupName, new ArrayList<>(members), null, null,
                false, true, null, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(final JSONObject json) {
                IMSdkUtils.getDbThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Group extGroup = CreateGroupRequestV3.parseAndCacheResponse(json);
                        MainThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(extGroup);
                            }
                        });
                    }
                });
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onFail(exception.getErrorMessage());
            }
        });
        request.setExtGroup(true);
        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * Adds outside contacts to an external group; message is shown once they are in (nothing when null).
     */
    public static void addOutContacts(final Activity activity, final String message, List<String> outContactIds,
                                      String groupId, final Callback callback) {
        GroupRequests.addGroupMembers(groupId, outContactIds, new Response.ResponseCallback<UpdateGroupMemberCtoModel>() {
            @Override
            protected void onSuccess(UpdateGroupMemberCtoModel result) {
                if (message != null && !activity.isFinishing()) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onFail(exception.getErrorMessage());
                }
            }
        });
    }
}
