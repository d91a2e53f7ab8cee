package com.galvonex.sandbox.auth;

/**
 * Receives the answer of a sandbox authentication (ISandbox.authenticate).
 */
public interface AuthCallback {
}
