// Stands in for the touchgallery library's page listener (ru.truba.touchgallery.TouchView), which is not served:
// a zoomable page reports state changes (e.g. scale) and events (e.g. a tap) with their parameters.
package ru.truba.touchgallery.TouchView;

public interface ItemClickListener {

    void onStateChange(int changeType, Object... params);

    void onEvent(int eventId, Object... params);
}
