package com.galvonex.imsdk.mars.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.galvonex.imsdk.mars.remote.IMarsService;
import com.galvonex.imsdk.mars.remote.IPushCallback;
import com.galvonex.imsdk.mars.remote.ISessionCallback;
import com.galvonex.imsdk.mars.request.base.MarsTask;
import com.tencent.mars.stn.StnLogic;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The Mars service MarsServiceProxy binds: opens the session (POST /mars/open_session), runs the proxy's
 * tasks through StnLogic and hands pushes and link state back through the registered callbacks.
 */
public class MarsServiceNative extends Service implements StnLogic.ICallBack {
    /** userContext of the session-opening task. */
    private static final Object OPEN_SESSION = new Object();

    private IPushCallback pushCallback;
    private ISessionCallback sessionCallback;
    private long uin;
    private String userName;
    private String openToken;
    private JSONObject sessionRequest;
    private volatile long sessionId;

    private final IMarsService.Stub binder = new IMarsService.Stub() {
        @Override
        public int send(MarsTask task, Bundle properties) {
            StnLogic.Task t;
            if (task == null) {
                // A bare report (e.g. cmd_id 11: userId, eId, deviceId) carries its bundle as the body.
                t = new StnLogic.Task(StnLogic.SHORTLINK, properties.getInt("cmd_id"), "/mars/cmd", null);
                t.userContext = properties;
                t.sendOnly = true;
            } else {
                t = new StnLogic.Task(StnLogic.BOTH, properties.getInt("cmd_id"), properties.getString("cgi_path"), null);
                t.userContext = task;
                t.sendOnly = properties.getBoolean("send_only");
                t.needAuthed = properties.getBoolean("need_session");
                t.retryCount = properties.getInt("retry_count", -1);
            }
            t.headers = sessionHeaders();
            StnLogic.startTask(t);
            return t.taskID;
        }

        @Override
        public void setForeground(int foreground) {
            if (foreground == 1 && sessionId != 0) {
                StnLogic.makesureLongLinkConnected();
            }
        }

        @Override
        public void registerPushCallback(IPushCallback callback) {
            pushCallback = callback;
        }

        @Override
        public void registerSessionCallback(ISessionCallback callback) {
            sessionCallback = callback;
        }

        @Override
        public void setAccountInfo(long uin, String userName) {
            MarsServiceNative.this.uin = uin;
            MarsServiceNative.this.userName = userName;
        }

        @Override
        public void openSession(String productId, String openToken, String userAgent, String clientId,
                                String longLinkHost, int longLinkPort, int shortLinkPort, String extra) {
            try {
                MarsServiceNative.this.openToken = openToken;
                sessionRequest = new JSONObject()
                        .put("productId", productId)
                        .put("openToken", openToken)
                        .put("userAgent", userAgent)
                        .put("clientId", clientId)
                        .put("extra", extra)
                        .put("uin", uin)
                        .put("userName", userName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StnLogic.setLonglinkSvrAddr(longLinkHost, new int[]{longLinkPort});
            StnLogic.setShortlinkSvrAddr(shortLinkPort);
            StnLogic.Task t = new StnLogic.Task(StnLogic.SHORTLINK, 0, "/mars/open_session", null);
            t.userContext = OPEN_SESSION;
            t.headers = sessionHeaders();
            StnLogic.startTask(t);
        }

        @Override
        public void closeSession() {
            sessionId = 0;
            StnLogic.reset();
        }

        @Override
        public long getSessionId() {
            return sessionId;
        }

        @Override
        public int getPid() {
            return Process.myPid();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        StnLogic.setCallBack(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        StnLogic.reset();
        super.onDestroy();
    }

    private HashMap<String, String> sessionHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("openToken", openToken == null ? "" : openToken);
        headers.put("sessionId", String.valueOf(sessionId));
        return headers;
    }

    @Override
    public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        try {
            if (userContext == OPEN_SESSION) {
                reqBuffer.write(sessionRequest.toString().getBytes("utf-8"));
            } else if (userContext instanceof Bundle) {
                Bundle bundle = (Bundle) userContext;
                JSONObject json = new JSONObject();
                for (String key : bundle.keySet()) {
                    json.put(key, bundle.get(key));
                }
                reqBuffer.write(json.toString().getBytes("utf-8"));
            } else {
                reqBuffer.write(((MarsTask) userContext).req2buf());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
        if (userContext == OPEN_SESSION) {
            try {
                JSONObject json = new JSONObject(new String(respBuffer, "utf-8"));
                if (json.optBoolean("success")) {
                    sessionId = json.getJSONObject("data").getLong("sessionId");
                } else {
                    errCode[0] = json.optInt("errorCode", 2);
                }
                return 0;
            } catch (Exception e) {
                return -1;
            }
        }
        if (userContext instanceof MarsTask) {
            return ((MarsTask) userContext).buf2resp(respBuffer);
        }
        return 0;
    }

    @Override
    public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
        if (userContext == OPEN_SESSION) {
            // 0: session open; 2: the server refused the token; 1: the server could not be reached.
            int code = errType == StnLogic.ectOK ? (sessionId != 0 ? 0 : 2) : 1;
            if (code == 0) {
                StnLogic.makesureLongLinkConnected();
            }
            try {
                if (sessionCallback != null) {
                    sessionCallback.onOpenSession(code, sessionRequest.toString());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (userContext instanceof MarsTask) {
            ((MarsTask) userContext).onTaskEnd(errType, errCode);
        }
        return 0;
    }

    @Override
    public void onPush(int cmdid, byte[] data) {
        try {
            if (pushCallback != null) {
                pushCallback.onNotify(cmdid, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        try {
            if (pushCallback != null) {
                pushCallback.onNotify(99999, new JSONObject().put("status", status)
                        .put("longlinkstatus", longlinkstatus).toString().getBytes("utf-8"));
            }
            if (sessionCallback != null) {
                sessionCallback.onSessionChanged(status, longlinkstatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
