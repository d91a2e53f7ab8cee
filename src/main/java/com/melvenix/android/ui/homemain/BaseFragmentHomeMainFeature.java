package com.melvenix.android.ui.homemain;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvenix.android.ui.KDBaseFragment;

/**
 * Base of the home screen's tab pages: a tab sets up its title bar actions once its view exists,
 * and may take the back key (true when it did).
 */
public abstract class BaseFragmentHomeMainFeature extends KDBaseFragment {

    protected abstract void setupTitleBarActions();

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBarActions();
    }
}
