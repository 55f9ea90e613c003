package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * One leaderboard row as last received from the challenge server. The table is emptied before each
 * refresh and the rows get generated ids; "rank" orders the list.
 */
public class Winner implements Serializable {

    /**
     * Generated anew on every refresh because the table is emptied first, so an id does not
     * identify the same row across refreshes.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String fbId;
    @DatabaseField(canBeNull = true)
    private String fbName;
    @DatabaseField(canBeNull = true)
    private float cKal;
    /**
     * Total distance in metres.
     */
    @DatabaseField(canBeNull = true)
    private float distance;
    @DatabaseField(canBeNull = true)
    private long duration;
    /**
     * Rank as sent by the server; the list is ordered by this value, not by distance or id.
     */
    @DatabaseField(canBeNull = true)
    private int rank;
    /**
     * When the row was received.
     */
    @DatabaseField(canBeNull = true)
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public void setcKal(float cKal) {
        this.cKal = cKal;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
