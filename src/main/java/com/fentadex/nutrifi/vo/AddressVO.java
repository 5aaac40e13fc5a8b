/*
 * Holds a branch location as two strings; nothing here parses them, so callers must turn them into
 * numbers themselves.
 */
package com.fentadex.nutrifi.vo;

/**
 * Coordinates of an appointment's branch, kept as strings.
 */
public class AddressVO {
    String latitude;
    String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
