// Stands in for Tencent Mars' com.tencent.mars.stn.StnLogic (native long/short-link client, not served).
// Tasks are carried to the server set with setShortlinkSvrAddr as HTTP POSTs of their request buffer;
// the long link is an HTTP poll of <long-link address>/mars/push that hands each push to onPush.
// Every request goes to the configured server address, whatever host a task names.
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class StnLogic {
    public static final int NETWORK_UNAVAILABLE = 0;
    public static final int SERVER_FAILED = 2;
    public static final int CONNECTTING = 3;
    public static final int CONNECTED = 4;

    public static final int ectOK = 0;
    public static final int ectHttp = 5;
    public static final int ectEnDecode = 7;
    public static final int ectLocal = 9;

    public static final int SHORTLINK = 1;
    public static final int LONGLINK = 2;
    public static final int BOTH = 3;

    public static class Task {
        public int taskID;
        public int channelSelect;
        public int cmdID;
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public boolean sendOnly;
        public boolean needAuthed;
        public int retryCount = -1;
        public Map<String, String> headers;
        public Object userContext;

        public Task(int channelSelect, int cmdID, String cgi, ArrayList<String> shortLinkHostList) {
            this.taskID = NEXT_ID.incrementAndGet();
            this.channelSelect = channelSelect;
            this.cmdID = cmdID;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    public interface ICallBack {
        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void onPush(int cmdid, byte[] data);

        void reportConnectInfo(int status, int longlinkstatus);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final ExecutorService TASKS = Executors.newCachedThreadPool();
    private static final Map<Integer, Future<?>> RUNNING = new ConcurrentHashMap<>();
    private static volatile ICallBack callBack;
    private static volatile String host;
    private static volatile int longLinkPort;
    private static volatile int shortLinkPort;
    private static volatile Thread longLink;
    private static volatile long pushSeq;

    public static void setCallBack(ICallBack cb) {
        callBack = cb;
    }

    public static void setLonglinkSvrAddr(String h, int[] ports) {
        int port = ports.length > 0 ? ports[0] : 0;
        if (!String.valueOf(h).equals(host) || port != longLinkPort) {
            // another server numbers its pushes from the start
            pushSeq = 0;
        }
        host = h;
        longLinkPort = port;
    }

    public static void setShortlinkSvrAddr(int port) {
        shortLinkPort = port;
    }

    public static void startTask(final Task task) {
        RUNNING.put(task.taskID, TASKS.submit(new Runnable() {
            @Override
            public void run() {
                runTask(task);
                RUNNING.remove(task.taskID);
            }
        }));
    }

    public static void stopTask(int taskID) {
        Future<?> f = RUNNING.remove(taskID);
        if (f != null) {
            f.cancel(true);
        }
    }

    private static void runTask(Task task) {
        ICallBack cb = callBack;
        int[] errCode = new int[1];
        ByteArrayOutputStream req = new ByteArrayOutputStream();
        if (!cb.req2Buf(task.taskID, task.userContext, req, errCode, task.channelSelect)) {
            cb.onTaskEnd(task.taskID, task.userContext, ectLocal, errCode[0]);
            return;
        }
        int tries = Math.max(1, task.retryCount + 1);
        int errType = ectHttp;
        int code = 0;
        for (int i = 0; i < tries && errType != ectOK; i++) {
            try {
                HttpURLConnection conn = open(shortLinkPort, task.cgi, task.headers);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(req.toByteArray());
                out.close();
                code = conn.getResponseCode();
                if (code != 200) {
                    errType = ectHttp;
                    continue;
                }
                byte[] resp = read(conn.getInputStream());
                errType = cb.buf2Resp(task.taskID, task.userContext, resp, errCode, task.channelSelect) == 0
                        ? ectOK : ectEnDecode;
                code = errCode[0];
            } catch (Exception e) {
                errType = ectHttp;
                code = -1;
            }
        }
        cb.onTaskEnd(task.taskID, task.userContext, errType, code);
    }

    /**
     * Starts the long link (a poll thread) once; it keeps running until reset.
     */
    public static synchronized void makesureLongLinkConnected() {
        if (longLink != null) {
            return;
        }
        longLink = new Thread("mars-longlink") {
            @Override
            public void run() {
                int lastStatus = -1;
                while (longLink == this) {
                    int status;
                    try {
                        HttpURLConnection conn = open(longLinkPort, "/mars/push?since=" + pushSeq, null);
                        JSONArray pushes = new JSONObject(new String(read(conn.getInputStream()), "utf-8"))
                                .optJSONArray("data");
                        status = CONNECTED;
                        if (status != lastStatus) {
                            callBack.reportConnectInfo(status, status);
                            lastStatus = status;
                        }
                        for (int i = 0; pushes != null && i < pushes.length(); i++) {
                            JSONObject push = pushes.getJSONObject(i);
                            pushSeq = Math.max(pushSeq, push.optLong("seq"));
                            callBack.onPush(push.optInt("cmdId"), push.optString("body").getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                        status = SERVER_FAILED;
                        if (status != lastStatus) {
                            callBack.reportConnectInfo(status, status);
                            lastStatus = status;
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        longLink.setDaemon(true);
        longLink.start();
    }

    public static synchronized void reset() {
        Thread t = longLink;
        longLink = null;
        if (t != null) {
            t.interrupt();
        }
        for (Integer id : RUNNING.keySet()) {
            stopTask(id);
        }
    }

    private static HttpURLConnection open(int port, String path, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + ":" + port + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        return conn;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
