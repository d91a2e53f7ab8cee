package com.galvonex.todonoticenew.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of approving several todos at once: the ids the server approved.
 */
public class QuickApprovalResult {
    public List<String> successIds = new ArrayList<>();
}
