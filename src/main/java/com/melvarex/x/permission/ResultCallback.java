/*
 * Declares a callback that receives a target, a prompt and zero or more tags.
 */
package com.melvarex.x.permission;

public interface ResultCallback {
    void onResult(String target,String prompt, String... tags);
}
