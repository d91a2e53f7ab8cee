package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.group.request.GroupRequests;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Actions of the group settings screen (GroupSettingLayout): rename, classify, QR code, managers, the
 * push/favorite/top/watermark switches (xuntong/ecLite/convers/groupSetting.action), clearing the records,
 * quitting and the announcements. Results for the chat screen are set on the activity: QuitGroup,
 * DeleteAll and groupId.
 */
public class GroupSettingPresenter {
    private static final int REQUEST_CLASSIFY = 2;

    private final Activity activity;
    private final Group group;
    private GroupSettingLayout layout;
    private final Intent result = new Intent();

    public GroupSettingPresenter(Activity activity, Group group) {
        this.activity = activity;
        this.group = group;
        result.putExtra("groupId", group.groupId);
    }

    public void setLayout(GroupSettingLayout layout) {
        this.layout = layout;
    }

    public Group getGroup() {
        return group;
    }

    public GroupClassifyEntity getGroupClassify() {
        return GroupClassifyCache.getInstance().getClassifyByGroupId(group.groupId);
    }

    public void onGroupQuit(Intent data) {
        if (data != null) {
            result.putExtras(data);
        }
        result.putExtra("QuitGroup", true);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public void editGroupName() {
        final EditText nameEdit = new EditText(activity);
        nameEdit.setSingleLine();
        nameEdit.setText(group.groupName);
        new AlertDialog.Builder(activity)
                .setView(nameEdit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = nameEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        post("xuntong/ecLite/convers/updateGroupName.action", new JSONObjectBuilder() {
                            @Override
                            public void fill(JSONObject json) throws JSONException {
                                json.put("groupName", name);
                            }
                        }, new Response.ResponseCallback<JSONObject>() {
                            @Override
                            protected void onSuccess(JSONObject data) {
                                group.groupName = name;
                                GroupCacheItem.save(group);
                                if (layout != null) {
                                    layout.refreshGroupName();
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Shows the group's link (cloudhub://chat?groupId=...) as a QR code.
     */
    public void openGroupQrCode() {
        try {
            int size = 512;
            BitMatrix matrix = new QRCodeWriter().encode("cloudhub://chat?groupId=" + group.groupId, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ImageView image = new ImageView(activity);
            image.setImageBitmap(bitmap);
            new AlertDialog.Builder(activity).setTitle(group.groupName).setView(image).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectGroupClassify(Activity activity, GroupClassifyEntity classify) {
        GroupClassifyActivity.startForResult(activity, classify, group.groupId, false, REQUEST_CLASSIFY);
    }

    /**
     * Lists the group's managers.
     */
    public void openAdminSetting() {
        StringBuilder names = new StringBuilder();
        for (String id : group.managerIds) {
            PersonDetail person = PersonDao.getInstance().getPersonById(id);
            names.append(person != null ? person.name : id).append('\n');
        }
        new AlertDialog.Builder(activity).setMessage(names.toString()).show();
    }

    /**
     * Sets the switch key (push, favorite, top, watermark) to the opposite of oldValue on the server.
     */
    public void switchSetting(final boolean oldValue, final String key) {
        post("xuntong/ecLite/convers/groupSetting.action", new JSONObjectBuilder() {
            @Override
            public void fill(JSONObject json) throws JSONException {
                json.put("key", key).put("value", !oldValue);
            }
        }, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                // The status bit of the switch (Group: 12 push off, 11 favorite, 10 top, 3 safe mode)
                // flips, so the layout redraws the switch from the changed group.
                group.status ^= 1 << ("push".equals(key) ? 12 : "favorite".equals(key) ? 11 : "top".equals(key) ? 10 : 3);
                GroupCacheItem.save(group);
                if (layout != null) {
                    layout.onSwitchSettingCallBack(true, key);
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (layout != null) {
                    layout.onSwitchSettingCallBack(false, key);
                }
            }
        });
    }

    /**
     * After a confirmation, asks the chat screen to delete the group's records (DeleteAll).
     */
    public void clearGroupRecord() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.group_setting_clear_record_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.putExtra("DeleteAll", true);
                        activity.setResult(Activity.RESULT_OK, result);
                        if (layout != null) {
                            layout.onClearRecordResult(true);
                        }
                    }
                }).show();
    }

    /**
     * After a confirmation, removes me from the group.
     */
    public void logoutGroup() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.group_setting_quit_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupRequests.removeGroupMembers(group.groupId, Collections.singletonList(Me.get().id),
                                new Response.ResponseCallback<UpdateGroupMemberCtoModel>() {
                                    @Override
                                    protected void onSuccess(UpdateGroupMemberCtoModel model) {
                                        if (layout != null) {
                                            layout.onQuitGroupResult(true, true);
                                        }
                                    }

                                    @Override
                                    protected void onError(NetworkException exception) {
                                        if (layout != null) {
                                            layout.onQuitGroupResult(false, true);
                                        }
                                    }
                                });
                    }
                }).show();
    }

    public void openAnnouncementList(int requestCode) {
        AnnouncementParams params = new AnnouncementParams();
        params.setGroupId(group.groupId);
        params.setManager(group.isGroupManagerIsMe());
        Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
        intent.putExtra(AnnouncementParams.class.getName(), params);
        activity.startActivityForResult(intent, requestCode);
    }

    private interface JSONObjectBuilder {
        void fill(JSONObject json) throws JSONException;
    }

    private void post(String path, final JSONObjectBuilder body, Response.Listener<JSONObject> listener) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<JSONObject>(UrlUtils.buildUrl(path), listener) {
            @Override
            public String getPureJSON() throws JSONException {
                JSONObject json = new JSONObject().put("groupId", group.groupId);
                body.fill(json);
                return json.toString();
            }

            @Override
            protected JSONObject parse(String data) throws ParseException {
                return new JSONObject();
            }
        });
    }
}
