package com.galvonex.todonoticenew.tag;

import java.util.List;

/**
 * 查询参数
 *
 */
public class TodoQueryParams {

    public int queryTodoType;
    public int todoType;
    public List<TodoTag> list;
}
