package com.galvonex.networksdk.network;

/**
 * Per-request network options: the language sent as Accept-Language.
 */
public class NetworkConfig {

    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
