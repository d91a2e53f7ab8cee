package com.dornemex.eas.eclite.model;

/**
 * Values of the "shareType" extra (or query parameter) of a share into a chat.
 */
public class ShareConstants {

    public enum ShareTypes {
        TEXT("text"),
        IMAGE("image"),
        NEWS("news"),
        LIGHT_APP("lightapp"),
        REDPACKET("redpacket");

        private final String value;

        ShareTypes(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
