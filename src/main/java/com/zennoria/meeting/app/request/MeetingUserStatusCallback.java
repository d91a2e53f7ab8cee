/*
 * Adapts an RxJava Consumer of raw user-list responses into hooks, for use with MeetingApi's
 * fetchMikeUsersStatus and fetchJoinUsersStatus. A success with a non-null result goes to
 * onSuccess, and anything else goes to onError, which does nothing unless overridden.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import io.reactivex.functions.Consumer;

public abstract class MeetingUserStatusCallback implements Consumer<Response<MeetingUserStatusListModel>> {

    public final void handleResponse(Response<MeetingUserStatusListModel> response) throws Exception {
        if (response.isSuccess() && response.getResult() != null) {
            onSuccess(response.getResult());
        } else {
            onError(response.getError());
        }
    }

    @Override
    public void accept(Response<MeetingUserStatusListModel> response) throws Exception {
        handleResponse(response);
    }

    protected abstract void onSuccess(MeetingUserStatusListModel body);

    protected void onError(NetworkException e) {
    }
}
