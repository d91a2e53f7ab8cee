/*
 * Executes module routes. execute checks the uri and extras and may resolve the openId value into
 * persons over the network. routeToPage then writes those persons into the extras and either
 * navigates to the uri or, for the create-group uri, creates a group first and opens its chat.
 * Person resolution is asynchronous and observed on the main thread, so routing and the callback
 * can happen after execute has returned. The extras Bundle is shared and changed along the way:
 * routeToPage adds userId or personIds, and createGroupAndChat reads them and adds groupId and
 * title before opening the chat.
 */
package com.galvonex.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import org.apache.commons.collections.CollectionUtils;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;
import com.galvonex.group.request.CreateGroupRequest;
import com.galvonex.group.request.GroupRequests;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.module.sdk.route.RouteCallback;
import com.galvonex.module.sdk.route.RouteExecutor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

public class ModuleRouteExecutor implements RouteExecutor {

    /**
     * Reads the personIds array and falls back to a lone userId; with neither, the callback fails
     * and no group request is sent.
     */
    private void createGroupAndChat(final Context context, final Bundle bundle, final RouteCallback callback) {
        // routeToPage stores one resolved person as userId and several as personIds.
        String[] personIds = bundle.getStringArray("personIds");
        if ((personIds == null || personIds.length == 0) && !TextUtils.isEmpty(bundle.getString("userId"))) {
            personIds = new String[]{bundle.getString("userId")};
        }
        if (personIds == null || personIds.length == 0) {
            if (callback != null) {
                callback.onFail("获取人员数据失败！");
            }
            return;
        }
        // Arrays.asList gives a fixed-size view of the array, and the same list goes both to
        // createGroup and to the CreateGroupRequest constructor.
        List<String> ids = Arrays.asList(personIds);
        GroupRequests.createGroup(ids, new CreateGroupRequest(ids) {

            @Override
            protected void onSuccess(CreateGroupCtoModel model) {
                // super.onSuccess runs before getGroup is read for the new group's id and name.
                super.onSuccess(model);
                Group group = getGroup();
                // The same extras, now holding groupId and title, go to the chat page and are
                // returned through the callback.
                bundle.putString("groupId", group.groupId);
                bundle.putString("title", group.groupName);
                RouteRequest routeRequest = Router.build(context, "cloudhub://chat/activity");
                routeRequest.withExtras(bundle).navigate();
                if (callback != null) {
                    callback.onSuccess(bundle);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                // The failure text is the localized prefix followed by the exception message,
                // shown as a toast and also passed to the callback.
                CollectionUtils2.showToast(CollectionUtils2.getString(R.string.personcontact_select_create_fail)
                        + exception.getMessage());
                if (callback != null) {
                    callback.onFail(CollectionUtils2.getString(R.string.personcontact_select_create_fail)
                            + exception.getMessage());
                }
            }
        });
    }


    @SuppressLint("CheckResult")
    @Override
    public synchronized boolean execute(final Context context, final String uri, final Bundle intentData, final RouteCallback callback) {
        boolean state = true;
        if (!TextUtils.isEmpty(uri) && intentData != null) {
            Log.d("RouteExecutor", intentData.toString());
            String openIds = intentData.getString("openId");
            // With an openId, routing waits for the persons lookup; without one, it proceeds at
            // once with no persons.
            if (!TextUtils.isEmpty(openIds)) {
                // resolve the open ids to persons before routing
                SubstitutionPersonInfoRequest request = new SubstitutionPersonInfoRequest(openIds);
                NetworkManager.getInstance().observeRequest(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<List<PersonDetail>>>() {
                    @Override
                    public void accept(Response<List<PersonDetail>> result) throws Exception {
                        handleResponse(result);
                    }

                    public void handleResponse(Response<List<PersonDetail>> result) throws Exception {
                        // An unsuccessful response and an empty person list fail in the same way,
                        // and no page is opened.
                        if (!result.isSuccess() || CollectionUtils.isEmpty(result.getResult())) {
                            if (callback != null) {
                                callback.onFail("获取人员数据失败！");
                            }
                        } else {
                            routeToPage(context, uri, intentData, result.getResult(), callback);
                        }
                    }

                });
            } else {
                routeToPage(context, uri, intentData, null, callback);
            }
        } else {
            Log.w("RouteExecutor", "ModuleRouteExecutor execute 数据异常！");
            if (callback != null) {
                callback.onFail("uri is null or bundle data is null！");
            }
            state = false;
        }
        return state;
    }

    private void routeToPage(Context context, String uri, Bundle intentData, List<PersonDetail> list, RouteCallback callback) {
        // a single person is passed as userId, several as personIds
        if (!CollectionUtils.isEmpty(list)) {
            // Example: three resolved persons with ids a, b and c give personIds {a, b, c}; one
            // person gives only userId.
            if (list.size() == 1) {
                intentData.putString("userId", list.get(0).id);
            } else {
                String[] personIds = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    personIds[i] = list.get(i).id;
                }
                intentData.putStringArray("personIds", personIds);
            }
        }
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above the target when the target is
        // already in the task, instead of stacking another copy.
        RouteRequest routeRequest = Router.build(context, uri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withExtras(intentData);
        // The create-group uri does not navigate here; createGroupAndChat opens the chat once the
        // group exists and reports success or failure itself.
        if ("cloudhub://createGroup".equals(uri)) {
            createGroupAndChat(context, intentData, callback);
        } else {
            routeRequest.navigate();
            if (callback != null) {
                // Plain navigation reports success with an empty Bundle, not with the extras.
                callback.onSuccess(new Bundle());
            }
        }
    }
}
