package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A cup size the user can drink. Cups from cups.json keep the id of the file; a cup added by the
 * user is created with id 0 and gets a generated one.
 */
public class Cup implements Serializable {

    /**
     * allowGeneratedIdInsert lets a nonzero id from cups.json be stored as given, while an id of 0
     * makes the database generate one.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    /**
     * Size in millilitres.
     */
    @DatabaseField(canBeNull = true)
    private int ml;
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

    public int getMl() {
        return ml;
    }

    public void setMl(int ml) {
        this.ml = ml;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
