package com.melvenix.android.ui;

/**
 * Base of the app's fragment-hosting screens.
 */
public class MelveNixFragmentActivity extends KDBaseActivity {
}
