package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Today's running totals, one row per day. The date is a yyyy/MM/dd string, so equality and
 * "between" queries on it compare in calendar order.
 */
public class RunningChallenge implements Serializable {

    /**
     * Generated key; the day a row belongs to is given by date alone, not by the id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Must be zero-padded: yyyy/5/1 sorts after yyyy/05/31 because '5' > '0', which would break
     * equality and between queries.
     */
    @DatabaseField(canBeNull = true)
    private String date;
    /**
     * Distance in metres.
     */
    @DatabaseField(canBeNull = true)
    private float distance;
    @DatabaseField(canBeNull = true)
    private float calories;
    /**
     * Duration in milliseconds.
     */
    @DatabaseField(canBeNull = true)
    private long duration;
    /**
     * Set once today's run was shared and submitted, which allows one share per day.
     */
    @DatabaseField(canBeNull = true)
    private boolean shared;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
