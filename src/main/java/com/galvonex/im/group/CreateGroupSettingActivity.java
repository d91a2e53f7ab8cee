/*
 * Sets up a new group chat before it is created: it shows the chosen members in a grid and lets
 * the user set the name, classification, avatar and two switches, then returns everything in a
 * result intent. onCreate reads member ids and a suggested name from the launching intent and
 * calls loadParticipants. loadParticipants queries the members on a database thread, then builds
 * the grid and the avatar on the UI thread. onActivityResult applies what the sub-screens return
 * and reloads members when the list changes. onClickCompleteCreate either finishes at once or
 * first uploads a custom avatar and finishes from the upload callback.
 */
package com.galvonex.im.group;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.SelectedGroupHolder;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.renhe.yzj.R;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.group.look.CreateGroupViewMemberActivity;
import com.galvonex.group.remove.RemoveGroupMemberActivity;
import com.galvonex.im.group.setting.ui.SimpleGridView;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.PhotoPickerHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

import transformations.CenterCropTransformation;
import transformations.CropCircleTransformation;

/**
 * Results come back only through setResult before finish, so callers are expected to start it for
 * a result, using the intent from createIntent.
 */
public class CreateGroupSettingActivity extends SwipeBackActivity {

    /**
     * These codes route results in onActivityResult; every RESULT_OK result is also passed to
     * avatarHelper first, whatever its code.
     */
    private static final int REQUEST_CODE_PICK_GROUP_NAME = 1;
    private static final int REQUEST_CODE_PICK_GROUP_CLASS = 2;
    private static final int REQUEST_CODE_PICK_GROUP_MEMBER = 3;
    private static final int REQUEST_CODE_REMOVE_GROUP_MEMBER = 4;

    private SimpleGridView participantsGrid;
    private SwitchCompat onlyManagerAtAllSwitch;
    private SwitchCompat newViewHistorySwitch;
    private TextView participantCountView;
    private TextView groupNameView;
    private CommonListItem groupClassItem;

    /**
     * 群名称对话框出现时的闪烁视图
     */
    private View groupNameBlinkMask;

    /**
     * Holds the local user first, then up to 11 queried members, then two extra entries with ids
     * "+add" and "-del" that the grid draws as buttons. It stays null until the first background
     * load finishes, and each load replaces it.
     */
    private List<PersonDetail> persons;

    /**
     * Does not contain the local user, who is added separately; that is why the shown count is
     * this size plus one.
     */
    private ArrayList<String> personIds;

    /**
     * Starts from the "expectedGroupName" extra; finishing is refused while it is null or empty.
     */
    private String groupName;
    /**
     * 自定义的群头像
     */
    private File groupAvatarFile;

    private ImageView groupAvatarView;
    private PhotoPickerHelper avatarHelper;
    /**
     * 默认头像
     */
    private Bitmap defaultAvatarBitmap;
    /**
     * Only a starting value; onCreate replaces it with the pixel size of the avatar dimension
     * resource before any composing happens.
     */
    private int avatarSize = 96;
    /**
     * 正在显示的头图片，来源于复合的多人头像
     */
    private Bitmap currentAvatarBitmap;
    /**
     * 上次显示过的头像图片，来源于复合的多人头像
     */
    private Bitmap previousAvatarBitmap;

    /**
     * Null means no classification, and then no "groupClassifyId" extra is returned.
     */
    private GroupClassifyEntity groupClassify;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, ArrayList<String> personIds, String expectedGroupName) {
        Intent intent = new Intent(context, CreateGroupSettingActivity.class);
        intent.putStringArrayListExtra("personIds", personIds);
        intent.putExtra("expectedGroupName", expectedGroupName);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_create_setting);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * 使用多张头像复合生成一个群的头像
     */
    private Bitmap composeAvatar(Bitmap[] avatars, Bitmap defaultAvatar) {
        Bitmap avatar;
        if (defaultAvatar != null) {
            avatar = defaultAvatar;
        } else {
            avatar = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(avatar);
        Path outerOval = new Path();
        //添加一个需要被渲染的圆形
        // 边长为整张图片的宽度
        outerOval.addOval(0, 0, avatarSize, avatarSize, Path.Direction.CW);
        //裁减结果
        c.clipPath(outerOval);
        //填充背景色
        c.drawColor(Color.WHITE);
        for (int i = 0; i < avatars.length; i++) {
            // Indexes from 4 up keep a null rect and are skipped, so extra bitmaps are ignored.
            Rect rect = null;
            switch (i) {
                case 0:
                    rect = new Rect(0, 0, avatarSize / 2, avatarSize / 2);
                    break;
                case 1:
                    rect = new Rect(avatarSize / 2, 0, avatarSize, avatarSize / 2);
                    break;
                case 2:
                    rect = new Rect(0, avatarSize / 2, avatarSize / 2, avatarSize);
                    break;
                case 3:
                    rect = new Rect(avatarSize / 2, avatarSize / 2, avatarSize, avatarSize);
                    break;
            }
            if (rect != null) {
                // A null source rect scales the whole bitmap into its quadrant.
                c.drawBitmap(avatars[i], null, rect, null);
            }
        }
        return avatar;
    }

    /**
     * The count is set at once on the UI thread, while the person lookup runs on the database
     * pool. The adapter and avatar are then set back on the UI thread, because views may only be
     * touched there.
     */
    private void loadParticipants() {
        participantCountView.setText(String.valueOf(personIds.size() + 1));
        IMSdkUtils.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<PersonDetail> tmps = PersonDao.getInstance().queryPersonsByIds(personIds);
                if (tmps == null) {
                    tmps = new ArrayList<>();
                }
                persons = new ArrayList<>();
                PersonDetail me = Me.get().getMe();
                persons.add(me);
                // Capping at 11 keeps the grid at 1 + 11 + 2 = 14 entries, which is two full rows
                // of the 7 columns set in onCreate.
                int max = Math.min(11, tmps.size());
                persons.addAll(tmps.subList(0, max));
                PersonDetail add = new PersonDetail();
                add.id = "+add";
                PersonDetail del = new PersonDetail();
                del.id = "-del";
                persons.add(add);
                persons.add(del);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        participantsGrid.setAdapter(new ParticipantGridAdapter());
                        refreshAvatar();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picker results are handled here before the request-code checks, so a result meant
        // for avatarHelper falls through to the final else and returns.
        if (resultCode == Activity.RESULT_OK) {
            avatarHelper.onActivityResult(requestCode, data);
        }

        // The name and classification branches return early, because they do not change membership
        // and so need no reload.
        if (requestCode == REQUEST_CODE_PICK_GROUP_NAME
                && resultCode == RESULT_OK
                && data != null) {
            groupName = data.getStringExtra("groupname");
            updateGroupNameText();
            return;
        } else if (requestCode == REQUEST_CODE_PICK_GROUP_CLASS
                && resultCode == RESULT_OK && data != null) {
            groupClassify = (GroupClassifyEntity) data.getSerializableExtra("classify");
            updateGroupClassText();
            return;
        } else if (requestCode == REQUEST_CODE_PICK_GROUP_MEMBER
                && resultCode == Activity.RESULT_OK) {
            // The member picker hands its selection through the SelectedGroupHolder singleton, not
            // the intent. It is cleared after reading, and personIds is replaced wholesale,
            // dropping null entries and entries with empty ids.
            List<Serializable> list = (List<Serializable>) SelectedGroupHolder.getInstance().getData();
            SelectedGroupHolder.getInstance().clear();
            personIds.clear();
            if (list != null) {
                for (Serializable s : list) {
                    PersonDetail detail = (PersonDetail) s;
                    if (detail == null || TextUtils.isEmpty(detail.id)) {
                        continue;
                    }
                    personIds.add(detail.id);
                }
            }
        } else if (requestCode == REQUEST_CODE_REMOVE_GROUP_MEMBER
                && resultCode == RESULT_OK
                && data != null) {
            ArrayList<String> removeIds = data.getStringArrayListExtra("personIds");
            if (removeIds == null) {
                return;
            }
            // Refuses a removal that would leave fewer than two other members, meaning fewer than
            // three with the local user. For example, 4 ids with 3 to remove gives 1 < 2, so a
            // toast shows and nothing is removed.
            if (personIds.size() - removeIds.size() < 2) {
                Toast.makeText(CreateGroupSettingActivity.this, R.string.group_chat_cannot_less_3, Toast.LENGTH_SHORT).show();
                return;
            }
            for (String personId : removeIds) {
                // List.remove(Object) drops the first matching id each time.
                personIds.remove(personId);
            }
        } else {
            // Other codes, and cancelled results, return without reloading.
            return;
        }
        // Only the add and remove branches reach this line, which rebuilds the grid and the
        // composed avatar.
        loadParticipants();
    }

    /**
     * With no name, a dialog asks for one. After its button is pressed, a 350 ms delay runs, then
     * the mask over the name row fades alpha 0→1→0 over 500 ms; setRepeatCount(2) makes that play
     * three times.
     */
    public void onClickCompleteCreate(View view) {
        if (TextUtils.isEmpty(groupName)) {
            DialogUtils.createConfirmDialog(this, getString(R.string.please_set_group_name), getString(R.string.i_know_im), new MyDialogBase.DialogButtonListener() {
                @Override
                public void onBtnClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(groupNameBlinkMask, "alpha", 0, 1, 0);
                            animator.setRepeatCount(2);
                            animator.setDuration(500);
                            animator.start();
                        }
                    }, 350);
                }
            });
            return;
        }
        // Without a custom avatar, the result is returned at once, holding the ids, the name, the
        // classification id if any, and both switch states.
        if (groupAvatarFile == null) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("personIds", personIds);
            intent.putExtra("groupName", groupName);
            if (groupClassify != null) {
                intent.putExtra("groupClassifyId", groupClassify.id);
            }
            intent.putExtra("onlyManagerAtAll", onlyManagerAtAllSwitch.isChecked());
            intent.putExtra("allowNewMemberViewHistory", newViewHistorySwitch.isChecked());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {

            // Compresses a copy of the picked image, keeping its extension as FilenameUtils reads
            // it (for "a.png", "png"), and uploads that path instead of the original.
            String filePath = ImageUtils.compressImage(groupAvatarFile.getAbsolutePath(), 300,
                    FilenameUtils.getExtension(groupAvatarFile.getName()));
            SendShareLocalFileRequest uploadFileReq = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {

                @Override
                protected void onFail(NetworkException ex) {
                    LoadingHelper.getInstance().dismissLoading();
                    Toast.makeText(CreateGroupSettingActivity.this, ex.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onSuccess(List<KdFileInfo> data) {
                    LoadingHelper.getInstance().dismissLoading();
                    try {
                        // Moves the picked file into the image cache directory under a random UUID
                        // name. Exceptions are only printed, so the result is still delivered.
                        File nomediaFile = new File(PathUtils.getImageCacheDir(), UUID.randomUUID().toString());
                        groupAvatarFile.renameTo(nomediaFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("personIds", personIds);
                    intent.putExtra("groupName", groupName);
                    if (groupClassify != null) {
                        intent.putExtra("groupClassifyId", groupClassify.id);
                    }
                    // Only the first returned file's id becomes "customHeaderId"; an empty or null
                    // list leaves that extra out.
                    if (data != null && data.size() > 0) {
                        KdFileInfo kdFileInfo = data.get(0);
                        if (kdFileInfo != null) {
                            intent.putExtra("customHeaderId", kdFileInfo.getFileId());
                        }
                    }
                    intent.putExtra("onlyManagerAtAll", onlyManagerAtAllSwitch.isChecked());
                    intent.putExtra("allowNewMemberViewHistory", newViewHistorySwitch.isChecked());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            uploadFileReq.setFilePaths(Collections.singletonList(filePath));
            uploadFileReq.setBizType("gavatar");

            // The spinner is shown before sending, and both callbacks dismiss it.
            LoadingHelper.getInstance().showLoading(this, null, true, true);
            NetworkManager.getInstance().sendRequest(uploadFileReq);
        }
    }

    /**
     * A custom file is shown center-cropped into a circle by Glide; otherwise the circle is built
     * from member photos.
     */
    private void refreshAvatar() {
        if (groupAvatarFile == null) {
            loadMemberAvatars();
        } else {
            Glide.with(this)
                    .load(groupAvatarFile)
                    .bitmapTransform(new CenterCropTransformation(CreateGroupSettingActivity.this), new CropCircleTransformation(CreateGroupSettingActivity.this))
                    .into(groupAvatarView);
        }
    }

    //加载群成员头像，复合为圆头像
    private void loadMemberAvatars() {
        // A composite is built only when persons, not counting its two button entries, has at
        // least 3 entries. It then takes the non-null ones among the first up to 4, starting with
        // the local user. Example: me + 1 member gives 2 < 3, so the array stays empty and the
        // avatar is a plain white circle. The same happens while persons is still null.
        final List<PersonDetail> finalDetails = new ArrayList<>();
        if (persons != null && persons.size() - 2 >= 3) {
            for (int index = 0; index < Math.min(4, persons.size() - 2); index++) {
                if (persons.get(index) != null) {
                    finalDetails.add(persons.get(index));
                }
            }
        }

        // Every slot starts as the default picture and is shown at once, so placeholders appear
        // before any download ends.
        final Bitmap[] avatarBitmaps = new Bitmap[finalDetails.size()];
        Arrays.fill(avatarBitmaps, defaultAvatarBitmap);
        showComposedAvatar(avatarBitmaps);

        for (int index = 0; index < finalDetails.size(); index++) {
            final int position = index;
            // Photos are requested at the 180 URL size and loaded at half the avatar size, which
            // is one quadrant.
            String personImgUrl = ImageLoader.getSizedPhotoUrl(finalDetails.get(index).getPhotoUrl(), 180);
            Glide.with(CreateGroupSettingActivity.this)
                    .load(personImgUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(avatarSize / 2, avatarSize / 2) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            // Downloads finish in any order; each one fills its own slot and
                            // redraws all quadrants.
                            avatarBitmaps[position] = resource;
                            showComposedAvatar(avatarBitmaps);
                        }
                    });

        }
    }

    /**
     * Two bitmaps take turns. The first call allocates A, and the second allocates B while A
     * becomes previous. Each later call draws into the bitmap not on screen, then swaps. Drawing
     * therefore never touches the bitmap the ImageView is currently showing.
     */
    private void showComposedAvatar(Bitmap[] avatarBitmaps) {
        //复合多个人名头像
        Bitmap composed = composeAvatar(avatarBitmaps, previousAvatarBitmap);
        groupAvatarView.setImageBitmap(composed);
        if (currentAvatarBitmap != null) {
            previousAvatarBitmap = currentAvatarBitmap;
        }
        currentAvatarBitmap = composed;
    }

    /**
     * The "restore default" option is offered only while a custom file is set. Passing null in the
     * else branch removes an option left over from an earlier tap. A picked file replaces
     * groupAvatarFile and the avatar is redrawn.
     */
    public void onClickGroupAvatar(View view) {
        if (groupAvatarFile != null) {
            avatarHelper.setExtraOption(getString(R.string.restore_default_group_avatar), new Runnable() {
                @Override
                public void run() {
                    groupAvatarFile = null;
                    refreshAvatar();
                }
            });
        } else {
            avatarHelper.setExtraOption(null, null);
        }
        avatarHelper.showPickOptions(new PhotoPickerHelper.FileResultCallback() {
            @Override
            public void onFileResult(File file) {
                groupAvatarFile = file;
                refreshAvatar();
            }
        });
    }

    public void onClickGroupClass(View view) {
        // The current classification is passed in; the choice returns under the "classify" extra.
        GroupClassifyActivity.startForResult(this, groupClassify, null, true,
                REQUEST_CODE_PICK_GROUP_CLASS);
    }

    public void onClickGroupName(View view) {
        // The "groupname" key is both sent here and read back in onActivityResult.
        Intent intent = new Intent(this, ChatSettingGroupNameModifyActivity.class);
        intent.putExtra("groupname", groupName);
        startActivityForResult(intent, REQUEST_CODE_PICK_GROUP_NAME);
    }


    public void onClickLineOnlyAtAll(View view) {
        // Tapping the whole row flips the switch; only its final state is read when finishing.
        onlyManagerAtAllSwitch.toggle();
    }

    public void onClickLineViewHistory(View view) {
        newViewHistorySwitch.toggle();
    }


    private void updateGroupNameText() {
        // Null or empty names show the "unset" placeholder; classification uses the same string.
        groupNameView.setText(TextUtils.isEmpty(groupName) ? getString(R.string.group_name_unset) : groupName);
    }

    private void updateGroupClassText() {
        groupClassItem.getSingleHolder().setRightText(groupClassify == null ? getString(R.string.group_name_unset) : groupClassify.name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views, defaultAvatarBitmap, avatarSize and avatarHelper must all be ready before
        // loadParticipants. It sets the count view at once, and its background completion composes
        // avatars with these values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initActionBar(this);
        {
            // Makes the status bar transparent and translucent, then adjusts the layout for it;
            // the member list title is fixed at 16sp.
            StatusBarHelper statusBarHelper = new StatusBarHelper();
            statusBarHelper.setMode(1);
            statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
            statusBarHelper.setTranslucent(true);
            statusBarHelper.apply(this);
            adjustStatusBar(this);
            TextView scrollTitle = (TextView) findViewById(R.id.tv_group_members);
            scrollTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        participantCountView = (TextView) findViewById(R.id.group_participant_count);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        groupName = getIntent().getStringExtra("expectedGroupName");
        groupClassItem = (CommonListItem) findViewById(R.id.line_group_class);
        participantsGrid = (SimpleGridView) findViewById(R.id.simple_grid_participants);
        onlyManagerAtAllSwitch = (SwitchCompat) findViewById(R.id.switch_only_manager_at);
        newViewHistorySwitch = (SwitchCompat) findViewById(R.id.switch_new_view_history);
        groupNameBlinkMask = findViewById(R.id.group_name_blink_mask);
        groupAvatarView = (ImageView) findViewById(R.id.iv_group_avatar);
        participantsGrid.setNumColumns(7);
        findViewById(R.id.group_participant_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member viewer gets personIds, which excludes the local user.
                Intent intent = CreateGroupViewMemberActivity.newIntent(v.getContext(), personIds);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_group_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGroupAvatar(v);
            }
        });


        // A missing extra becomes an empty list, so later size, clear and add calls work.
        personIds = getIntent().getStringArrayListExtra("personIds");
        if (personIds == null) {
            personIds = new ArrayList<>();
        }
        defaultAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_people);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.group_setting_group_avatar_dimen);
        avatarHelper = new PhotoPickerHelper(this);
        loadParticipants();
        updateGroupNameText();
        updateGroupClassText();
    }

    /**
     * Inflates a new view for every position with no recycling; count is 0 until persons is
     * loaded.
     */
    private class ParticipantGridAdapter implements SimpleGridView.GridItemAdapter {
        @Override
        public View getView(int position, ViewGroup gridView) {
            View convertView = LayoutInflater.from(
                    CreateGroupSettingActivity.this).inflate(
                    R.layout.group_detail_participants_item, participantsGrid, false);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            final PersonDetail person = persons.get(position);

            if (person == null) {
                return convertView;
            }
            // Changes the status of the PersonDetail in persons itself, so the change lasts until
            // the next reload.
            if (person.status == 0 && person.isExtPerson()) {
                person.status = 1;
            }
            // The two marker ids pick icons; every other entry loads its photo at size 180.
            if ("+add".equals(person.id)) {
                // 添加按钮
                image.setImageResource(R.drawable.detail_icon_more);
            } else if ("-del".equals(person.id)) {
                image.setImageResource(R.drawable.detail_icon_minus);
            } else {
                String url = ImageLoader.getSizedPhotoUrl(person.photoUrl, 180);
                ImageLoader.loadImage(CreateGroupSettingActivity.this, url, image);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (person.id) {
                        case "+add":
                            openPersonPicker();
                            break;
                        case "-del":
                            // The removal screen gets the current ids; its answer goes through the
                            // size check in onActivityResult.
                            Intent intent = RemoveGroupMemberActivity.createIntent(v.getContext(), personIds);
                            startActivityForResult(intent, REQUEST_CODE_REMOVE_GROUP_MEMBER);
                            break;
                        default:
                            MessageActions.openPersonInfo(CreateGroupSettingActivity.this, person, false);
                            break;
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return persons == null ? 0 : persons.size();
        }
    }

    private void openPersonPicker() {
        // Hides the local user, passes the current personIds through setWhitePersonIds, and
        // enables external friends. The selection comes back through SelectedGroupHolder, not the
        // result intent.
        Bundle bundle = new Bundle();
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        info.setShowMe(false);
        info.setBottomBtnText(getString(R.string.personcontactselect_btnText_confirm));
        info.setShowExtraFriendView(true);
        info.setWhitePersonIds(personIds);

        bundle.putSerializable(
                "intent_personcontact_select_personcontactuiinfo",
                info);
        Intent intent = new Intent(CreateGroupSettingActivity.this, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("is_show_ext_recent_list", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PICK_GROUP_MEMBER);
    }
}
