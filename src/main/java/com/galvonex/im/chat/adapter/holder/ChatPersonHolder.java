/*
 * Binds the sender part of a chat message row: avatar, name, department line, work-status icon and
 * robot marker. bind splits senders into robots and people; robots come from the locally stored
 * robot record, people from the chat item's person map, and any sender not found yet is handed to
 * the shared PendingUserFetcher. The fetcher collects ids on the main thread and waits until 100
 * ms pass with no new id. It then requests people, external people and robots in batches, saves
 * the robots and posts a RobotChangedEvent. Every bind first resets views and listeners, because
 * one holder is reused for many messages.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.ConversationDao;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.EmojiHelper;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.renhe.yzj.R;
import com.galvonex.config.BotIdUtils;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.sync.PersonSyncManager;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.chat.helper.PersonHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.event.RobotChangedEvent;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.other.RobotInfoActivity;
import com.galvonex.robot.request.RobotRequestApi;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.search.router.MessageRouter;
import com.galvonex.ui.common.BaseHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the sender views of one row. The Activity is kept for starting screens and for the
 * ChatActivity calls that mention a user or open a profile.
 */
public class ChatPersonHolder {

    private Activity activity;
    private ImageView avatarView;
    private TextView nameView;
    private TextView deptView;
    private ImageView statusIconView;
    private View robotView;

    /**
     * Anchored to the avatar; shows either the inactive badge or the robot-removed badge, and is
     * hidden again at the start of each bind path.
     */
    public BadgeView badgeView;

    public ChatPersonHolder(Activity context, View itemView) {
        activity = context;
        avatarView = (ImageView) itemView.findViewById(R.id.person_chat_avatar);
        badgeView = new BadgeView(context, avatarView);

        nameView = (TextView) itemView.findViewById(R.id.chatting_msg_item_username);
        deptView = (TextView) itemView.findViewById(R.id.chatting_msg_item_userdept);
        statusIconView = (ImageView) itemView.findViewById(R.id.chatting_msg_item_status_icon);
        // statusIconView and robotView are null-checked before every use, so a layout without them
        // still binds.
        robotView = itemView.findViewById(R.id.chatting_msg_item_robot);
    }

    /**
     * Shows a status emoji next to the name only when the person's work status JSON has a
     * non-empty emoji and type, the type is not "custom", and EmojiHelper.statusDrawableMap maps
     * that emoji to a non-negative resource id.
     */
    private void updateStatusIcon(PersonDetail personDetail) {
        if (statusIconView == null) {
            return;
        }
        // Hidden first so a reused row never keeps the previous sender's icon; a null person ends
        // here with the icon hidden.
        statusIconView.setVisibility(View.GONE);
        if (personDetail == null) {
            return;
        }
        StatusInfo statusInfo;
        // The JSON is parsed only when non-empty, and the assignment inside the condition keeps
        // the parsed StatusInfo for the checks that follow.
        if (!TextUtils.isEmpty(personDetail.workStatusJson)
                && !TextUtils.isEmpty((statusInfo = new StatusInfo(personDetail.workStatusJson)).getEmoji())
                && !TextUtils.isEmpty(statusInfo.getType())) {
            if (TextUtils.equals(statusInfo.getType(), "custom")) {
                return;
            }
            Integer resId = EmojiHelper.statusDrawableMap.get(statusInfo.getEmoji());
            // A missing map entry or a negative id leaves the icon hidden.
            if (resId != null && resId >= 0) {
                statusIconView.setVisibility(View.VISIBLE);
                statusIconView.setImageResource(resId);
            }
        }
    }

    /**
     * Resets the avatar, then either loads the person's photo and attaches gesture handling, or,
     * for a null or nameless person, keeps the placeholder and attaches a plain click that opens
     * the user's info.
     */
    private void bindAvatar(PersonDetail person, ChatItemModel chatItem, RecMessageItem item) {
        // Badge, image and all three listener kinds are cleared because the view may still carry
        // the state of another message.
        badgeView.hide();
        avatarView.setImageResource(R.drawable.common_img_people);
        avatarView.setOnTouchListener(null);
        avatarView.setOnClickListener(null);
        avatarView.setOnLongClickListener(null);

        if (person != null && !TextUtils.isEmpty(person.name)) {
            boolean showSquarePhoto = false;
            // Bit 2 of hasOpened selects the full photo URL over the 180 px sized one; for example
            // hasOpened 5 (binary 101) gives 5 >> 2 = 1, and 1 & 1 = 1, so the full URL is used.
            // Negative values are skipped.
            if (person.hasOpened >= 0) {
                showSquarePhoto = (person.hasOpened >> 2 & 1) == 1;
            }
            String photoUrl = ImageLoader.getSizedPhotoUrl(person.photoUrl, 180);

            if (showSquarePhoto) {
                photoUrl = person.photoUrl;
            }

            // The inactive badge is shown only for an inactive person whose name
            // StringUtils2.isReservedName rejects.
            if (!person.isAcitived() && !StringUtils2.isReservedName(person.name)) {
                BaseHolder.showInactiveBadge(badgeView, true, (int) MelvenixApplication.getContext().getResources().getDimension(R.dimen.app_main_item_head_height));
            }
            ImageLoader.displayImage(MelvenixApplication.getContext(), photoUrl, avatarView);
            // A new detector is made on every bind, so lastTapTime starts at zero for each bound
            // message and is shared by the long-press, double-tap and single-tap handlers.
            final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener() {

                long lastTapTime;
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    long currentTapTime = SystemClock.elapsedRealtime();
                    // An action fires only when more than 1000 ms have passed since the last
                    // accepted one of any kind; a single tap at 5000 ms and a double tap at 5800
                    // ms differ by 800, so the double tap is ignored.
                    if (currentTapTime > lastTapTime && currentTapTime - lastTapTime > 1000) {
                        lastTapTime = currentTapTime;
                        // Mentioning needs a non-empty nickname on the item and only works when
                        // the host is a ChatActivity.
                        if (!StringUtils2.isEmpty(item.nickname)) {
                            if (activity instanceof ChatActivity) {
                                ((ChatActivity) activity).mentionUser(item.nickname, person.wbUserId);
                            }
                        }
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    long currentTapTime = SystemClock.elapsedRealtime();
                    if (currentTapTime > lastTapTime && currentTapTime - lastTapTime > 1000) {
                        lastTapTime = currentTapTime;

                        // Opens the message search route with the chat item's group id and the
                        // person's id and name, then plays the slide-in transition.
                        String orgId = chatItem.groupId;
                        String wbUserId = person.id;
                        String remark = person.name;
                        if (activity != null) {
                            MessageRouter.start(activity, orgId, wbUserId, remark, true);
                            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                        }
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Opens the sender's info, passing the current user's own record when the
                    // sender is the current user and the cached person otherwise.
                    long currentTapTime = SystemClock.elapsedRealtime();
                    if (currentTapTime > lastTapTime && currentTapTime - lastTapTime > 1000) {
                        lastTapTime = currentTapTime;
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).openUserInfo(item.fromUserId,
                                    Me.get().isCurrentMe(item.fromUserId) ? Me.get().getMe() : Cache.getPersonById(item.fromUserId));
                        }
                    }
                    return true;
                }
            });

            // Every touch event goes to the detector, and its return value decides whether the
            // avatar consumes the event.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetectorCompat.onTouchEvent(event);
                }
            };

            avatarView.setOnTouchListener(onTouchListener);
        } else {
            // Without a usable person there are no gestures and no 1000 ms limit, only this click.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof ChatActivity) {
                        ((ChatActivity) activity).openUserInfo(item.fromUserId,
                                Me.get().isCurrentMe(item.fromUserId) ? Me.get().getMe() : Cache.getPersonById(item.fromUserId));
                    }
                }
            });
        }
    }

    /**
     * 展示名字和外部联系人的icon
     */
    private void bindNameAndDept(RecMessageItem item, ChatItemModel chatItem, PersonDetail person) {
        // A null item leaves the name and department views unchanged.
        if (item == null) {
            return;
        }

        // Both lines start hidden and empty; the steps below decide which ones reappear.
        nameView.setVisibility(View.GONE);
        deptView.setVisibility(View.GONE);

        nameView.setText("");
        deptView.setText("");

        if (chatItem != null) {
            // The name needs either a person or a nickname on the item.
            boolean showName = (person != null || !StringUtils2.isEmpty(item.nickname));
            // Group types 2, 4 and 6 always allow the name; type 3 allows it only for received
            // messages from a non-null person whose id starts with neither "XT-" nor "EXT_". Any
            // other type keeps the name hidden.
            boolean showTag = chatItem.groupType == 2
                    || chatItem.groupType == 4
                    || chatItem.groupType == 6
                    || (chatItem.groupType == 3 && !MessageConstants.isSendDirection(item.direction) && person != null && !person.id
                    .startsWith("XT-") && !person.id.startsWith("EXT_"));
            if (showName && showTag) {
                nameView.setVisibility(View.VISIBLE);
            }
        }

        if (person != null) {
            // Overwrites the item's nickname with the person's name, so the item keeps that name
            // for later binds and for the mention action.
            item.nickname = person.name;
        }
        setTextOrEmpty(nameView, item.nickname);
        // An external person for whom chatItem.isPersonMissing returns true gets the external
        // label drawable, and, when the name line is visible, the company name in the department
        // line.
        if (person != null && person.isExtPerson() && chatItem != null && chatItem.isPersonMissing(person.wbUserId)) {
            ActionLogger.setRightDrawable(nameView, R.drawable.contact_tip_wai_label);
            if (nameView.getVisibility() == View.VISIBLE) {
                deptView.setVisibility(View.VISIBLE);
                setTextOrEmpty(deptView, person.company_name);
            }
        } else {
            // Otherwise the drawable is cleared, and the person's department is replaced by the
            // department of the chat item's own record for that person, changing the shared
            // PersonDetail object.
            ActionLogger.clearDrawable(nameView);
            if (person != null) {
                if (chatItem != null && !chatItem.isPersonMissing(person.wbUserId)
                        && chatItem.getPerson(person.wbUserId) != null) {
                    person.department = chatItem.getPerson(person.wbUserId).department;
                }
            }
        }

        // For participants a non-empty department is shown, replacing any company name set above.
        if (person != null && chatItem != null && chatItem.isParticipant() && !TextHelper.isEmpty(person.department)) {
            deptView.setVisibility(View.VISIBLE);
            deptView.setText(person.department);
        }

    }

    /**
     * A null text becomes an empty string, so old text from a reused row is cleared.
     */
    private void setTextOrEmpty(TextView textView, String text) {
        if (text == null) {
            text = "";
        }
        textView.setText(text);
    }

    /**
     * Binds one message's sender. chatItem is dereferenced in both paths, so it must be non-null
     * whenever item is non-null.
     */
    public void bind(final RecMessageItem item, final ChatItemModel chatItem) {
        if (item == null) return;

        avatarView.setOnTouchListener(null);
        avatarView.setOnClickListener(null);

        // Bot ids other than "BOT-11000" take the robot path; that one id is bound like a person.
        if (BotIdUtils.isBotId(item.fromUserId) && !"BOT-11000".equals(item.fromUserId)) {
            if (nameView != null) {
                ActionLogger.clearDrawable(nameView);
            }
            badgeView.hide();
            if (robotView != null) {
                robotView.setVisibility(View.VISIBLE);
            }
            if (deptView != null) {
                deptView.setVisibility(View.GONE);
            }
            if (statusIconView != null) {
                statusIconView.setVisibility(View.GONE);
            }
            // Read from ConversationDao by group id and sender id on the calling thread.
            final RobotCtoModel robot = ConversationDao.queryRobot(chatItem.groupId, item.fromUserId);
            if (robot != null) {
                ImageLoader.displayImage(MelvenixApplication.getContext(), RobotCtoModel.formatRealImgUrl(robot.robotImg), avatarView);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A robot with softDel 0 opens its info screen, with the admin flag set
                        // when the current user manages the group; any other softDel value shows a
                        // toast instead.
                        if (robot.softDel == 0) {// 机器人未被删除
                            if (chatItem.group != null && chatItem.group.isGroupManagerIsMe()) {// 管理员
                                RobotInfoActivity.start(activity, robot, chatItem.groupId, true);
                            } else {
                                RobotInfoActivity.start(activity, robot, chatItem.groupId, false);
                            }
                        } else {
                            Toast.makeText(activity, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                if (nameView != null) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(robot.robotName);
                }
                // The removed badge appears only for softDel 1; other non-zero values get the
                // toast on click but no badge.
                if (robot.softDel == 1) {// 机器人被删除
                    BaseHolder.showTextBadge(badgeView, true, R.string.group_robot_removed, (int) MelvenixApplication.getContext().getResources().getDimension(R.dimen.app_main_item_head_height));
                }
            } else {
                // The robot is not stored yet: placeholder avatar, hidden name, and the group id
                // is set before enqueueing so the batch asks for robots in this group.
                avatarView.setImageResource(R.drawable.common_img_people);
                avatarView.setOnClickListener(null);
                if (nameView != null) {
                    nameView.setVisibility(View.GONE);
                    nameView.setText(null);
                }
                PendingUserFetcher.getInstance().setGroupId(chatItem.groupId);
                PendingUserFetcher.getInstance().enqueue(item.fromUserId);
            }
        } else {
            if (robotView != null) {
                robotView.setVisibility(View.GONE);
            }
            final PersonDetail person = PersonHelper.findPerson(item.fromUserId, chatItem.getPersonMap());
            // The sender is enqueued for fetching while the row still binds with whatever data is
            // available now.
            if (person == null || TextUtils.isEmpty(person.name)) {
                PendingUserFetcher.getInstance().enqueue(item.fromUserId);
            }
            // Name and department are bound only for rows shown on the left side; avatar and
            // status icon are bound for every row.
            if (item.isLeftShow()) {
                bindNameAndDept(item, chatItem, person);
            }
            bindAvatar(person, chatItem, item);
            updateStatusIcon(person);
        }
    }
    /**
     * 汇总100毫秒内缺失的人员和机器人id，批量请求
     */
    private static class PendingUserFetcher {

        /**
         * Created on the first getInstance call; the one instance serves every holder.
         */
        private static PendingUserFetcher instance;

        /**
         * Read and changed only inside handleMessage, which runs on the main looper, so all access
         * happens on one thread.
         */
        private Set<String> pendingIds;
        private Handler handler;
        /**
         * The group of the most recent robot bind; the robot request at flush time uses whatever
         * value it holds then.
         */
        private String groupId;

        static PendingUserFetcher getInstance() {
            if (instance == null) {
                instance = new PendingUserFetcher();
            }
            return instance;
        }

        private PendingUserFetcher() {
            pendingIds = new HashSet<>();
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Message 0 adds one id and restarts the 100 ms timer; message 1 flushes the
                    // collected ids.
                    switch (msg.what) {
                        case 0:
                            String uid = (String) msg.obj;
                            pendingIds.add(uid);
                            // Removing the pending flush before scheduling a new one moves it back
                            // with each id: ids enqueued at 0, 40 and 90 ms are flushed together
                            // at about 190 ms. The set drops duplicate ids.
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 100);
                            break;
                        case 1:
                            List<String> personIds = new ArrayList<>();
                            final List<String> personEntIds = new ArrayList<>();
                            final List<String> botIds = new ArrayList<>();
                            // Empty ids are skipped; bot ids other than "BOT-11000" go to the
                            // robot list, ids ending in ServerConfig.extSuffix to the external
                            // list, and others to the person list unless they start with "XT-", in
                            // which case they are dropped.
                            Iterator<String> iterator = pendingIds.iterator();
                            while (iterator.hasNext()) {
                                String id = iterator.next();
                                if (TextUtils.isEmpty(id)) {
                                    continue;
                                }

                                if (BotIdUtils.isBotId(id) && !"BOT-11000".equals(id)) {
                                    botIds.add(id);
                                } else if (id.endsWith(ServerConfig.extSuffix)) {
                                    personEntIds.add(id);
                                } else if (!id.startsWith("XT-")) {
                                    personIds.add(id);
                                }
                            }
                            // Cleared before the requests go out, so ids arriving later start a
                            // new batch.
                            pendingIds.clear();

                            if (personIds.size() > 0) {
                                PersonSyncManager.getInstance().syncPersons(personIds);
                            }

                            if (personEntIds.size() > 0) {
                                // External people are fetched on the general thread pool rather
                                // than the main thread.
                                IMSdkUtils.getGeneralThreadPool().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageActions.fetchExtPersons(personEntIds);
                                    }
                                });
                            }

                            if (botIds.size() > 0) {
                                // Saves the returned robots on the database pool and only then
                                // posts RobotChangedEvent, so listeners that reload robots find
                                // the saved rows. On failure nothing happens, and the ids are
                                // requested again only if enqueued again.
                                RobotRequestApi.getRobotsByIds(groupId, botIds, new Response.ResponseCallback<List<RobotCtoModel>>() {
                                    @Override
                                    protected void onSuccess(final List<RobotCtoModel> robots) {
                                        IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                ConversationDao.saveRobots(groupId, robots);
                                                EventBusUtils.post(new RobotChangedEvent());
                                            }
                                        });
                                    }

                                    @Override
                                    protected void onFail(NetworkException exception) {
                                    }
                                });
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        /**
         * Posts the id to the main-looper handler, so it may be called from any thread; the id is
         * added to the set when the message runs.
         */
        void enqueue(String uid) {
            Message message = Message.obtain();
            message.obj = uid;
            message.what = 0;
            handler.sendMessage(message);
        }

    }
}
