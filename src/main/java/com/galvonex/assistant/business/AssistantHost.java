/*
 * Declares the services an assistant host offers: the activity and Adaptive Cards host config,
 * click and command dispatch, text and user display, and posting tagged runnables.
 */
package com.galvonex.assistant.business;

import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.ui.AssistantActivity;

import io.adaptivecards.objectmodel.HostConfig;

public interface AssistantHost {

    AssistantActivity getActivity();

    HostConfig getHostConfig();

    void performClick(ButtonClick buttonClick);

    void sendCommand(ButtonClick buttonClick);

    void sendClick(boolean serverSide, ButtonClick buttonClick, String displayText);

    void showText(String text);

    void showUser(SRobotUserModel srobotUser);

    void postRunnable(String tag, Runnable runnable);
}
