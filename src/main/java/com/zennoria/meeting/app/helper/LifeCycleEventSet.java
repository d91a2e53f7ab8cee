/*
 * Fans out meeting lifecycle callbacks to many listeners through a single MeetingEventListener.
 * Every overridden callback captures its arguments in an anonymous EventDispatchAction whose
 * dispatch repeats the same call on one listener, and hands that action to formatInstance, which
 * applies it to each member of a snapshot of the set. The only shared state is the set's own
 * contents; listeners are added and removed through the inherited LinkedHashSet methods.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A listener set that is itself a listener: each MeetingEventListener call is forwarded to every
 * registered listener in insertion order, and the set semantics mean adding the same listener
 * twice has no effect.
 */
public class LifeCycleEventSet extends LinkedHashSet<MeetingEventListener> implements MeetingEventListener {
    @Override
    public void hostChanged(final String oldHostId, final String newHostId, final boolean isSelectHost, final int reason) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.hostChanged(oldHostId, newHostId, isSelectHost, reason);
            }
        });
    }

    @Override
    public void recordTime(final String time) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.recordTime(time);
            }
        });
    }

    @Override
    public void onMeetingStateUpdate(final MeetingStateBean stateModel, final boolean enforce) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.onMeetingStateUpdate(stateModel, enforce);
            }
        });
    }

    @Override
    public void onReJoinFail(final NetworkException exception) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.onReJoinFail(exception);
            }
        });
    }

    @Override
    public void onNetworkAvailableChanged(final List<MeetingUserStatusModel> isSelfLost) {
        // The same List instance is passed to every listener, so a change one listener makes to it
        // is seen by the listeners after it.
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.onNetworkAvailableChanged(isSelfLost);
            }
        });
    }

    @Override
    public void onDeviceCloseByRemote() {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.onDeviceCloseByRemote();
            }
        });
    }

    @Override
    public void audioRouteChanged(final boolean toSpeaker) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.audioRouteChanged(toSpeaker);
            }
        });
    }

    @Override
    public void muteCamera(final boolean mute, final String uid) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.muteCamera(mute, uid);
            }
        });
    }

    @Override
    public void onPoorNetwork() {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.onPoorNetwork();
            }
        });
    }

    @Override
    public void muteMike(final boolean mute, final String uid, final boolean meMute) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.muteMike(mute, uid, meMute);
            }
        });
    }

    /**
     * Forwards destroy to the listeners like any other event; it does not clear this set, so they
     * stay registered afterwards.
     */
    @Override
    public void destroy() {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.destroy();
            }
        });
    }

    @Override
    public void kickByHost(final String uid) {
        formatInstance(new EventDispatchAction() {
            @Override
            public void dispatch(MeetingEventListener event) {
                event.kickByHost(uid);
            }
        });
    }


    /**
     * Copies the set before walking it, so a listener that adds or removes listeners (itself
     * included) inside its callback causes no ConcurrentModificationException; such changes apply
     * only from the next event. A listener that throws stops the loop, and listeners after it in
     * insertion order miss that event. With no listeners registered the call does nothing.
     */
    private void formatInstance(EventDispatchAction event) {
        Iterator<MeetingEventListener> iterator = new LinkedHashSet<MeetingEventListener>(this).iterator();
        while (iterator.hasNext()) {
            event.dispatch(iterator.next());
        }
    }

    /**
     * One-method callback that lets each forwarding method describe its call once while
     * formatInstance owns the iteration.
     */
    private interface EventDispatchAction {
        void dispatch(MeetingEventListener event);
    }
}
