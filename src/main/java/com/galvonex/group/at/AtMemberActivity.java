package com.galvonex.group.at;

/** TODO core */
public class AtMemberActivity {
}
