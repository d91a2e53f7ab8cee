/*
 * Describes the GET request that asks the version-control service for the newest build, sending
 * package name, channel, version code, eid and location as parameters.
 */
package com.galvonex.update;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class UpdateRequest extends NetRequest {
    public String packageName;
    public String channel;
    public String versionCode;
    public String eid;
    /**
     * Sent as an int, and 0 when the caller does not set it.
     */
    public int location = 0;

    @Override
    public void initRequest() {
        setMethod("GET");
        setUrl(7, "version-control/rest/updateV/updateVs.json");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("packageName", this.packageName).add("channel", channel).add("versionCode", versionCode).add
                ("eid", eid).addInt("location", location).build();
    }
}
