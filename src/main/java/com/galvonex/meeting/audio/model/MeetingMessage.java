/*
 * Message exchanged during a meeting, read with Gson from JSON and written back with toJson. Its
 * helpers test content against fixed words, checked together with the sender in createBy.
 */
package com.galvonex.meeting.audio.model;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.Me;

import java.util.UUID;

public class MeetingMessage {

    @Expose
    @SerializedName("content")
    private String content;

    private String id = UUID.randomUUID().toString();

    @Expose
    @SerializedName("type")
    private int type = 0;

    @SerializedName("createby")
    @Expose
    private String createBy;

    @SerializedName("accessCode")
    @Expose
    private String accessCode;

    @SerializedName("serverHost")
    @Expose
    private String serverHost;

    public static MeetingMessage fromJson(String json) {
        try {
            // Only @Expose fields are read, so unknown keys and the id are ignored.
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                    MeetingMessage.class);
        } catch (Exception e) {
            // Malformed JSON gives an empty message whose content is null and whose type is 0.
            return new MeetingMessage();
        }
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getServerHost() {
        return serverHost;
    }

    public boolean isFileShare() {
        // True only for a fileShare message sent by someone other than the current user.
        return "fileShare".equals(getContent()) && !Me.get().isCurrentMe(getCreateBy());
    }

    public boolean isFileShareFinished() {
        return "fileShareFinished".equals(getContent()) && !Me.get().isCurrentMe(getCreateBy());
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String toJson() {
        // Plain Gson writes every field, including id, unlike the expose-only reader in fromJson.
        return new Gson().toJson(this);
    }
    public boolean isQuitBy(@NonNull String userId) {
        // Throws if userId is null despite the annotation; matches only a "quit" message created
        // by that user.
        return "quit".equals(getContent()) && userId.equals(getCreateBy());
    }
    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }
}
