package com.galvonex.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Sends a photo (JPEG body) to the server, which reads the code in it; the data part is the text
 * to show.
 */
public class QRAPIRequest extends Request<String> {

    private String photoPath;

    public QRAPIRequest(Response.Listener<String> listener) {
        super(POST, UrlUtils.buildUrl("/qrcode/rest/scanImage"), listener);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String getBodyContentType() {
        return "image/jpeg";
    }

    @Override
    public byte[] getBody() throws NetworkException {
        try {
            return FileUtils.readFileToByteArray(new File(photoPath));
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
