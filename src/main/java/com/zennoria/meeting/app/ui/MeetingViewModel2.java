/*
 * Holds the observable state and one-shot notifications for the meeting screen, so the screen can
 * observe them and other code can post new values. Every holder is created when the object is
 * built and never reassigned, so an observer that gets one through a getter stays attached to the
 * same instance for the object's lifetime. Booleans cover the mic, camera, hand, recording and
 * video-mute toggles, and user-typed holders carry the current user, the host and the active
 * speaker. Per-user volume and stream statistics are keyed by uid string. The nested ShareTarget
 * and DialogConfig are small values posted through the share-target and dialog holders.
 */
package com.zennoria.meeting.app.ui;

import android.support.v4.util.Pair;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.galvonex.livedata.EventLiveData;
import com.galvonex.livedata.StateLiveData;

import java.util.List;
import java.util.Map;

public class MeetingViewModel2 {
    /**
     * Has no getter, so code outside this class cannot observe or post it.
     */
    private EventLiveData<Boolean> finishEvent = new EventLiveData<>();
    private StateLiveData<String> meetingId = new StateLiveData<>();
    private StateLiveData<String> meetingName = new StateLiveData<>();
    private EventLiveData<Boolean> screenShareEvent = new EventLiveData<>();
    private StateLiveData<Boolean> micOn = new StateLiveData<>();
    private StateLiveData<Boolean> cameraOn = new StateLiveData<>();
    private StateLiveData<Boolean> handRaised = new StateLiveData<>();
    private StateLiveData<Boolean> recordingOn = new StateLiveData<>();
    private StateLiveData<Boolean> videoMuted = new StateLiveData<>();

    /**
     * Join, leave and update notifications use the same user type as this current-user holder.
     */
    private StateLiveData<UpdateUser> currentUser = new StateLiveData<>();
    private EventLiveData<ShareTarget> shareTargetEvent = new EventLiveData<>();

    /**
     * The pair carries two integers together, so both arrive in a single notification.
     */
    private EventLiveData<Pair<Integer, Integer>> sizeChangeEvent = new EventLiveData<>();

    private StateLiveData<UpdateUser> hostUser = new StateLiveData<>();
    private StateLiveData<UpdateUser> activeSpeaker = new StateLiveData<>();
    private StateLiveData<Integer> rowCount = new StateLiveData<>();

    private EventLiveData<Integer> pageEvent = new EventLiveData<>();
    private EventLiveData<Integer> layoutEvent = new EventLiveData<>();


    /**
     * Volume per user, keyed by uid; LinkedUserAdapter reads the local user's entry under the key
     * "0".
     */
    private StateLiveData<Map<String, Integer>> volumeMap = new StateLiveData<>();

    private EventLiveData<String> passwordEvent = new EventLiveData<>();

    public StateLiveData<String> getMeetingId() {
        return meetingId;
    }

    public StateLiveData<String> getMeetingName() {
        return meetingName;
    }

    private EventLiveData<String> errorEvent = new EventLiveData<>();

    public EventLiveData<String> getErrorEvent() {
        return errorEvent;
    }


    private EventLiveData<UpdateUser> joinEvent = new EventLiveData<>();
    private EventLiveData<UpdateUser> leaveEvent = new EventLiveData<>();
    private EventLiveData<UpdateUser> updateEvent = new EventLiveData<>();


    public StateLiveData<UpdateUser> getHostUser() {
        return hostUser;
    }

    public StateLiveData<UpdateUser> getActiveSpeaker() {
        return activeSpeaker;
    }

    public EventLiveData<UpdateUser> getJoinEvent() {
        return joinEvent;
    }

    public EventLiveData<UpdateUser> getLeaveEvent() {
        return leaveEvent;
    }

    public EventLiveData<UpdateUser> getUpdateEvent() {
        return updateEvent;
    }

    private EventLiveData<Boolean> handRaiseEvent = new EventLiveData<>();

    public EventLiveData<Boolean> getHandRaiseEvent() {
        return handRaiseEvent;
    }

    /**
     * Stream statistics per uid; LinkedUserAdapter looks up the local user under the provider's
     * local uid rather than the user's own uid.
     */
    private StateLiveData<Map<String, StreamStats>> statsMap = new StateLiveData<>();

    public StateLiveData<Map<String, Integer>> getVolumeMap() {
        return volumeMap;
    }

    /**
     * Carries the full participant list in one notification, as opposed to the join, leave and
     * update holders, which carry one user each.
     */
    private EventLiveData<List<MeetingUserStatusModel>> userListEvent = new EventLiveData<>();

    public EventLiveData<List<MeetingUserStatusModel>> getUserListEvent() {
        return userListEvent;
    }


    private EventLiveData<String> toastEvent = new EventLiveData<>();


    private EventLiveData<String> alertEvent = new EventLiveData<>();

    public EventLiveData<String> getToastEvent() {
        return toastEvent;
    }

    public EventLiveData<String> getAlertEvent() {
        return alertEvent;
    }

    private EventLiveData<String> shareUrlEvent = new EventLiveData<>();

    public EventLiveData<String> getShareUrlEvent() {
        return shareUrlEvent;
    }

    public StateLiveData<Map<String, StreamStats>> getStatsMap() {
        return statsMap;
    }

    private EventLiveData<String> statusEvent = new EventLiveData<>();

    public EventLiveData<String> getStatusEvent() {
        return statusEvent;
    }

    /**
     * Receives DialogConfig values built in chained style, for example new DialogConfig(title,
     * msg).setFinish(true).
     */
    private EventLiveData<DialogConfig> dialogEvent = new EventLiveData<>();

    public EventLiveData<DialogConfig> getDialogEvent() {
        return dialogEvent;
    }

    public StateLiveData<UpdateUser> getCurrentUser() {
        return currentUser;
    }

    public StateLiveData<Boolean> getVideoMuted() {
        return videoMuted;
    }

    public EventLiveData<ShareTarget> getShareTargetEvent() {
        return shareTargetEvent;
    }

    public EventLiveData<Integer> getPageEvent() {
        return pageEvent;
    }

    public EventLiveData<Boolean> getScreenShareEvent() {
        return screenShareEvent;
    }

    public EventLiveData<Integer> getLayoutEvent() {
        return layoutEvent;
    }

    public EventLiveData<Pair<Integer, Integer>> getSizeChangeEvent() {
        return sizeChangeEvent;
    }

    private StateLiveData<Integer> selectedTab = new StateLiveData<>();
    /**
     * Has no getter, unlike the other two integer holders declared beside it.
     */
    private StateLiveData<Integer> networkQuality = new StateLiveData<>();
    private StateLiveData<Integer> loadingProgress = new StateLiveData<>();


    public StateLiveData<Integer> getRowCount() {
        return rowCount;
    }

    public StateLiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    public StateLiveData<Integer> getLoadingProgress() {
        return loadingProgress;
    }


    public StateLiveData<Boolean> getMicOn() {
        return micOn;
    }

    public StateLiveData<Boolean> getCameraOn() {
        return cameraOn;
    }

    public StateLiveData<Boolean> getRecordingOn() {
        return recordingOn;
    }

    public StateLiveData<Boolean> getHandRaised() {
        return handRaised;
    }

    public EventLiveData<String> getPasswordEvent() {
        return passwordEvent;
    }

    private StateLiveData<Boolean> hostState = new StateLiveData<>();
    private StateLiveData<Boolean> debugVisible = new StateLiveData<>();

    /**
     * Whether this user is the host now.
     */
    public StateLiveData<Boolean> getHostStateData() {
        return hostState;
    }

    /**
     * Whether the stream statistics overlay is shown.
     */
    public StateLiveData<Boolean> getDebugVisibleData() {
        return debugVisible;
    }

    /**
     * Describes what is being shared: a file, a screen, or neither. Each constructor fills at most
     * one of the two, so isFile and isScreen are never both true. For example, new
     * ShareTarget(false, fileModel) gives isFile true, isScreen false and isEmpty false.
     */
    public static final class ShareTarget {
        /**
         * Sets neither model, so the result reports isEmpty true. Portrait keeps its field default
         * of true.
         */
        public ShareTarget(boolean isDefault) {
            this.isDefault = isDefault;
        }

        /**
         * Only this constructor sets it, and nothing in the class reads it.
         */
        private boolean isDefault;

        /**
         * A null model here produces an empty target rather than a file target.
         */
        public ShareTarget(boolean isPortrait, ShareFileModel shareFile) {
            this.portrait = isPortrait;
            this.shareFile = shareFile;
        }

        public ShareTarget(boolean isPortrait, ShareScreenModel shareScreen) {
            this.portrait = isPortrait;
            this.shareScreen = shareScreen;
        }

        public boolean isScreen() {
            return shareScreen != null;
        }

        public boolean isEmpty() {
            return shareFile == null && shareScreen == null;
        }

        /**
         * Field initialisers run before every constructor body, so this true stays in place unless
         * a constructor that takes an orientation overwrites it.
         */
        private boolean portrait = true;
        private ShareScreenModel shareScreen;
        private ShareFileModel shareFile;
        /**
         * Defaults to 0 until setIndex is called.
         */
        private int index;

        /**
         * Returns this so it can be chained straight onto a constructor.
         */
        public ShareTarget setIndex(int index) {
            this.index = index;
            return this;
        }

        public ShareScreenModel getShareScreen() {
            return shareScreen;
        }

        public ShareFileModel getShareFile() {
            return shareFile;
        }


        public int getIndex() {
            return index;
        }

        public boolean isFile() {
            return shareFile != null;
        }

        public boolean isPortrait() {
            return portrait;
        }

    }


    /**
     * Title and message for a dialog, plus two flags that both default to false. The setters
     * return this, so options chain onto the constructor.
     */
    public static final class DialogConfig {
        /**
         * Leaves msg null, so a dialog built this way has no message.
         */
        public DialogConfig(String title) {
            this.title = title;
        }

        public DialogConfig(String title, String msg) {
            this.title = title;
            this.msg = msg;
        }

        private String msg;
        private String title;
        private boolean finish;
        private boolean dismissOnTouch;

        public boolean isFinish() {
            return finish;
        }

        public boolean isDismissOnTouch() {
            return dismissOnTouch;
        }

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }

        public DialogConfig setFinish(boolean finish) {
            this.finish = finish;
            return this;
        }

        public DialogConfig setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }
    }
}
