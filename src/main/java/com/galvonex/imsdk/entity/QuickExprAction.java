package com.galvonex.imsdk.entity;

/**
 * A quick-reaction command pushed by the IM server: in which group and on which message a person added
 * ("add") or removed ("del") an expression.
 */
public class QuickExprAction {
    public String groupId;
    public String msgId;
    public Change change;

    public static class Change {
        public String action;
        public String expr;
        public String personId;
    }
}
