/*
 * A tab entry for the flyco tab layout that supplies only a title. Both icon getters return 0, so
 * no icon resource is given.
 */
package com.galvonex.todonoticenew.data;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TodoTabEntity implements CustomTabEntity {

    public String title;

    public TodoTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
