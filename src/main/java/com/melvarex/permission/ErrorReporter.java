/*
 * Receives a failure as a key, a reason and optional extra strings.
 */
package com.melvarex.permission;

public interface ErrorReporter {
    void report(String key, String reason, String... extras);
}
