package com.galvonex.todonoticenew;

/** TODO core */
public class TodoNoticeActivity {
}
