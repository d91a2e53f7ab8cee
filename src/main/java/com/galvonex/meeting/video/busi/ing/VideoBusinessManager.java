/*
 * Keeps one shared manager for the floating view of a running video meeting. start stores the
 * meeting model and listener, binds the floating view, and attaches the video engine's rendering
 * to its container. The floating view's hooks then reattach rendering when the view is ready,
 * reopen the meeting screen on click, or stop the engine on destroy.
 */
package com.galvonex.meeting.video.busi.ing;

import com.galvonex.config.AppConfig;
import com.galvonex.meeting.av.floating.AbsFloatManager;
import com.galvonex.meeting.av.widget.FloatViewNotify;
import com.galvonex.meeting.common.bean.LivePerson;
import com.galvonex.meeting.video.busi.ing.engine.VideoEngineManager;
import com.galvonex.meeting.video.busi.ing.home.VideoActivity;
import com.galvonex.meeting.video.request.model.VideoCtoModel;

public class VideoBusinessManager extends AbsFloatManager {


    /**
     * Creates the shared instance lazily on the first call. Later calls return the same object, so
     * the state stored by start is what VideoRoomSession reads.
     */
    public static VideoBusinessManager getInstance() {
        if (instance == null) {
            instance = new VideoBusinessManager();
        }
        return instance;
    }
    private static VideoBusinessManager instance;

    private VideoCtoModel videoCtoModel;
    private LivePerson listener;

    /**
     * Stores the model and listener that onFloatViewClick and getListener read later. It then
     * binds the floating view before attaching rendering to the render container.
     */
    public void start(VideoCtoModel videoCtoModel, final FloatViewNotify viewNotify, int sourceId, int sourceType, LivePerson listener) {
        this.videoCtoModel = videoCtoModel;
        this.listener = listener;
        bind(viewNotify, sourceId, sourceType, listener);
        VideoEngineManager.getInstance().attach(getRenderContainer());
    }

    @Override
    protected void onFloatViewReady() {
        // When the floating view becomes ready, rendering is moved into its container again.
        VideoEngineManager.getInstance().reattach(getRenderContainer());
    }

    @Override
    protected void onFloatViewClick() {
        VideoActivity.resume(AppConfig.getApplication(), videoCtoModel, listener.getLiveId());
    }

    public LivePerson getListener() {
        return listener;
    }

    @Override
    protected void destroy() {
        VideoEngineManager.getInstance().stop();
    }

}
