package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One purpose of the purpose chain, loaded from purposes_<lang>.json: drink the daily goal for the
 * given number of days. Ids come from the file and run from 1 up.
 */
public class Purpose implements Serializable {

    /**
     * Primary key taken from the file, not generated, so loading the file again fails for each id
     * already stored.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String title;
    /**
     * Number of days the goal must be met for this purpose; a primitive, so it is 0 until set.
     */
    @DatabaseField(canBeNull = true)
    private int days;
    @DatabaseField(canBeNull = true)
    private String content;
    /**
     * Name of a drawable; the achieved variant is this name plus Constants.ACHIEVED.
     */
    @DatabaseField(canBeNull = true)
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
