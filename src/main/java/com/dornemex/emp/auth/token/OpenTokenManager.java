package com.dornemex.emp.auth.token;

/** TODO core */
public class OpenTokenManager {
}
