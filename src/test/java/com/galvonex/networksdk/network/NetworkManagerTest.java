package com.galvonex.networksdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.SendShareLocalFileRequest;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CoreRoutes;
import com.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's network layer against the local stand-in server: answers are read from the server's
 * envelope, server refusals, HTTP errors and unreachable servers become errors, and queued requests
 * answer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CoreRoutes());
        // a path that keeps notes and refuses empty ones, answering from what it keeps
        server.route("test/notes/add", request -> {
            JsonObject body = request.json();
            if (!body.has("text") || body.get("text").getAsString().isEmpty()) {
                return StubServer.Reply.error(1009, "empty note");
            }
            server.store().put("notes", String.valueOf(server.store().all("notes").size() + 1), body);
            return StubServer.Reply.ok(server.store().all("notes").size());
        });
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts {"text": text} as JSON; the answer is the number of notes kept. */
    private static class AddNoteRequest extends PureJSONRequest<Integer> {
        private final String text;

        AddNoteRequest(String text, Response.Listener<Integer> listener) {
            super(UrlUtils.buildUrl("test/notes/add"), listener);
            this.text = text;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return new JSONObject().put("text", text).toString();
        }

        @Override
        protected Integer parse(String data) throws ParseException {
            try {
                return Integer.parseInt(data);
            } catch (NumberFormatException e) {
                throw new ParseException(e);
            }
        }
    }

    /** The names of the persons of the ids, from openaccess/user/getPersonInfos (a form POST). */
    private static class PersonNamesRequest extends Request<List<String>> {
        private final String ids;

        PersonNamesRequest(String ids) {
            super(POST, UrlUtils.buildUrl("openaccess/user/getPersonInfos"), null);
            this.ids = ids;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("ids", ids);
            return params;
        }

        @Override
        protected List<String> parse(String data) throws ParseException {
            try {
                JSONArray persons = new JSONObject(data).getJSONArray("persons");
                List<String> names = new ArrayList<>();
                for (int i = 0; i < persons.length(); i++) {
                    names.add(persons.getJSONObject(i).getString("name"));
                }
                return names;
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }

    @Test
    public void answersAreReadFromTheEnvelopeAndTheServerKeepsWhatItIsSent() {
        Response<Integer> first = NetworkManager.getInstance().execute(new AddNoteRequest("buy milk", null));
        Response<Integer> second = NetworkManager.getInstance().execute(new AddNoteRequest("call Ann", null));
        assertTrue(first.isSuccess());
        assertEquals(Integer.valueOf(1), first.getResult());
        assertEquals(Integer.valueOf(2), second.getResult());
        assertEquals("call Ann", server.store().get("notes", "2").get("text").getAsString());

        Response<List<String>> people = NetworkManager.getInstance().execute(new PersonNamesRequest("[\"u1001\",\"nobody\"]"));
        assertTrue(people.isSuccess());
        assertEquals(1, people.getResult().size());
        assertEquals("Test User", people.getResult().get(0));
    }

    @Test
    public void uploadedFilesAreKeptAndCanBeDownloaded() throws Exception {
        File file = File.createTempFile("note", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello file".getBytes(StandardCharsets.UTF_8));
        }
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(null);
        upload.setBizType("attendance");
        upload.setFilePaths(Arrays.asList(file.getAbsolutePath()));
        Response<List<KdFileInfo>> uploaded = NetworkManager.getInstance().execute(upload);
        assertTrue(uploaded.isSuccess());
        KdFileInfo info = uploaded.getResult().get(0);
        assertEquals(file.getName(), info.getFileName());
        assertEquals("txt", info.getFileExt());
        assertEquals(10, info.getFileLength());

        Response<String> download = NetworkManager.getInstance().execute(new Request<String>(Request.GET,
                UrlUtils.buildUrl("docrest/file/downloadfile/" + info.getFileId()), null) {
            @Override
            protected String parse(String data) {
                return data;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.getData(), StandardCharsets.UTF_8));
            }
        });
        assertEquals("hello file", download.getResult());
    }

    @Test
    public void refusalsHttpErrorsAndUnreachableServersBecomeErrors() {
        Response<Integer> refused = NetworkManager.getInstance().execute(new AddNoteRequest("", null));
        assertFalse(refused.isSuccess());
        assertTrue(refused.getError() instanceof ServerException);
        assertEquals(1009, refused.getError().getErrorCode());
        assertEquals("empty note", refused.getError().getErrorMessage());
        assertTrue(server.store().all("notes").isEmpty());

        Response<Integer> missing = NetworkManager.getInstance().execute(new AddNoteRequest("x", null) {
            @Override
            public String getRequestUrl() {
                return UrlUtils.buildUrl("no/such/path");
            }
        });
        assertFalse(missing.isSuccess());
        assertEquals(404, missing.getError().getErrorCode());

        server.stop();
        Response<Integer> unreachable = NetworkManager.getInstance().execute(new AddNoteRequest("x", null));
        assertFalse(unreachable.isSuccess());
        assertFalse(unreachable.getError() instanceof ServerException);
        assertNotNull(unreachable.getError().getCause());
    }

    @Test
    public void queuedRequestsAnswerTheirListenerOnTheMainThread() throws Exception {
        final List<Object> outcomes = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        Response.Listener<Integer> listener = new Response.ResponseCallback<Integer>() {
            @Override
            protected void onSuccess(Integer count) {
                outcomes.add(count);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            protected void onError(NetworkException e) {
                outcomes.add(e);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        NetworkManager.getInstance().enqueue(new AddNoteRequest("first", listener));
        NetworkManager.getInstance().enqueue(new AddNoteRequest("", listener));
        long deadline = System.currentTimeMillis() + 10000;
        while (outcomes.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, outcomes.size());
        assertTrue(outcomes.contains(1));
        boolean refusedSeen = false;
        for (Object o : outcomes) {
            refusedSeen |= o instanceof ServerException && ((ServerException) o).getErrorCode() == 1009;
        }
        assertTrue(refusedSeen);
        assertTrue(onMain.get(0) && onMain.get(1));
    }
}
