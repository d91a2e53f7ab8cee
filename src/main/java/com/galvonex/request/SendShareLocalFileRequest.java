package com.galvonex.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.ProgressRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploads local files (multipart: the form fields bizType, tag, openFile and one "file" part per
 * path); the server answers the list of stored files. Progress is the share of the files read.
 */
public class SendShareLocalFileRequest extends ProgressRequest<List<KdFileInfo>> {

    private final String boundary = "----" + UUID.randomUUID().toString();
    private List<String> filePaths = new ArrayList<>();
    private String bizType;
    private String tag;
    private boolean openFile;

    public SendShareLocalFileRequest(Response.Listener<List<KdFileInfo>> listener) {
        super(POST, UrlUtils.buildUrl("docrest/file/uploadfile"), listener);
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOpenFile(boolean openFile) {
        this.openFile = openFile;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws NetworkException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            field(out, "bizType", bizType);
            field(out, "tag", tag);
            field(out, "openFile", String.valueOf(openFile));
            int done = 0;
            for (String path : filePaths) {
                File file = new File(path);
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                write(out, "\r\n");
                publishProgress(++done * 100 / filePaths.size());
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new NetworkException(e);
        }
        return out.toByteArray();
    }

    private void field(ByteArrayOutputStream out, String name, String value) throws IOException {
        if (value != null) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
        }
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            List<KdFileInfo> files = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                files.add(new KdFileInfo(array.getJSONObject(i)));
            }
            return files;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
