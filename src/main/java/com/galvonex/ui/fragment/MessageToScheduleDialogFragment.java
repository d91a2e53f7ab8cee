package com.galvonex.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.AddScheduleRequest;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms adding a chat message to the user's schedule (xuntong/ecLite/convers/addSchedule.action); the
 * chat then shows a tag that opens the new entry.
 */
public class MessageToScheduleDialogFragment extends DialogFragment {

    public static MessageToScheduleDialogFragment newInstance(String groupId, String msgId) {
        MessageToScheduleDialogFragment fragment = new MessageToScheduleDialogFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putString("msgId", msgId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.longclick_menu_work_plan)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addToSchedule(getActivity(), getArguments().getString("groupId"), getArguments().getString("msgId"));
                    }
                }).create();
    }

    private static void addToSchedule(final FragmentActivity activity, final String groupId, final String msgId) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<AddScheduleRequest.ScheduleResult>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/addSchedule.action"),
                new Response.Listener<AddScheduleRequest.ScheduleResult>() {
                    @Override
                    protected void onSuccess(AddScheduleRequest.ScheduleResult result) {
                        if (activity instanceof ChatActivity && !activity.isFinishing()) {
                            ((ChatActivity) activity).showScheduleResult(result);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        Toast.makeText(activity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("groupId", groupId).put("msgId", msgId).toString();
            }

            @Override
            protected AddScheduleRequest.ScheduleResult parse(String data) throws ParseException {
                try {
                    AddScheduleRequest.ScheduleResult result = new AddScheduleRequest.ScheduleResult();
                    result.url = new JSONObject(data).optString("url");
                    return result;
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
