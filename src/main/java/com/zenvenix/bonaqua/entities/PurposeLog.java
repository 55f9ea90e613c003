/*
 * Defines one OrmLite-mapped row that links a purpose id to the number of days remaining on a
 * given date, exposed through plain getters and setters.
 */
package com.zenvenix.bonaqua.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class PurposeLog implements Serializable {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private int daysRemaining;
    @DatabaseField(canBeNull = true)
    private int purposeId;
    /**
     * No dataType is given here, unlike PersonLog's date, so OrmLite uses its default Date mapping
     * for this column.
     */
    @DatabaseField(canBeNull = true)
    private Date date; // Өдөр хадгалах.

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(int daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public int getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(int purposeId) {
        this.purposeId = purposeId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
