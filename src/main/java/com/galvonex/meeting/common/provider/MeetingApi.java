package com.galvonex.meeting.common.provider;

import com.galvonex.meeting.common.api.source.MeetingSource;
import com.galvonex.meeting.common.helper.PersonCache;
import com.galvonex.meeting.common.provider.joiner.GroupJoiner;
import com.galvonex.meeting.common.provider.joiner.JsonJoiner;
import com.galvonex.meeting.common.provider.joiner.UriJoiner;
import com.galvonex.meeting.common.push.PushListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting module's one registry: the host's implementations (filled by MeetingBootstrap) and the
 * meeting products' link joiners, push listeners and meeting-list sources.
 */
public class MeetingApi {
    private static MeetingApi instance;

    private final List<JsonJoiner> jsonJoiners = new ArrayList<>();
    private final List<UriJoiner> uriJoiners = new ArrayList<>();
    private final List<GroupJoiner> groupJoiners = new ArrayList<>();
    private final List<PushListener> pushListeners = new ArrayList<>();
    private final List<MeetingSource> sources = new ArrayList<>();
    private final PersonCache personCache = new PersonCache();

    private SelectPersonProvider selectPersonProvider;
    private PersonService personService;
    private ReservationLimiter reservationLimiter;
    private ParticipantCounter participantCounter;
    private MuteSetting muteSetting;
    private PersonDetailNavigator personDetailNavigator;
    private AppInfoProvider appInfoProvider;
    private ShareLauncher shareLauncher;
    private WebNavigator webNavigator;
    private FileSelect fileSelect;

    public static synchronized MeetingApi getInstance() {
        if (instance == null) {
            instance = new MeetingApi();
        }
        return instance;
    }

    public MeetingApi register(SelectPersonProvider provider) {
        selectPersonProvider = provider;
        return this;
    }

    public MeetingApi register(PersonService service) {
        personService = service;
        return this;
    }

    public MeetingApi register(ReservationLimiter limiter) {
        reservationLimiter = limiter;
        return this;
    }

    public MeetingApi register(ParticipantCounter counter) {
        participantCounter = counter;
        return this;
    }

    public MeetingApi register(MuteSetting setting) {
        muteSetting = setting;
        return this;
    }

    public MeetingApi register(PersonDetailNavigator navigator) {
        personDetailNavigator = navigator;
        return this;
    }

    public MeetingApi register(AppInfoProvider provider) {
        appInfoProvider = provider;
        return this;
    }

    public MeetingApi register(ShareLauncher launcher) {
        shareLauncher = launcher;
        return this;
    }

    public MeetingApi register(WebNavigator navigator) {
        webNavigator = navigator;
        return this;
    }

    public MeetingApi register(FileSelect select) {
        fileSelect = select;
        return this;
    }

    public MeetingApi register(GroupJoiner joiner) {
        return addHandler(joiner);
    }

    /**
     * Files a meeting product's handler under every role it plays (link joiner, push listener, list source).
     */
    public MeetingApi addHandler(Object handler) {
        if (handler instanceof JsonJoiner) {
            jsonJoiners.add((JsonJoiner) handler);
        }
        if (handler instanceof UriJoiner) {
            uriJoiners.add((UriJoiner) handler);
        }
        if (handler instanceof GroupJoiner) {
            groupJoiners.add((GroupJoiner) handler);
        }
        if (handler instanceof PushListener) {
            pushListeners.add((PushListener) handler);
        }
        if (handler instanceof MeetingSource) {
            sources.add((MeetingSource) handler);
        }
        return this;
    }

    public List<JsonJoiner> getJsonJoiners() {
        return jsonJoiners;
    }

    public List<UriJoiner> getUriJoiners() {
        return uriJoiners;
    }

    public List<GroupJoiner> getGroupJoiners() {
        return groupJoiners;
    }

    public List<PushListener> getPushListeners() {
        return pushListeners;
    }

    public List<MeetingSource> getSources() {
        return sources;
    }

    public PersonCache getPersonCache() {
        return personCache;
    }

    public SelectPersonProvider getSelectPersonProvider() {
        return selectPersonProvider;
    }

    public PersonService getPersonService() {
        return personService;
    }

    public ReservationLimiter getReservationLimiter() {
        return reservationLimiter;
    }

    public ParticipantCounter getParticipantCounter() {
        return participantCounter;
    }

    public MuteSetting getMuteSetting() {
        return muteSetting;
    }

    public PersonDetailNavigator getPersonDetailNavigator() {
        return personDetailNavigator;
    }

    public AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public ShareLauncher getShareLauncher() {
        return shareLauncher;
    }

    public WebNavigator getWebNavigator() {
        return webNavigator;
    }

    public FileSelect getFileSelect() {
        return fileSelect;
    }
}
