package com.galvonex.logsdk;

/**
 * Fields of one reported log event: type, name and value.
 */
public class LogFields {
    private String type;
    private String name;
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "type=" + type + " name=" + name + " value=" + value;
    }
}
