/*
 * Holds a single mutable on/off flag that starts disabled.
 */
package com.galvonex.im.group.filter.model;

public class FilterState{
    public boolean enabled = false;
}
