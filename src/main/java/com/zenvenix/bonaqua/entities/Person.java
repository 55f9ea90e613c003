package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The app's single user profile. The id is set explicitly to 1 by DataManager.setPersonData, so a
 * second create with the same id fails and the first person stays.
 */
public class Person implements Serializable {

    /**
     * Primary key supplied by the caller, not generated, so every lookup of the profile must use
     * the same fixed id.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * Only the name can be null; gender, height and weight are primitives and read as 0 on an
     * object where they were never set.
     */
    @DatabaseField(canBeNull = true)
    private String name;
    /**
     * Constants.MALE (0) or Constants.FEMALE (1).
     */
    @DatabaseField(canBeNull = true)
    private int gender;
    /**
     * Height in centimetres.
     */
    @DatabaseField(canBeNull = true)
    private float height;
    /**
     * Weight entered at setup, in kilograms; the current weight is kept in the daily PersonLog.
     */
    @DatabaseField(canBeNull = true)
    private float weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
