package com.galvonex.group.request.model;

import com.galvonex.request.IProguardKeeper;

/**
 * A group member recommended for an @ mention.
 */
public class AtRecommendCtoModel implements IProguardKeeper {
    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
