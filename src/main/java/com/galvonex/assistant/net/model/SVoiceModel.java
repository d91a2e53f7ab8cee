package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * One answer of the assistant: its id, a title, the adaptive cards (JSON) to show, and whether web
 * pages it opens stay alive. Parsed by Gson.
 */
public class SVoiceModel {
    private String id;
    private String title;
    private List<String> cardList;
    private boolean keepAlive;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getCardList() {
        return cardList;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
}
