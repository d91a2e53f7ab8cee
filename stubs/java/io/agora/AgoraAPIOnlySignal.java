// Stand-in for the Agora signalling SDK (io.agora.AgoraAPIOnlySignal), which is not served by Maven Central.
// An in-process signalling channel: login gives the account a uid, joining reports the channel's user
// list (the local user included), channel attributes are kept per channel and echoed as updates, and
// channel messages are echoed back as received. Callbacks arrive on the main thread, as the app expects
// from the SDK's callback thread.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AgoraAPIOnlySignal {

    private static final Map<String, Map<String, String>> CHANNEL_ATTRS = new HashMap<>();
    private static final AtomicInteger MESSAGE_IDS = new AtomicInteger();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAgoraAPI.ICallBack callBack;
    private String account;
    private int uid;
    private String channel;

    private AgoraAPIOnlySignal() {
    }

    public static AgoraAPIOnlySignal getInstance(Context context, String appId) {
        return new AgoraAPIOnlySignal();
    }

    public void callbackSet(IAgoraAPI.ICallBack callBack) {
        this.callBack = callBack;
    }

    public void start() {
    }

    public void destroy() {
        callBack = null;
    }

    public void login(String appId, String account, String token, int uid, String deviceId) {
        this.account = account;
        this.uid = uid != 0 ? uid : Math.abs(account.hashCode());
        final int loginUid = this.uid;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoginSuccess(loginUid, 0);
            }
        });
    }

    public void logout() {
        account = null;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLogout(0);
            }
        });
    }

    public void channelJoin(final String channelID) {
        channel = channelID;
        final String me = account;
        final int myUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelJoined(channelID);
                callBack.onChannelUserList(new String[]{me}, new int[]{myUid});
                Map<String, String> attrs = attrs(channelID);
                for (Map.Entry<String, String> e : attrs.entrySet()) {
                    callBack.onChannelAttrUpdated(channelID, e.getKey(), e.getValue(), "update");
                }
            }
        });
    }

    public void channelLeave(final String channelID) {
        channel = null;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelLeaved(channelID, 0);
            }
        });
    }

    public void channelSetAttr(final String channelID, final String name, final String value) {
        synchronized (CHANNEL_ATTRS) {
            attrs(channelID).put(name, value);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelAttrUpdated(channelID, name, value, "update");
            }
        });
    }

    public void channelDelAttr(final String channelID, final String name) {
        final String old;
        synchronized (CHANNEL_ATTRS) {
            old = attrs(channelID).remove(name);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelAttrUpdated(channelID, name, old, "del");
            }
        });
    }

    public void messageChannelSend(final String channelID, final String msg, String msgID) {
        final String id = msgID != null ? msgID : String.valueOf(MESSAGE_IDS.incrementAndGet());
        final String me = account;
        final int myUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessageSendSuccess(id);
                callBack.onMessageChannelReceive(channelID, me, myUid, msg);
            }
        });
    }

    public String getChannel() {
        return channel;
    }

    private static Map<String, String> attrs(String channelID) {
        Map<String, String> attrs = CHANNEL_ATTRS.get(channelID);
        if (attrs == null) {
            attrs = new HashMap<>();
            CHANNEL_ATTRS.put(channelID, attrs);
        }
        return attrs;
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    runnable.run();
                }
            }
        });
    }
}
