package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One parameter of a NetRequest; built in a row with add(...).add(...).build().
 */
public class NetParam {

    private final String name;
    private final String value;

    public NetParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static Builder add(String name, String value) {
        return new Builder().add(name, value);
    }

    public static class Builder {
        private final List<NetParam> params = new ArrayList<>();

        public Builder add(String name, String value) {
            params.add(new NetParam(name, value));
            return this;
        }

        public Builder addInt(String name, int value) {
            return add(name, String.valueOf(value));
        }

        public NetParam[] build() {
            return params.toArray(new NetParam[0]);
        }
    }
}
