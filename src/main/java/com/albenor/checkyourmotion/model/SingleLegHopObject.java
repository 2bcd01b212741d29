package com.albenor.checkyourmotion.model;

import java.sql.Timestamp;

/**
 * This class represents the values of Single Leg Hop Test values. They are just the values extracted from the gui.
 */
public class SingleLegHopObject {

    /**
     * Object attributes
     */
    private Long id;
    private Long userId;
    private Float leftValue;
    private Float rightValue;
    /**
     * Date is needed for toCSV, which calls toString() on it.
     */
    private Timestamp date;

    /**
     * Constructor of the Object
     * @param id            : Id of the object in the database
     * @param userId        : Id of the user who performs the test
     * @param leftValue     : Left side value
     * @param rightValue    : Right side value
     * @param date          : Date when the test is done
     */
    public SingleLegHopObject(Long id, Long userId, Float leftValue, Float rightValue, Timestamp date) {
        // Unlike AnkleObject, the constructor takes the left value before the right one.
        this.id = id;
        this.userId = userId;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.date = date;
    }

    /**
     * Getters and Setters
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Float getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(Float leftValue) {
        this.leftValue = leftValue;
    }

    public Float getRightValue() {
        return rightValue;
    }

    public void setRightValue(Float rightValue) {
        this.rightValue = rightValue;
    }

    public Timestamp getDate() {
        return date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "SingleLegHopObject [id=" + id + ", userId=" + userId + ", leftValue=" + leftValue + ", rightValue=" + rightValue + ", date=" + date + "]";
    }


    /**
     *
     * @return A string which represents the header of the csv file that we must create.
     */
    public String headerCSV(){
        // Like AnkleObject, this header ends with a newline, so the first row can follow it.
        return "SINGLE LEG HOP TEST\nFecha,Media lado Izq.,Media lado Dcho.\n";
    }

    /**
     *
     * @return A string ready to compose a string csv file.
     */
    public String toCSV(){
        // The side values are concatenated rather than calling toString(), so a null value prints
        // as "null". A null date still throws NullPointerException.
        return date.toString()+","+leftValue+","+rightValue;
    }
}
