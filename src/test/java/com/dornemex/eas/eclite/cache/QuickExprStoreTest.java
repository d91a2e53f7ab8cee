package com.dornemex.eas.eclite.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.imsdk.entity.QuickExprAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The quick-reaction side table of messages (job J39) in the user's message database: pushed add/del
 * actions change it, and a message list gets its reactions attached.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickExprStoreTest {

    private static QuickExprAction action(String what, String msgId, String expr, String person) {
        QuickExprAction action = new QuickExprAction();
        action.groupId = "G-1";
        action.msgId = msgId;
        action.change = new QuickExprAction.Change();
        action.change.action = what;
        action.change.expr = expr;
        action.change.personId = person;
        return action;
    }

    @Test
    public void actionsChangeTheReactionsAttachedToMessages() {
        QuickExprStore.saveOneAction(action("add", "m1", "[good]", "u1"));
        QuickExprStore.saveOneAction(action("add", "m1", "[good]", "u1"));
        QuickExprStore.saveOneAction(action("add", "m1", "[rose]", "u2"));
        QuickExprStore.saveOneAction(action("add", "m2", "[good]", "u2"));
        QuickExprStore.saveOneAction(action("del", "m2", "[good]", "u2"));

        RecMessageItem m1 = new RecMessageItem();
        m1.msgId = "m1";
        RecMessageItem m2 = new RecMessageItem();
        m2.msgId = "m2";
        QuickExprStore.getAndAttachToMsgList("G-1", Arrays.asList(m1, m2));

        List<?> reactions = m1.quickExprs;
        assertEquals(2, reactions.size());
        assertEquals("[good]", ((MsgQuickExpr) reactions.get(0)).expr);
        assertEquals("u2", ((MsgQuickExpr) reactions.get(1)).personId);
        assertNull(m2.quickExprs);
    }
}
