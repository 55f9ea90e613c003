package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One advice entry loaded from advices_<lang>.json. The id comes from the file, so loading the same
 * file twice fails for every id already stored.
 */
public class Advice implements Serializable {

    /**
     * Primary key taken from the file, not generated, so creating a row whose id is already stored
     * fails instead of adding a second one.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * Title, content and icon may all be null, so readers must cope with any of them missing.
     */
    @DatabaseField(canBeNull = true)
    private String title;
    @DatabaseField(canBeNull = true)
    private String content;
    /**
     * Name of a drawable, looked up with getIdentifier.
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
