/*
 * Mutable pair of doubles, longitude and lantitude. The no-argument constructor leaves both at 0;
 * the other sets both at once.
 */
package com.rendador.sharecar.bean;

public class LngLat {

    private double longitude;
    private double lantitude;

    public LngLat() {
    }

    public LngLat(double longitude, double lantitude) {
        this.longitude = longitude;
        this.lantitude = lantitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLantitude() {
        return lantitude;
    }

    public void setLantitude(double lantitude) {
        this.lantitude = lantitude;
    }
}
