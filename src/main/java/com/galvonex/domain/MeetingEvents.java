package com.galvonex.domain;

import java.security.MessageDigest;

/**
 * A person as the chat rows show them: name, department and avatar, keyed by id in the chat's person map.
 */
public class MeetingEvents {

    public String id;
    public String name;
    public String department;

    /**
     * The hex MD5 of the data, used as the file name of cached image data.
     */
    public static String hashString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(data.hashCode());
        }
    }
}
