package com.galvonex.assistant.business;

import android.support.annotation.NonNull;

import com.galvonex.assistant.net.request.AssistantRequest;

/**
 * 用于提交请求
 */
public interface RequestSender {

    /**
     * 回调
     */
    interface ResponseCallback {
        /**
         * 提交后结束回调
         */
        void onFinished();
    }

    /**
     * 提交
     *
     * @param request 请求内容
     * @return 任务编号
     */
    int submit(AssistantRequest request);

    /**
     * 提交文本
     *
     * @param text     文本
     * @param entrance 入口
     * @param callback 提交结束回调
     * @return 任务编号
     */
    int submitText(String text, @NonNull String entrance, ResponseCallback callback);

    /**
     * 取消请求
     *
     * @param request 请求内容
     * @return 任务编号
     */
    int cancel(AssistantRequest request);
}
