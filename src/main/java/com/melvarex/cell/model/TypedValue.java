/*
 * Pairs a string value with a string type code, with VALUE_1 to VALUE_3 as the declared codes.
 */
package com.melvarex.cell.model;

import java.io.Serializable;

public class TypedValue implements Serializable {

    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3  ="3";


    /**
     * Declared with no retention or target, so it only marks parameters; nothing checks that a
     * type passed in is one of the constants.
     */
    @interface ValueType{}

    private String value;
    private String type;


    public TypedValue(String value, @ValueType String type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(@ValueType String type) {
        this.type = type;
    }


}
