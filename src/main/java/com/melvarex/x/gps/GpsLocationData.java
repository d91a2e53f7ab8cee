package com.melvarex.x.gps;

import android.location.Location;

import java.util.List;

/**
 * Description : Gps定位数据
 */

public class GpsLocationData {

  private Location location;
  private List<GpsSatelliteInfo> satellites;

  public GpsLocationData() {
  }

  public Location getLocation() {
    return location;
  }

  /**
   * A null location prints as empty text and null satellites as 0.
   */
  public String describe() {
    return "LocationData{"
        + "mLocation=" + (location == null ? "" : location.toString())
        + ", mGpsSatellites=" + (satellites == null ? 0 : satellites.size())
        + '}';
  }

  public List<GpsSatelliteInfo> getSatellites() {
    return satellites;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setSatellites(List<GpsSatelliteInfo> satellites) {
    this.satellites = satellites;
  }
}
