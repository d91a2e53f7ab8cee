package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Reports a screenshot: sent into a group as a file, or taken in a light app (with the voice
 * command that took it).
 */
public class FileReportRequest extends NetRequest {
    private String networkId;
    private String userId;
    private String fileId;
    private String groupId;
    private String groupName;
    private String appId;
    private String appName;
    private String voiceContent;
    private boolean lightApp;

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(7, "xuntong/ecLite/convers/screenshot/report.action");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("networkId", networkId).add("userId", userId).add("fileId", fileId)
                .add("groupId", groupId).add("groupName", groupName).add("appId", appId)
                .add("appName", appName).add("voiceContent", voiceContent)
                .add("lightApp", lightApp ? "1" : "0").build();
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    public void setLightApp(boolean lightApp) {
        this.lightApp = lightApp;
    }
}
