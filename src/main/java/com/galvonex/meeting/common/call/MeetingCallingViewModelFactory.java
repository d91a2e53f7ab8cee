/*
 * Passes the calling object into the view model's constructor, which the default Android factory
 * cannot do. Every request returns a MeetingCallingViewModel, whatever class is asked for.
 */
package com.galvonex.meeting.common.call;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

public class MeetingCallingViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    static MeetingCallingViewModelFactory of(Application application, IMeetingCalling calling) {
        return new MeetingCallingViewModelFactory(application, calling);
    }

    private Application application;
    private IMeetingCalling calling;

    private MeetingCallingViewModelFactory(@NonNull Application application,
                                           IMeetingCalling calling) {
        super(application);
        this.application = application;
        this.calling = calling;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored and the cast is unchecked, so this only fits requests for
        // MeetingCallingViewModel, as MeetingCallingViewModel.create makes.
        return (T) new MeetingCallingViewModel(application, calling);
    }
}
