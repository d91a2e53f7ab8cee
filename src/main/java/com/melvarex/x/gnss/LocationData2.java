/*
 * Holds one GNSS snapshot: a location and the satellite list seen with it, either of which stays
 * null until set.
 */
package com.melvarex.x.gnss;

import android.location.Location;

import java.util.List;

public class LocationData2 {
    private Location location;

    private List<GnssSatellite> satellites;

    public Location getLocation() {
        return location;
    }

    /**
     * Null fields print as an empty location text and a satellite count of 0.
     */
    public String describe() {
        return "LocationData{" +
                "mLocation=" + (location == null ? "" : location.toString()) +
                ", mGnssSatellites=" + (satellites == null ? 0 : satellites.size()) +
                '}';
    }

    public List<GnssSatellite> getSatellites() {
        return satellites;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setSatellites(List<GnssSatellite> satellites) {
        this.satellites = satellites;
    }
}
