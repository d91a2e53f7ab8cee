package com.galvonex.domain;

/**
 * The workbench's top headline: background image, highlighted text, the linked page and the number
 * of app lines the server asks for. Parsed by Gson.
 */
public class HeadCaseBean {
    public int appLine;
    public String bgImg;
    public String bgUrl;
    public String highlightKey;
    public String soulUrl;
    public String soulType;
    public Content content;

    /**
     * The headline text and the time range it is shown in ("yyyy-MM-dd HH:mm:ss").
     */
    public static class Content {
        public String content;
        public String startTime;
        public String endTime;
    }
}
