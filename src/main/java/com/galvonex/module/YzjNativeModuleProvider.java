/*
 * Supplies the home screen's tab modules. The factory maps a menu key to the fragment class for
 * that tab, and each descriptor gets its own ModuleRouteExecutor for routing. The contacts
 * fragment depends on whether personal space is enabled when the module is created. Some tabs also
 * pass an isHomeMain flag to their fragment.
 */
package com.galvonex.module;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.ui.fragment.FellowFragment;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.fragment.XTApplicationFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10;
import com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment;
import com.galvonex.module.sdk.ModuleDescriptor;
import com.galvonex.module.sdk.factory.IModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;
import com.galvonex.ui.fragment.app.WorkBenchFragment;

import java.util.List;

public final class YzjNativeModuleProvider implements IModuleProvider {

    public ModuleFactory of() {
        return new ModuleFactory() {

            @Override
            public ModuleDescriptor createModule(@NonNull String key) {
                // Unknown keys fall back to the message fragment; key must be non-null because
                // equals is called on it.
                Class<? extends Fragment> childFragment = NewMsgFragment.class;
                Bundle bundle = null;
                if (key.equals(MenuType.MESSAGE.getKey())) {
                    childFragment = NewMsgFragment.class;
                } else if (key.equals(MenuType.WORKBENCH.getKey())) {
                    childFragment = WorkBenchFragment.class;
                } else if (key.equals(MenuType.FEED.getKey())) {
                    childFragment = FellowFragment.class;
                } else if (key.equals(MenuType.CONTACTS.getKey())) {
                    // Checked on each call, so the contacts fragment follows the setting at
                    // creation time.
                    if (DefaultLogo.isPersonalSpaceEnabled()) {
                        childFragment = XTPersonalSpaceColleagueFragment.class;
                    } else {
                        childFragment = XTColleagueFragmentFeatureV10.class;
                        // Only the non-personal-space contacts fragment and the application
                        // fragment get isHomeMain; the other tabs get a null bundle.
                        bundle = new Bundle();
                        bundle.putBoolean("isHomeMain", true);
                    }
                } else if (key.equals(MenuType.APPLICATION.getKey())) {
                    childFragment = XTApplicationFragment.class;
                    bundle = new Bundle();
                    bundle.putBoolean("isHomeMain", true);
                }
                // The key also serves as the descriptor's title.
                return generateMyModule(key, childFragment, bundle);
            }
        };
    }

    @Override
    public List<ModuleDescriptor> manifestOf() {
        // Returns null, not an empty list, so this provider supplies no manifest.
        return null;
    }

    private ModuleDescriptor generateMyModule(String title, Class<? extends Fragment> childFragment,
                               Bundle bundle) {
        ModuleDescriptor module = new ModuleDescriptor(title, childFragment, bundle) {
            // No setup runs when the module is initialized.
            @Override
            public void init(@NonNull Application application) {

            }
        };
        // Each descriptor gets a new executor instance.
        module.setRouteExecutor(new ModuleRouteExecutor());
        return module;
    }
}
