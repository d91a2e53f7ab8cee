/*
 * Keeps one client-side link to the separate Mars service (MarsServiceNative) and feeds it network
 * tasks. Callers set the context, service config, session config and accountInfo, then add tasks
 * to a priority queue. A background loop runs every 50 ms. While the service is not bound, each
 * pass starts and binds it. Once bound, each pass sends one task from the head of the queue, with
 * the order set by MarsTask. When the binding arrives, push and session callbacks are registered
 * and a session is opened. Session results arrive on sessionCallback and update sessionState. Any
 * remote failure resets serviceState, sessionState and remoteService together and binds again, so
 * those three fields are always changed as a set.
 */
package com.galvonex.imsdk.mars.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.melvenix.android.data.settings.HybridSupport;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.core.BaseYunIM;
import com.galvonex.imsdk.core.ConnectConfig;
import com.galvonex.imsdk.mars.request.base.MarsTask;
import com.galvonex.imsdk.mars.request.login.LoginLogicRequest;
import com.galvonex.imsdk.mars.request.send.SendMsgRequest;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.imsdk.mars.service.ServiceConfig;
import com.galvonex.imsdk.service.IServiceConnectListener;
import com.galvonex.logsdk.AppLog;
import com.galvonex.logsdk.LogFields;
import com.galvonex.logsdk.LogManager;
import com.galvonex.utils.DeviceIdManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONObject;

public class MarsServiceProxy implements ServiceConnection {
    /**
     * Maps a task's cgi_path property to a command id. When the path is found, the id is written
     * into the task's cmd_id property just before it is sent.
     */
    private static final ConcurrentHashMap<String, Integer> cmdIdMap = new ConcurrentHashMap<>();
    /**
     * Must be non-null by the time the binding completes, because onServiceConnected reads uin and
     * userName from it. A null value makes that method unbind and start over.
     */
    public AppLogic.AccountInfo accountInfo;
    private Context context;
    /**
     * Created lazily by getInstance. Creating it also starts the task loop thread.
     */
    private static MarsServiceProxy instance;
    private ConnectConfig sessionConfig;
    private ServiceConfig serviceConfig;
    private IMarsService remoteService = null;

    /**
     * Moves from ConnectFail to Connecting in startAndBind, then to ConnectSucc in
     * onServiceConnected. It is volatile because the loop thread, binder callbacks and API callers
     * all read and write it.
     */
    private volatile ServiceConnect serviceState = ServiceConnect.ConnectFail;
    /**
     * Loginging marks an openSession call still in flight, so a second call returns early.
     * onOpenSession and every reset move it to LoginSucc or LoginFail.
     */
    private SessionLogin sessionState = SessionLogin.LoginFail;
    private PriorityBlockingQueue<MarsTask> taskQueue = new PriorityBlockingQueue<>();
    private ConcurrentHashMap<Integer, IPushListener> pushListeners = new ConcurrentHashMap<>();
    /**
     * Holds the last value passed to setForeground. Session and push log lines include it as
     * isForeground_1 or isForeground_0.
     */
    private boolean foreground;
    /**
     * Set when the service disconnects, so the next onServiceConnected reports state 2 instead of
     * 0, then cleared there.
     */
    private boolean reconnecting = false;
    /**
     * Start time of the pending openSession, used to measure login duration. A value of 0 means no
     * measurement is pending.
     */
    private long openSessionStartTime;
    private ISessionListener sessionListener;
    private IServiceConnectListener connectListener;

    /**
     * The constructor starts the loop thread, so each instance gets its own forever-running
     * thread. getInstance keeps the count to one.
     */
    private MarsServiceProxy() {
        new TaskLoopThread().start();
    }

    /**
     * Loops forever. Each pass either tries to bind or sends at most one task, then sleeps 50 ms.
     * An interrupt is only printed, and the loop keeps going.
     */
    private class TaskLoopThread extends Thread {
        @Override
        public void run() {
            while (true) {
                processTaskQueue();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Does nothing unless the context and both configs are set and the state is ConnectFail.
     * destroyService nulls the configs, which stops any further rebinding until they are set
     * again.
     */
    private void startAndBind() {
        if (context != null
                && serviceConfig != null
                && sessionConfig != null
                && serviceState == ServiceConnect.ConnectFail) {
            // The unlocked check above is a cheap filter. This re-check under the lock lets only
            // one concurrent caller move to Connecting and go on to start the service.
            synchronized (MarsServiceProxy.class) {//防止startAndBind连续调用
                if (serviceState != ServiceConnect.ConnectFail)
                    return;
                serviceState = ServiceConnect.Connecting;
            }

            Intent intent = new Intent(context, MarsServiceNative.class);
            try {
                log("MarsServiceProxy startService, startService");
                // Starting the service as well as binding it lets the service outlive this
                // binding. A failed start is only logged, and binding is still tried.
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                log("MarsServiceProxy startService, startService exception");
            }
            try {
                log("MarsServiceProxy startService, bindService");
                // A false return or an exception puts the state back to ConnectFail, so the next
                // loop pass tries again. On success the state stays Connecting until
                // onServiceConnected runs.
                if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                    serviceState = ServiceConnect.ConnectFail;
                }
            } catch (Exception e) {
                e.printStackTrace();
                serviceState = ServiceConnect.ConnectFail;
                log("MarsServiceProxy startService, bindService exception");
            }
        }
    }

    public static MarsServiceProxy getInstance() {
        if (instance == null) {
            instance = new MarsServiceProxy();
        }
        return instance;
    }

    /**
     * Makes one pass of the loop. For example, a task whose cgi_path has an entry in cmdIdMap gets
     * that entry as cmd_id. The service's return value is stored as task_id unless it is -1. Every
     * exception ends up printed by the outer catch, so the loop thread never dies.
     */
    private void processTaskQueue() {
        try {
            if (remoteService == null || serviceState != ServiceConnect.ConnectSucc) {
                startAndBind();
                return;
            }

            // take() blocks until a task arrives, so a disconnect during the wait shows up only
            // when the next send throws. That task is then requeued and the binding is reset.
            final MarsTask marsTask = taskQueue.take();
            if (marsTask == null) {
                return;
            }

            String cgiPath = marsTask.getProperties().getString("cgi_path");
            Integer cmdId = cmdIdMap.get(cgiPath);

            if (cmdId != null) {
                marsTask.getProperties().putInt("cmd_id", cmdId);
            }
            // Another thread can clear remoteService while take() is waiting, so it is checked
            // again before use.
            if (remoteService != null) {
                int taskId;
                try {
                    taskId = remoteService.send(marsTask, marsTask.getProperties());
                } catch (RemoteException e) {
                    // The failed task is put back in the queue so it is not lost. The reset then
                    // binds again, and the exception is rethrown only to be printed below.
                    taskQueue.offer(marsTask);
                    onRemoteError();
                    throw e;
                }
                if (taskId != -1) {
                    marsTask.getProperties().putInt("task_id", taskId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both configs are preconditions for startAndBind and openSession. Setting them does not bind
     * by itself; the next loop pass does.
     */
    public void setServiceConfig(final ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }


    public void setSessionConfig(final ConnectConfig sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    /**
     * Resets the binding and the login together, then tries to bind at once. The new binding opens
     * a fresh session in onServiceConnected.
     */
    private void onRemoteError() {
        log("MarsServiceProxy handleRemoteException");
        remoteService = null;
        serviceState = ServiceConnect.ConnectFail;
        sessionState = SessionLogin.LoginFail;
        startAndBind();
    }

    /**
     * Keeps the application context rather than the caller's context, because this singleton lives
     * as long as the process.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConnectListener(IServiceConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * A task is queued only while the service is bound and logged in. Login and send-message
     * requests are the exception: they are always queued and wait in the queue for the connection.
     * Any other task added too early is dropped.
     */
    public void addTask(final MarsTask marsTask) {
        boolean serviceOk = (serviceState == ServiceConnect.ConnectSucc && sessionState == SessionLogin.LoginSucc);
        if (serviceOk ||
                (marsTask instanceof LoginLogicRequest) ||
                (marsTask instanceof SendMsgRequest)){
            taskQueue.offer(marsTask);
        }

    }

    /**
     * The flag is stored first so logs see it. It reaches the service only when the service is
     * bound and logged in, as 1 or 0. Otherwise this call triggers a bind or an openSession
     * instead.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        try {
            if (remoteService == null || serviceState != ServiceConnect.ConnectSucc) {
                startAndBind();
                return;
            }
            if (sessionState != SessionLogin.LoginSucc) {
                openSession();
                return;
            }
            remoteService.setForeground(foreground ? 1 : 0);
        } catch (RemoteException e) {
            this.onRemoteError();
            e.printStackTrace();
        }

    }

    /**
     * Sets ConnectSucc under the same lock startAndBind uses. The callbacks are registered before
     * openSession so the session result has somewhere to go. Any failure here unbinds and resets,
     * which binds again.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            log("MarsServiceProxy onServiceConnected");
            synchronized (MarsServiceProxy.class) {
                serviceState = ServiceConnect.ConnectSucc;
            }
            remoteService = IMarsService.Stub.asInterface(service);
            remoteService.registerPushCallback(pushCallback);
            remoteService.registerSessionCallback(sessionCallback);
            remoteService.setAccountInfo(accountInfo.uin, accountInfo.userName);
            if (connectListener != null) {
                // 2: reconnected, 0: connected
                if (reconnecting) {
                    connectListener.onServiceStateChanged(2);
                } else {
                    connectListener.onServiceStateChanged(0);
                }
            }
            // Cleared only after the listener is told, so the 2 vs 0 choice above uses the value
            // from the last disconnect.
            reconnecting = false;
            openSession();
        } catch (Exception e) {
            context.unbindService(this);
            this.onRemoteError();
            e.printStackTrace();
        }

    }

    /**
     * Only resets state and notifies the listener; it does not rebind. Rebinding happens on the
     * next loop pass or on a setForeground or openSession call.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        log("MarsServiceProxy onServiceDisconnected");
        remoteService = null;
        serviceState = ServiceConnect.ConnectFail;
        sessionState = SessionLogin.LoginFail;
        reconnecting = true;
        if (connectListener != null) {
            // 1: disconnected
            connectListener.onServiceStateChanged(1);
        }
    }


    /**
     * Clears all pending tasks so nothing queued for the old session is sent later. A failed
     * remote call marks the service disconnected but does not rebind here.
     */
    public void closeSession() {
        sessionState = SessionLogin.LoginFail;
        taskQueue.clear();
        if (remoteService != null) {
            try {
                remoteService.closeSession();
            } catch (RemoteException e) {
                remoteService = null;
                serviceState = ServiceConnect.ConnectFail;
                e.printStackTrace();
            } catch (Exception e) {
                remoteService = null;
                serviceState = ServiceConnect.ConnectFail;
                e.printStackTrace();
            }
        }
    }

    /**
     * Bails out, in order, when the service is not bound (starting a bind), when a config is
     * missing (leaving sessionState unchanged), or when a login is already in flight. Only then
     * does it mark Loginging and call the service.
     */
    public void openSession() {
        log("MarsServiceProxy openSession, method start");
        if (remoteService == null || serviceState != ServiceConnect.ConnectSucc) {
            log("MarsServiceProxy openSession, 服务未连接 调用startService()并返回");
            startAndBind();
            return;
        }
        if (serviceConfig == null
                || sessionConfig == null) {
            log("MarsServiceProxy openSession, profile=null or config=null 返回");
            return;
        }
        if (sessionState == SessionLogin.Loginging) {
            log("MarsServiceProxy openSession, loggingIn 返回");
            return;
        }
        sessionState = SessionLogin.Loginging;
        log("MarsServiceProxy openSession, do openSession");

        // A bundle with no task is sent first, carrying user id, eId and device id. If it fails,
        // the exception is only printed and the session is still opened.
        try {
            final Bundle bundle = new Bundle();
            bundle.putInt("cmd_id",11);
            bundle.putString("userId",Me.get().getUserId());
            bundle.putString("eId",Me.get().open_eid);
            bundle.putString("deviceId", DeviceIdManager.getInstance().getDeviceId());
            remoteService.send(null,bundle);
        }catch (Exception e){
            e.printStackTrace();
        }

        // when both switches are on, fixed ports 8093/8094 replace the configured ones
        boolean useProxy = !BaseYunIM.useThirdImpl && HybridSupport.isProxyEnabled() && HybridSupport.isProxyPortEnabled();
        try {
            openSessionStartTime = System.currentTimeMillis();
            remoteService.openSession(serviceConfig.getProductId(),
                    sessionConfig.getOpenToken(),
                    sessionConfig.getUserAgent(),
                    serviceConfig.getClientId(),
                    serviceConfig.getLongLinkHost(),
                    useProxy ? 8093 : serviceConfig.getLongLinkPort(),
                    useProxy ? 8094 : serviceConfig.getShortLinkPort(),
                    serviceConfig.getExtra());
        } catch (RemoteException e) {
            log("MarsServiceProxy openSession, encounter RemoteException");
            // Clearing the start time stops a later onOpenSession from reporting a duration for
            // this failed attempt.
            openSessionStartTime = 0;
            this.onRemoteError();
            e.printStackTrace();
        }
    }

    /**
     * Returns the remote session id as text. It returns "0" when nothing is bound or the call
     * fails; a failure also resets the connection.
     */
    public String getSessionId() {
        if (remoteService != null) {
            try {
                return "" + remoteService.getSessionId();
            } catch (RemoteException e) {
                onRemoteError();
                e.printStackTrace();
                return "0";
            }
        }
        return "0";
    }

    /**
     * Keeps one listener per command id, and the first registration wins. To replace a listener,
     * pass null for that type first, then register the new one.
     */
    public void registerPushListener(int type, IPushListener listener) {
        if (listener == null) {
            pushListeners.remove(type);
        } else if (pushListeners.get(type) == null) {
            pushListeners.put(type, listener);
        }
    }


    /**
     * Runs on a binder thread. The duration is read once and zeroed, so a repeated callback with
     * no new openSession reports 0. For example, code 0 gives LoginSucc and flag 13, code 2 gives
     * flag 14, and code 5 gives flag 15. The method always returns 0.
     */
    private ISessionCallback sessionCallback = new ISessionCallback.Stub() {
        @Override
        public int onOpenSession(int sessionCode, String dns) throws RemoteException {
            long useTime = 0;
            if (openSessionStartTime != 0) {
                useTime = System.currentTimeMillis() - openSessionStartTime;
                openSessionStartTime = 0;
            }

            // log event ids: 13 login succeeded, 14 (code 2) and 15 login failed
            int loginFlag;
            if (sessionCode == 0){
                sessionState = SessionLogin.LoginSucc;
                loginFlag = 13;
            }else{
                sessionState = SessionLogin.LoginFail;
                loginFlag = sessionCode == 2 ? 14 : 15;
            }
            reportSessionLog(loginFlag,useTime,sessionCode,dns);

            if (sessionListener != null){
                sessionListener.onOpenSession(sessionCode,dns);
            }

            return 0;
        }

        @Override
        public void onSessionChanged(int cmd, int reason) {
            if (sessionListener != null){
                sessionListener.onSessionChanged(cmd,reason);
            }
        }
    };

    /**
     * Builds one space-separated line, such as "<sessionId> useTime_350 isForeground_1 " on
     * success. Flags 14 and 15 add errCode_ and errMsg_, where errMsg is the dns value from
     * onOpenSession. Exceptions are swallowed so logging cannot break the session callback.
     */
    private void reportSessionLog(int loginFlag, long useTime, int errCode, String errMsg) {
        try{
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getSessionId()).append(" ");
            stringBuilder.append("useTime_").append(useTime).append(" ");
            if (loginFlag == 14
                    || loginFlag == 15){
                stringBuilder.append("errCode_").append(errCode).append(" ");
                stringBuilder.append("errMsg_").append(errMsg).append(" ");
            }
            stringBuilder.append("isForeground_").append(foreground ? 1 : 0).append(" ");
            LogFields logFields = new LogFields();
            logFields.setName(stringBuilder.toString());

            LogManager.getInstance().report("",logFields,loginFlag);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs commands 3 and 99999 whether or not a listener exists, then hands the payload to the
     * listener for that command id. It returns true only when a listener received it.
     */
    private IPushCallback pushCallback = new IPushCallback.Stub() {
        @Override
        public boolean onNotify(int cmdId, byte[] buffer) throws RemoteException {
            // 3: push message, 99999: connection status report
            if (cmdId == 3 || cmdId == 99999){
                logPushOrStatus(cmdId,buffer);
            }
            IPushListener pushListener = pushListeners.get(cmdId);
            if (pushListener != null) {
                InnerPushMessage message = new InnerPushMessage(cmdId, buffer);
                pushListener.onPush(message);
                return true;
            }
            return false;
        }
    };

    /**
     * Decodes the buffer as UTF-8 JSON. For example, status data {"status":1,"longlinkstatus":4}
     * logs "<sessionId> status_1 longlinkstatus_4 isForeground_0 " with flag 17, and a push logs
     * its cmd with flag 18. A buffer that is not JSON is only printed here, and onNotify still
     * dispatches it afterwards.
     */
    private void logPushOrStatus(int cmdId, byte[] buffer){
        try{
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject jsonObject = new JSONObject(new String(buffer,"utf-8"));
            LogFields logFields = new LogFields();

            String logType;
            if (cmdId == 3){
                stringBuilder.append(getSessionId()).append(" ");
                stringBuilder.append(jsonObject.optString("cmd")).append(" ");
                logType = "onPush";
            }else {
                stringBuilder.append(getSessionId()).append(" ");
                int status = jsonObject.optInt("status");
                stringBuilder.append("status_").append(status).append(" ");
                int longLinkStatus = jsonObject.optInt("longlinkstatus");
                stringBuilder.append("longlinkstatus_").append(longLinkStatus).append(" ");
                logType = "reportConnectInfo";
            }
            stringBuilder.append("isForeground_").append(foreground ? 1 : 0).append(" ");
            logFields.setType(logType);
            logFields.setName(stringBuilder.toString());
            logFields.setValue(getClass().getSimpleName());

            int logFlag = cmdId == 3 ? 18 : 17;
            LogManager.getInstance().report("", logFields, logFlag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The service pid is read first, while the binder is still alive. Then the service is unbound,
     * stopped and its process killed, each step in its own try so one failure does not skip the
     * rest. The configs are nulled last, so neither the loop nor openSession can rebind until they
     * are set again.
     */
    public void destroyService() {
        log("MarsServiceProxy destroyImSrvcAndProc, method start");
        int type = -1;
        if (remoteService != null) {
            try {
                type = remoteService.getPid();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent service = new Intent(context, MarsServiceNative.class);
            context.stopService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type != -1) {
            try {
                android.os.Process.killProcess(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sessionConfig = null;
        serviceConfig = null;
        remoteService = null;
        serviceState = ServiceConnect.ConnectFail;
        sessionState = SessionLogin.LoginFail;
    }

    private void log(String msg) {
        AppLog.writeCategory("yzj-im", msg);
    }

    public void setSessionListener(ISessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    /**
     * Binding state of the remote service. Tasks are sent and session calls are made only in
     * ConnectSucc.
     */
    public enum ServiceConnect {
        /**
         * 服务连接中
         */
        Connecting,
        /**
         * 服务连接成功
         */
        ConnectSucc,
        /**
         * 服务连接失败
         */
        ConnectFail
    }

    public enum SessionLogin {
        /**
         * 服务登录中
         */
        Loginging,
        /**
         * 服务登录成功
         */
        LoginSucc,
        /**
         * 服务登录失败
         */
        LoginFail
    }

}
