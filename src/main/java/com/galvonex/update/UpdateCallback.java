/*
 * Callback contract that delivers an update result as an error string and an integer code.
 */
package com.galvonex.update;

public interface UpdateCallback {
    void onResult(String error, int code );
}
