/*
 * One page of to-do items kept in insertion order, plus a more flag.
 */
package com.galvonex.todonoticenew.data;

import java.util.LinkedHashMap;

public class TodoNoticePage{
    public boolean more;
    // LinkedHashMap 保持插入顺序
    public LinkedHashMap<String, TodoItem> todoMap;
}
