package com.melvenix.android.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class KDBaseFragment extends Fragment {
}
