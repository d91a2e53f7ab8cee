/*
 * Supplies the selected provider type, location mode and request limits.
 */
package com.galvonex.location;

public interface LocationTypeProvider {
    void setLocationMode(int type);

    int getSelectedType();

    void setRequestParams(int pollMax, int gpsMax);
}
