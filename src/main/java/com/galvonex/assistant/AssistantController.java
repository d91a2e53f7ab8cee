package com.galvonex.assistant;

import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.ui.AssistantActivity;

/**
 * What the assistant's idle timer needs of the conversation it watches.
 */
public interface AssistantController {

    AssistantActivity getActivity();

    /** Whether the server wants an IDLE command after a silence. */
    boolean isIdleEnabled();

    void sendButtonClick(ButtonClick click);
}
