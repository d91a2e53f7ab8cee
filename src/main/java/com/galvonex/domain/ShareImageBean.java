package com.galvonex.domain;

import java.io.Serializable;

/**
 * An image handed to the chat to be sent, by its local path.
 */
public class ShareImageBean implements Serializable {

    private String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
