/*
 * Plain holder for a place: city, street address and two coordinates, with setters for all of them
 * and getters for all but city.
 */
package com.fendanix.hiione.ui.model;

/**
 * The last known location, kept as JSON in SpCache.
 */
public class LocationModel {

    /**
     * city has a setter but no getter, so nothing in this class reads it back.
     */
    private String city;
    private String address;
    /**
     * lat and lng are 0.0 until set, which is also a real coordinate, so an unset value cannot be
     * told apart from zero.
     */
    private double lat;
    private double lng;

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
