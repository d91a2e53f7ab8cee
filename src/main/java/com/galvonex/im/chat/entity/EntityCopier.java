package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies every instance field of a RecMessageItem into a typed entity, so a message read from the
 * cache can be viewed as the entity of its type.
 */
public final class EntityCopier {

    private EntityCopier() {
    }

    public static void copy(RecMessageItem from, RecMessageItem to) {
        if (from == null) {
            return;
        }
        for (Field field : RecMessageItem.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
