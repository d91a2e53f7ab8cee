package com.melvenix.android.ui.viewholder;

import android.content.Intent;

/**
 * A part of a file screen that its host activity drives: it binds its views when the host is
 * created, receives the host's activity results and is told when the host goes away.
 */
public abstract class BaseFileFragment {

    public void initView() {
        initViews();
    }

    public void initViews() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
    }
}
