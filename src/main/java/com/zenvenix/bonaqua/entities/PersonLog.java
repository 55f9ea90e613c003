/*
 * Defines one OrmLite-mapped row of a person's daily record: weight, water drunk in litres and as
 * a percentage, a BMI value, the water goal and the record's date. Plain getters and setters carry
 * the values, and only the percentage getter transforms its field.
 */
package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class PersonLog implements Serializable {

    /**
     * Generated by the database on insert; allowGeneratedIdInsert also lets a row be inserted with
     * an id already set.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private float weight; // Өдөр бүр хадгалах жин.
    @DatabaseField(canBeNull = true)
    private float currentWaterLitre;
    @DatabaseField(canBeNull = true)
    private float currentWaterPercent;
    @DatabaseField(canBeNull = true)
    private int weightBMI;
    @DatabaseField(canBeNull = true)
    private float waterGoal;
    /**
     * Stored as a long millisecond value rather than OrmLite's default date mapping.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date date; // Өдөр хадгалах

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getCurrentWaterLitre() {
        return currentWaterLitre;
    }

    public void setCurrentWaterLitre(float currentWaterLitre) {
        this.currentWaterLitre = currentWaterLitre;
    }

    public float getCurrentWaterPercent() {
        // Rounds to the nearest whole number but keeps the float return type, so 79.6 returns 80.0
        // and 79.4 returns 79.0. The field itself keeps full precision.
        return Math.round(currentWaterPercent);
    }

    public void setCurrentWaterPercent(float currentWaterPercent) {
        this.currentWaterPercent = currentWaterPercent;
    }

    public int getWeightBMI() {
        return weightBMI;
    }

    public void setWeightBMI(int weightBMI) {
        this.weightBMI = weightBMI;
    }

    public float getWaterGoal() {
        return waterGoal;
    }

    public void setWaterGoal(float waterGoal) {
        this.waterGoal = waterGoal;
    }
}
