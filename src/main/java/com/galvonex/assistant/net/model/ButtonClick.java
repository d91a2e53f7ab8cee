package com.galvonex.assistant.net.model;

/**
 * A tap in the assistant's conversation: on a card (the card's model id, the event type and its
 * data) or a command of the assistant itself; whether the chosen text is echoed and a loading
 * shown while the server answers.
 */
public class ButtonClick {
    private String modelId;
    private String eventType;
    private String eventData;
    private boolean showSelectText;
    private boolean showLoading;

    public static ButtonClick getCmdButtonClick(String command) {
        ButtonClick click = new ButtonClick();
        click.eventType = "command";
        click.eventData = command;
        return click;
    }

    public static ButtonClick getSimpleButtonClick(String modelId, String eventType, String eventData) {
        return getCommonButtonClick(modelId, eventType, eventData, false, false);
    }

    public static ButtonClick getCommonButtonClick(String modelId, String eventType, String eventData,
                                                   boolean showSelectText, boolean showLoading) {
        ButtonClick click = new ButtonClick();
        click.modelId = modelId;
        click.eventType = eventType;
        click.eventData = eventData;
        click.showSelectText = showSelectText;
        click.showLoading = showLoading;
        return click;
    }

    public String getModelId() {
        return modelId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventData() {
        return eventData;
    }
}
