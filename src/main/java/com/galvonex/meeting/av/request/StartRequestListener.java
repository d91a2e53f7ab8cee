package com.galvonex.meeting.av.request;

import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.exception.NetworkException;

/**
 * The answer of a start or join request: the started meeting goes to handleStart; the server's
 * "already in a meeting" (409) and "meeting ended" (410) errors go to onConflict / onMeetingEnded,
 * which return true when they dealt with them.
 */
@SuppressWarnings("rawtypes")
public abstract class StartRequestListener extends FinishingCallback {

    public static final int ERROR_CONFLICT = 409;
    public static final int ERROR_ENDED = 410;

    @Override
    protected void onSuccess(Object o) {
        handleStart((AbsStartCtoModel) o);
    }

    protected void handleStart(AbsStartCtoModel bean) {
        onFinish();
    }

    @Override
    public boolean isErrorHandled(NetworkException networkError) {
        if (networkError.getErrorCode() == ERROR_CONFLICT) {
            return onConflict();
        }
        if (networkError.getErrorCode() == ERROR_ENDED) {
            return onMeetingEnded();
        }
        return false;
    }

    public boolean onConflict() {
        return false;
    }

    public boolean onMeetingEnded() {
        return false;
    }
}
