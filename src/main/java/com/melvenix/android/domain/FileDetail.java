package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.List;

/**
 * The server's details of a shared file: how many files its owner shared, how often it was read, the
 * ids of the persons it was shared with (users) and those persons as far as known, and its online
 * preview address.
 */
public class FileDetail implements Serializable {
    public int uploadCount;
    public int readCount;
    public List<String> users;
    public List<PersonDetail> personDetailList;
    public String previewUrl;
}
