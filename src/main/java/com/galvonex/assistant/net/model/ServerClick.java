package com.galvonex.assistant.net.model;

/**
 * A tap as the assistant's server takes it: the card model id, the event type and its data.
 */
public class ServerClick {
    private String id;
    private String eventType;
    private String eventData;

    public static ServerClick getServerClick(ButtonClick click) {
        if (click == null) {
            return null;
        }
        ServerClick serverClick = new ServerClick();
        serverClick.id = click.getModelId();
        serverClick.eventType = click.getEventType();
        serverClick.eventData = click.getEventData();
        return serverClick;
    }
}
