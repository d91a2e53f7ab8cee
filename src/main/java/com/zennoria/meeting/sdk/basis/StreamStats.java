/*
 * Video stream statistics for one user. The constructor used decides whether they count as local
 * or remote: the three-argument form marks them local and leaves frame rate and loss at zero,
 * while the five-argument form marks them remote. describe() renders them as multi-line text.
 */
package com.zennoria.meeting.sdk.basis;

public class StreamStats {
    private String uid;

    private int width;
    private int height;

    private int rendererOutputFrameRate;
    private int packetLossRate;

    private boolean local;

    public StreamStats(String uid, int width, int height) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        local = true;
    }

    public StreamStats(String uid, int width, int height, int rendererOutputFrameRate,int packetLossRate) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.rendererOutputFrameRate = rendererOutputFrameRate;
        this.packetLossRate = packetLossRate;
        local = false;
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("isLocal=").append(local).append("|").append(uid).append("\n")
                .append(width).append("*").append(height);
        // Frame rate and loss are printed only for remote stats. For example, remote uid 7 at
        // 640x360, 15 and 2 prints isLocal=false|7, 640*360, frameRate=15fps, packetLossRate=2%.
        if (!local) {
            sb.append("\n").append("frameRate").append("=").append(rendererOutputFrameRate).append("fps")
                    .append("\n").append("packetLossRate").append("=").append(packetLossRate).append("%");
        }
        return sb.toString();

    }

    public String getUid() {
        return uid;
    }
}
