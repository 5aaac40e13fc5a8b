/*
 * Holds a longitude and a latitude, both as strings, exposed through getters only.
 */
package com.fentadex.nutrifi.vo;

public class Address {
    String longitude;
    String latitude;

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
