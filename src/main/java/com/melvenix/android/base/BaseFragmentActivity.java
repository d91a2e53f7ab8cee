package com.melvenix.android.base;

import com.melvenix.android.ui.KDBaseActivity;

/**
 * Base of the screens that host dialogs and fragments.
 */
public class BaseFragmentActivity extends KDBaseActivity {
}
