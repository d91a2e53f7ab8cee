/*
 * Singleton through which an app plugs its own pieces into this module. Creating the instance
 * registers six handlers with MeetingApi, so the first getInstance call is what makes the push,
 * list, URI, JSON and group entry points active. The five providers are set with chained setters
 * and read back by getters, which return null until set.
 */
package com.galvonex.meeting.audio.provider;

import com.galvonex.meeting.audio.handler.CreateMeetingJsonHandler;
import com.galvonex.meeting.audio.handler.CreateMeetingUriHandler;
import com.galvonex.meeting.audio.handler.GroupMeetingHandler;
import com.galvonex.meeting.audio.handler.JoinMeetingUriHandler;
import com.galvonex.meeting.audio.handler.MeetingListProvider;
import com.galvonex.meeting.audio.handler.VoiceCallHandler;
import com.galvonex.meeting.common.provider.MeetingApi;

/**
 * 用于动态修改使用本module的外部业务的扩展实现。当前主要是对handler的操作和一些业务资源。
 *
 */
public class AudioProviderRegistry {

    /**
     * Created lazily on first access, with no locking around creation.
     */
    private static AudioProviderRegistry instance;
    private NameProvider nameProvider;
    private ButtonStateProvider buttonStateProvider;
    private ThemeResources themeResources;
    private MeetingActions meetingActions;
    private FileOpener fileOpener;

    private AudioProviderRegistry() {
        // Runs once per instance, so handlers are registered only on the first getInstance call.
        MeetingApi.getInstance().addHandler(new MeetingListProvider())
                .addHandler(new VoiceCallHandler())
                .addHandler(new GroupMeetingHandler())
                .addHandler(new CreateMeetingUriHandler())
                .addHandler(new JoinMeetingUriHandler())
                .addHandler(new CreateMeetingJsonHandler());
    }

    public static AudioProviderRegistry getInstance() {
        if (instance == null) {
            instance = new AudioProviderRegistry();
        }
        return instance;
    }

    /**
     * Returns this so the setters can be chained; a later call replaces the earlier provider.
     */
    public AudioProviderRegistry setNameProvider(NameProvider provider) {
        this.nameProvider = provider;
        return this;
    }

    public AudioProviderRegistry setButtonStateProvider(ButtonStateProvider provider) {
        this.buttonStateProvider = provider;
        return this;
    }

    public AudioProviderRegistry setThemeResources(ThemeResources res) {
        this.themeResources = res;
        return this;
    }

    public AudioProviderRegistry setMeetingActions(MeetingActions actions) {
        this.meetingActions = actions;
        return this;
    }

    public AudioProviderRegistry setFileOpener(FileOpener opener) {
        this.fileOpener = opener;
        return this;
    }

    public NameProvider getNameProvider() {
        return this.nameProvider;
    }

    public FileOpener getFileOpener() {
        return fileOpener;
    }

    public MeetingActions getMeetingActions() {
        return meetingActions;
    }

    public ThemeResources getThemeResources() {
        return themeResources;
    }

    public ButtonStateProvider getButtonStateProvider() {
        return buttonStateProvider;
    }
}
