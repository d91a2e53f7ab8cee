package com.galvonex.account.login.fragment;

import android.support.v4.app.Fragment;

/**
 * Stands in for the phone sign-in form of the sign-in screen (not rebuilt here); its name selects
 * the form.
 */
public class PhoneLoginFragment extends Fragment {
}
