package com.zenvenix.bonaqua.entities;

/**
 * One day of a challenge participant's runs as sent by the server; not stored.
 */
public class UserInfo {

    /**
     * Shown as it is, e.g. "2024/05/01".
     */
    private String date;
    /**
     * Distance in metres.
     */
    private float distance;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Metres, so kilometres are this value divided by 1000, e.g. 2500 gives 2.5.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
