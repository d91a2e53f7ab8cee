package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A quick reaction on a message: the expression and the person who added it.
 */
public class MsgQuickExpr implements Serializable {
    public String expr;
    public String personId;

    public MsgQuickExpr(String expr, String personId) {
        this.expr = expr;
        this.personId = personId;
    }
}
