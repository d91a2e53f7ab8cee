package com.melvenix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What can be done with chat messages and chats: forwarding (one, each of several, or merged into
 * one text) through the forwarding screen, opening chats and profiles, and keeping the external
 * members of chats in the person store.
 */
public class MessageActions {

    private static final String FORWARD_ACTIVITY = "com.galvonex.im.forward.activity.ForwardingSelectActivity";

    // --- forwarding

    private static Intent forwardIntent(Activity activity, boolean extFriend) {
        Intent intent = new Intent().setClassName(activity, FORWARD_ACTIVITY);
        intent.putExtra("intent_extra_extfriend", extFriend);
        return intent;
    }

    /**
     * Lets the user pick where to send the item.
     */
    public static void forward(Activity activity, SendMessageItem item, boolean extFriend, boolean notFinishItself) {
        Intent intent = forwardIntent(activity, extFriend);
        intent.putExtra("ShareMsg", item);
        intent.putExtra("not_finish_itself", notFinishItself);
        activity.startActivity(intent);
    }

    public static void forwardFile(Activity activity, KdFileInfo file, boolean extFriend, boolean notFinishItself) {
        forward(activity, SendMessageItem.fromFileForShare(file), extFriend, notFinishItself);
    }

    public static void forwardMessage(Activity activity, RecMessageItem msg, int actType, Group group, boolean extFriend) {
        forward(activity, SendMessageItem.fromRecMsgForShare(msg, actType), extFriend, false);
    }

    public static void relayMessage(Activity activity, RecMessageItem msg, int actType, Group group, boolean extFriend) {
        forwardMessage(activity, msg, actType, group, extFriend);
    }

    /**
     * Forwards the messages one by one.
     */
    public static void relayEach(Activity activity, List<RecMessageItem> msgs, int actType, Group group) {
        ArrayList<SendMessageItem> items = new ArrayList<>();
        for (RecMessageItem msg : msgs) {
            items.add(SendMessageItem.fromRecMsgForShare(msg, actType));
        }
        Intent intent = forwardIntent(activity, group == null || !group.isExtGroup());
        intent.putExtra("BundleShareManyMsgAlone", items);
        activity.startActivity(intent);
    }

    /**
     * Forwards the messages as one text: a line "sender: content" per message.
     */
    public static void relayMerged(Activity activity, List<RecMessageItem> msgs, int actType, Group group) {
        StringBuilder text = new StringBuilder();
        for (RecMessageItem msg : msgs) {
            PersonDetail sender = PersonDao.getInstance().getPersonDetail(msg.fromUserId);
            text.append(sender == null ? msg.fromUserId : sender.name).append(": ").append(msg.content).append('\n');
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = text.toString().trim();
        forward(activity, item, group == null || !group.isExtGroup(), false);
    }

    /**
     * A calendar event with the message as its title, in the device's calendar.
     */
    public static void relayToTask(Activity activity, RecMessageItem msg) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, msg.content);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Hands the message to the status (colleague circle) app to publish (melvenix://share).
     */
    public static void shareToStatus(Activity activity, RecMessageItem msg, int actType, Group group) {
        Bundle extras = new Bundle();
        extras.putString("content", msg.content);
        extras.putString("groupId", msg.groupId);
        SchemeOutUtil.launch(activity, extras, SchemeOutUtil.SharedEnum.SHARE);
    }

    // --- screens

    public static void startActivity(Activity activity, Class<?> page) {
        activity.startActivity(new Intent(activity, page));
    }

    public static void startActivity(Activity activity, Class<?> page, Bundle extras) {
        activity.startActivity(new Intent(activity, page).putExtras(extras));
    }

    public static void startActivity(Activity activity, Class<?> page, Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, page).putExtras(extras), requestCode);
    }

    /**
     * The single chat with the person.
     */
    public static void startChat(Activity activity, String personId) {
        Bundle extras = new Bundle();
        extras.putString("userId", personId);
        new RouteRequest(activity, "cloudhub://chat/activity").withExtras(extras).navigate();
    }

    public static void openPersonInfo(Activity activity, PersonDetail person, boolean linkSpace) {
        Bundle extras = new Bundle();
        extras.putString("userId", person.id);
        extras.putBoolean("LINK_SPACE_GROUP", linkSpace);
        new RouteRequest(activity, "cloudhub://personinfo").withExtras(extras).navigate();
    }

    /**
     * The recognized text of a voice message.
     */
    public static void showVoiceText(Activity activity, String msgId, String text) {
        if (ActionLogger.isActivityDestroyed(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    // --- files

    /**
     * 1 when the file is a GIF image (by its header), else 0.
     */
    public static int isGif(Context context, String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8' ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A private copy of the file of a traceless message, deleted with the message; its path (the
     * original's when it cannot be copied).
     */
    public static String prepareTracelessFile(Activity activity, RecMessageItem msg, File file) {
        String copy = PathUtils.getTempFileDir() + "traceless_" + msg.msgId;
        return com.galvonex.common.util.FileUtils2.copyFile(file.getAbsolutePath(), copy) ? copy : file.getAbsolutePath();
    }

    // --- external members

    public static boolean isExtFriendOnly() {
        return DefaultLogo.isExtFriendOnlyEnabled();
    }

    /**
     * Stores the persons the user just added as contacts.
     */
    public static void onContactsAdded(Activity activity, List<PersonDetail> persons) {
        for (PersonDetail person : persons) {
            person.isContactFriend = true;
        }
        PersonDao.getInstance().savePersons(persons, true, true);
    }

    /**
     * Fetches the persons of the ids from the server and stores them.
     */
    public static void syncExtPersons(final List<String> personIds) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        NetworkManager.getInstance().enqueue(new Request<List<PersonDetail>>(Request.POST,
                UrlUtils.buildUrl("openaccess/user/getPersonInfos"), new Response.Listener<List<PersonDetail>>() {
            @Override
            protected void onSuccess(final List<PersonDetail> persons) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PersonDao.getInstance().savePersons(persons, true, true);
                    }
                }, "ext-persons").start();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ids", new JSONArray(personIds).toString());
                return params;
            }

            @Override
            protected List<PersonDetail> parse(String data) throws ParseException {
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("persons");
                    List<PersonDetail> persons = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        PersonDetail person = new PersonDetail();
                        person.id = json.getString("id");
                        person.name = json.optString("name");
                        person.photoUrl = json.optString("photoUrl");
                        persons.add(person);
                    }
                    return persons;
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }

    public static void fetchExtPersons(List<String> personIds) {
        syncExtPersons(personIds);
    }

    /**
     * Fetches the external members of the chat that are not stored yet.
     */
    public static void loadExtGroupInfo(Group group) {
        List<String> missing = new ArrayList<>();
        if (group.paticipantIds != null) {
            for (String id : group.paticipantIds) {
                if (id.endsWith(com.galvonex.config.ExtConstants.extSuffix)
                        && PersonDao.getInstance().getPersonDetail(id) == null) {
                    missing.add(id);
                }
            }
        }
        syncExtPersons(missing);
    }

    public static void handleExtGroup(Group group) {
        loadExtGroupInfo(group);
    }
}
