package com.galvonex.checkin.data;

/**
 * 签到成功后的奖励信息
 */
public class DABonusNetBean {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
