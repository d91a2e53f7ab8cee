package com.galvonex.assistant.net.request;

import com.galvonex.assistant.net.model.ButtonClick;

/**
 * What the user sends to the assistant: a sentence, or a tap.
 */
public class AssistantRequest {
    private final String sentence;
    private final ButtonClick buttonClick;

    public AssistantRequest(String sentence, ButtonClick buttonClick) {
        this.sentence = sentence;
        this.buttonClick = buttonClick;
    }

    public String getSentence() {
        return sentence;
    }

    public ButtonClick getButtonClick() {
        return buttonClick;
    }
}
