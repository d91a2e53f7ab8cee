package com.dornemex.emp.data.prefs;

/** TODO core */
public class AppPrefs {
}
